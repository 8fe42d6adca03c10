package app.input;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import app.calibration.StickAxis;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import transmitter.VirtualTransmitter;

/**
 * The transmitter model over a JInput controller: the device's analog axes and its buttons as
 * Components, its flight-state switches, and the four channels the helicopter flies by (the
 * collective pitch, the roll, the nick and the yaw), each -1..1, read from one axis through that axis's calibration and an invert flag. refresh polls the device
 * and is called once per frame; a channel value set by the program replaces the axis reading until
 * the next refresh.
 */
public final class Transmitter
{
	/** Channel numbers for setChannel. */
	public static final int PITCH = 0;
	public static final int ROLL = 1;
	public static final int NICK = 2;
	public static final int YAW = 3;

	/** Indices of the throttle hold and the idle-up switch in getSwitches(). */
	public static final int HOLD_SWITCH = 0;
	public static final int IDLE_UP_SWITCH = 1;

	/** The axis each channel reads by default, in channel order. */
	private static final Component.Identifier[] DEFAULT_AXES = {
			Component.Identifier.Axis.Z, Component.Identifier.Axis.X,
			Component.Identifier.Axis.Y, Component.Identifier.Axis.RX };

	private final Controller controller;
	private final Component[] axes;
	private final Component[] buttons;
	private final Vector<SwitchBinding> switches = new Vector<SwitchBinding>();
	/** Per channel its axis (index and calibration), null for none. */
	private final StickAxis[] channels = new StickAxis[4];
	private final boolean[] inverted = new boolean[4];
	private final float[] setValues = new float[4];
	private final boolean[] set = new boolean[4];

	/**
	 * The transmitter over the first controller that listControllers finds.
	 */
	public Transmitter()
	{
		this(listControllers()[0]);
	}

	/**
	 * Channels read the axes z, x, y and rx, or, on a device without one of them, its first axis
	 * not taken; none is inverted and each is calibrated with center 0 and scales 1. Button 0 is
	 * the hold switch and button 1 the idle-up switch.
	 */
	public Transmitter(Controller controller)
	{
		this.controller = controller;
		List<Component> axisList = new ArrayList<Component>();
		List<Component> buttonList = new ArrayList<Component>();
		Component[] components = controller.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Component.Identifier id = components[i].getIdentifier();
			if (id instanceof Component.Identifier.Axis && components[i].isAnalog() && !components[i].isRelative())
			{
				axisList.add(components[i]);
			}
			else if (id instanceof Component.Identifier.Button)
			{
				buttonList.add(components[i]);
			}
		}
		this.axes = axisList.toArray(new Component[0]);
		this.buttons = buttonList.toArray(new Component[0]);

		int[] chosen = new int[DEFAULT_AXES.length];
		for (int channel = 0; channel < chosen.length; channel++)
		{
			chosen[channel] = -1;
			for (int i = 0; i < this.axes.length; i++)
			{
				if (this.axes[i].getIdentifier() == DEFAULT_AXES[channel])
				{
					chosen[channel] = i;
				}
			}
		}
		for (int channel = 0; channel < chosen.length; channel++)
		{
			for (int i = 0; chosen[channel] < 0 && i < this.axes.length; i++)
			{
				boolean taken = false;
				for (int other = 0; other < chosen.length; other++)
				{
					taken |= chosen[other] == i;
				}
				if (!taken)
				{
					chosen[channel] = i;
				}
			}
			if (chosen[channel] >= 0)
			{
				StickAxis axis = new StickAxis(this.axes[chosen[channel]].getName(), chosen[channel]);
				axis.setPositiveScale(1.0f);
				axis.setNegativeScale(1.0f);
				setChannel(channel, axis, false);
			}
		}

		this.switches.add(new SwitchBinding(Component.Identifier.Button._0, 0.5f, 1.0f));
		this.switches.add(new SwitchBinding(Component.Identifier.Button._1, 0.5f, 1.0f));
	}

	/**
	 * The controllers to choose from: the virtual transmitter first, then every stick and gamepad
	 * that JInput finds (none where its native library is missing).
	 */
	public static Controller[] listControllers()
	{
		List<Controller> found = new ArrayList<Controller>();
		found.add(VirtualTransmitter.getInstance());
		try
		{
			Controller[] controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();
			for (int i = 0; i < controllers.length; i++)
			{
				if (controllers[i].getType() == Controller.Type.STICK || controllers[i].getType() == Controller.Type.GAMEPAD)
				{
					found.add(controllers[i]);
				}
			}
		}
		catch (Throwable t)
		{
			System.err.println("No input devices from JInput: " + t);
		}
		return found.toArray(new Controller[0]);
	}

	public final Controller getController()
	{
		return this.controller;
	}

	/**
	 * The device's analog axes, in the device's order; StickAxis indices count in this list.
	 */
	public final Component[] getAxes()
	{
		return this.axes;
	}

	public final Component getAxis(int index)
	{
		return this.axes[index];
	}

	/**
	 * The device's buttons, in the device's order.
	 */
	public final Component[] getButtons()
	{
		return this.buttons;
	}

	/**
	 * The flight-state switches, SwitchBindings at HOLD_SWITCH and IDLE_UP_SWITCH; a binding set
	 * here takes effect at the next frame.
	 */
	public final Vector<SwitchBinding> getSwitches()
	{
		return this.switches;
	}

	/**
	 * Makes the channel read the axis at axis.getIndex() with that axis's center and scales, copied
	 * now, and negated when inverted; null makes it read 0.
	 */
	public final void setChannel(int channel, StickAxis axis, boolean inverted)
	{
		StickAxis copy = null;
		if (axis != null)
		{
			copy = new StickAxis(axis.getName(), axis.getIndex());
			copy.setCenter(axis.getCenter());
			copy.setPositiveScale(axis.getPositiveScale());
			copy.setNegativeScale(axis.getNegativeScale());
		}
		this.channels[channel] = copy;
		this.inverted[channel] = inverted;
	}

	/**
	 * The channel's axis and calibration as setChannel copied them, null for none.
	 */
	public final StickAxis getChannel(int channel)
	{
		return this.channels[channel];
	}

	public final boolean isInverted(int channel)
	{
		return this.inverted[channel];
	}

	/**
	 * Polls the device and drops the channel values set since the last refresh.
	 */
	public final void refresh()
	{
		this.controller.poll();
		Arrays.fill(this.set, false);
	}

	public final float getPitch()
	{
		return read(PITCH);
	}

	public final void setPitch(float value)
	{
		write(PITCH, value);
	}

	public final float getRoll()
	{
		return read(ROLL);
	}

	public final void setRoll(float value)
	{
		write(ROLL, value);
	}

	public final float getNick()
	{
		return read(NICK);
	}

	public final void setNick(float value)
	{
		write(NICK, value);
	}

	public final float getYaw()
	{
		return read(YAW);
	}

	public final void setYaw(float value)
	{
		write(YAW, value);
	}

	/**
	 * The value set since the last refresh, else the channel's axis as last polled, calibrated,
	 * clamped to -1..1 and negated when inverted.
	 */
	private float read(int channel)
	{
		if (this.set[channel])
		{
			return this.setValues[channel];
		}
		StickAxis axis = this.channels[channel];
		if (axis == null)
		{
			return 0.0f;
		}
		float value = AxisMath.normalize(this.axes[axis.getIndex()].getPollData(), axis.getPositiveScale(), axis.getNegativeScale(), axis.getCenter());
		return this.inverted[channel] ? -value : value;
	}

	private void write(int channel, float value)
	{
		this.setValues[channel] = value;
		this.set[channel] = true;
	}
}
