package app.scene;

import org.xith3d.scenegraph.BranchGroup;

import app.physics.bodies.PhysicsBody;

/**
 * A scene node that holds one body of the physics world, or one group of them.
 */
public class BodyNode extends BranchGroup
{
	private final PhysicsBody body;

	public BodyNode(PhysicsBody body)
	{
		this.body = body;
	}

	public final PhysicsBody getBody()
	{
		return body;
	}
}
