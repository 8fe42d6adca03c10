package app.physics.bodies;

/**
 * A link between bodies of the physics world, such as a rope. The world solves it after moving
 * its bodies.
 */
public interface Constraint
{
	/**
	 * Corrects the linked bodies after a step of dt seconds.
	 */
	void solve(float dt);
}
