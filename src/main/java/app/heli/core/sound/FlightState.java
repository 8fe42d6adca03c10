package app.heli.core.sound;

import app.heli.engine.sim.RigidBody;

/**
 * The own helicopter's attitude as the HUD reads it.
 */
public final class FlightState
{
	private static final FlightState instance = new FlightState();

	private RigidBody body;

	private FlightState()
	{
	}

	public static FlightState getInstance()
	{
		return instance;
	}

	public final void setBody(RigidBody body)
	{
		this.body = body;
	}

	/**
	 * The heading of the helicopter's nose (+Z) in radians, measured like atan2(x, z); 0 without a
	 * helicopter.
	 */
	public final float getYaw()
	{
		if (body == null)
		{
			return 0f;
		}
		return (float) Math.atan2(body.getRotation().get(0, 2), body.getRotation().get(2, 2));
	}
}
