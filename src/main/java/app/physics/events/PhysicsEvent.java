package app.physics.events;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;

/**
 * Something that happened at a point of the physics world, such as a rope's end leaving a body.
 */
public final class PhysicsEvent
{
	private final Point3f position = new Point3f();

	public PhysicsEvent(Tuple3f position)
	{
		this.position.set(position);
	}

	/**
	 * Copies the place where it happened into out.
	 */
	public void getPosition(Tuple3f out)
	{
		out.set(position);
	}
}
