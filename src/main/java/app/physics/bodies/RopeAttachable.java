package app.physics.bodies;

/**
 * A body that ropes are tied to. It keeps the ropes tied to it and tells them when it is gone.
 */
public interface RopeAttachable
{
	/**
	 * Records that the rope is tied to this body.
	 *
	 * @param start whether it is the rope's start that is tied here, else its end; the rope knows
	 *              which, so the body keeps both alike
	 */
	void attachRope(Rope rope, boolean start);

	/**
	 * Forgets the rope.
	 */
	void detachRope(Rope rope);
}
