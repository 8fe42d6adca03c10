package app.scene;

import org.xith3d.scenegraph.BranchGroup;

import app.physics.bodies.PhysicsBody;

/**
 * A scene node that holds one body of the physics world, or one group of them.
 */
public class BodyNode extends BranchGroup
{
	private final PhysicsBody sound;

	public BodyNode(PhysicsBody sound)
	{
		this.sound = sound;
	}

	public final PhysicsBody getSound()
	{
		return sound;
	}
}
