package app.scene;

import org.xith3d.scenegraph.BranchGroup;

import app.physics.bodies.PlayableSound;

/**
 * A scene node that holds one body of the physics world, or one group of them.
 */
public class SoundContainerNode extends BranchGroup
{
	private final PlayableSound sound;

	public SoundContainerNode(PlayableSound sound)
	{
		this.sound = sound;
	}

	public final PlayableSound getSound()
	{
		return sound;
	}
}
