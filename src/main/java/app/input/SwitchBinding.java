package app.input;

import net.java.games.input.Component;

/**
 * A transmitter switch: one component of the device, a button or an axis, that counts as on while
 * its reading lies between a lower and an upper bound. For example, a button between 0.5 and 1 is
 * on while pressed, and a three-position switch on an axis gives one binding per position.
 */
public final class SwitchBinding
{
	private final Component.Identifier identifier;
	private final float lower;
	private final float upper;

	public SwitchBinding(Component.Identifier identifier, float lower, float upper)
	{
		this.identifier = identifier;
		this.lower = lower;
		this.upper = upper;
	}

	/**
	 * True while the transmitter's device has the component and its last polled reading lies within
	 * the bounds; false for a device without it.
	 */
	public final boolean isActive(Transmitter transmitter)
	{
		Component component = transmitter.getController().getComponent(this.identifier);
		if (component == null)
		{
			return false;
		}
		float value = component.getPollData();
		return value >= this.lower && value <= this.upper;
	}
}
