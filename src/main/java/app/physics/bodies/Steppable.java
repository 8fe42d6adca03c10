package app.physics.bodies;

/**
 * Something with work to do each frame, such as a rope.
 */
public interface Steppable
{
	/**
	 * Advances by dt seconds.
	 */
	void step(float dt);
}
