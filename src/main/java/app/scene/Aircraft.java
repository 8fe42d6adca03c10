package app.scene;

import java.util.Vector;

import org.xith3d.scenegraph.BranchGroup;

import app.collision.ColliderMesh;
import app.heli.engine.sim.RigidBody;
import app.sound.SoundBase;

/**
 * A simulated object (helicopter, balloon, box, pylon, heliport...): a scene group with a name,
 * the rigid body that moves it and its sounds.
 */
public class Aircraft extends BranchGroup
{
	private final String name;
	private final String type;
	private final RigidBody body;
	private final ColliderMesh mesh;
	private final Vector<SoundBase> sounds = new Vector<SoundBase>();

	public Aircraft(String name, RigidBody body)
	{
		this(name, "Helicopter", body, null);
	}

	/**
	 * @param type the kind of object, e.g. "Helicopter", "Box", "Pylon", "Heliport"
	 * @param mesh its collision shape, or null
	 */
	public Aircraft(String name, String type, RigidBody body, ColliderMesh mesh)
	{
		this.name = name;
		this.type = type;
		this.body = body;
		this.mesh = mesh;
	}

	public final String getType()
	{
		return type;
	}

	public final ColliderMesh getMesh()
	{
		return mesh;
	}

	public final String getName()
	{
		return name;
	}

	public final RigidBody getBody()
	{
		return body;
	}

	/**
	 * The live list of this object's sounds.
	 */
	public final Vector<SoundBase> getSounds()
	{
		return sounds;
	}
}
