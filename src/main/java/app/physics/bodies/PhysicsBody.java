package app.physics.bodies;

/**
 * A body in the physics world ({@link PhysicsWorld}). The world steps it only while it is neither
 * frozen (not simulated) nor disposed.
 */
public interface PhysicsBody
{
	/**
	 * True once the body is gone for good; the world then drops it.
	 */
	boolean isDisposed();

	/**
	 * True while the body is not simulated.
	 */
	boolean isFrozen();

	/**
	 * Stops (true) or resumes (false) simulating the body.
	 */
	void setFrozen(boolean frozen);
}
