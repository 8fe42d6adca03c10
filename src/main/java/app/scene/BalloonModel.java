package app.scene;

import java.util.Vector;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.primitives.GeoSphere;

import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;
import app.physics.bodies.AnchorSet;
import app.physics.bodies.Rope;
import app.physics.bodies.RopeAttachable;
import app.physics.bodies.Steppable;
import app.sound.WindController;
import app.vehicle.HelicopterModel;

/**
 * A balloon: its body floats up with its lift, drifts with the wind and is held by the ropes tied
 * to it. It pops when the helicopter's rotor reaches it: its body is gone, it hides, and its ropes
 * are told. It shows as a sphere (its model file is not drawn here), hidden until shown.
 */
public final class BalloonModel extends Aircraft
{
	/** The pull of one unit of lift, in newtons. */
	private static final float LIFT = 0.2f;

	/** Half the air's density times a round body's drag coefficient, in kg/m^3. */
	private static final float DRAG = 0.3f;

	/**
	 * @param thickness its height in metres, from its top (anchor 0) to its knot (anchor 1)
	 * @param lift      how strongly its gas pulls it up, in units of {@link #LIFT}
	 * @param width     its diameter across in metres
	 * @param weight    its mass in kg
	 */
	public BalloonModel(String name, World world, float thickness, float lift, float width, float weight)
	{
		super(name, "Balloon", new Body(world, thickness, lift, width, weight), null);
		addChild(((Body) getBody()).place);
	}

	public void show()
	{
		((Body) getBody()).shape.setVisible(true);
	}

	private static final class Body extends RigidBody implements RopeAttachable, AnchorSet, Steppable
	{
		private final World world;
		private final float lift;
		private final float radius;
		private final Vector3f[] anchors;
		private final Vector<Rope> ropes = new Vector<Rope>();
		private final TransformGroup place = new TransformGroup(0.0f, 0.0f, 0.0f);
		private final GeoSphere shape;
		private final Vector3f air = new Vector3f();
		private final Vector3f scratch = new Vector3f();

		Body(World world, float thickness, float lift, float width, float weight)
		{
			// A thin round shell's inertia.
			super(weight, weight * width * width / 6.0f, weight * width * width / 6.0f, weight * width * width / 6.0f);
			this.world = world;
			this.lift = LIFT * lift;
			this.radius = 0.5f * width;
			anchors = new Vector3f[] { new Vector3f(0.0f, 0.5f * thickness, 0.0f), new Vector3f(0.0f, -0.5f * thickness, 0.0f) };
			Appearance appearance = new Appearance();
			Colorf red = new Colorf();
			red.set(0.9f, 0.1f, 0.1f);
			appearance.getMaterial(true).setDiffuseColor(red);
			shape = new GeoSphere(radius, 2, appearance);
			shape.setVisible(false);
			place.addChild(shape);
		}

		/**
		 * Adds the wind's drag and the lift to the velocity before the body moves. The air's speed
		 * against the body falls off exponentially over dt, so that the drag never turns it back.
		 */
		public void integrate(float dt)
		{
			WindController.getInstance().getVelocity(air);
			air.sub(getVelocity());
			air.mul(1.0f - (float) Math.exp(-DRAG * Math.PI * radius * radius * air.length() * dt / getMass()));
			getVelocity().add(air);
			getVelocity().addY(lift / getMass() * dt);
			super.integrate(dt);
		}

		/**
		 * Pops when the rotor reaches the balloon, and moves its shape to the body.
		 */
		public void step(float dt)
		{
			final HelicopterModel helicopter = world.getAircraft();
			if (isDisposed() || helicopter == null)
			{
				return;
			}
			scratch.sub(getPosition(), helicopter.getPosition(0));
			if (scratch.length() < radius + helicopter.getExtent().getX())
			{
				dispose();
				shape.setVisible(false);
				for (Rope rope : ropes.toArray(new Rope[0]))
				{
					rope.release(this);
				}
			}
			place.setPosition(getPosition().getX(), getPosition().getY(), getPosition().getZ());
		}

		public void attachRope(Rope rope, boolean start)
		{
			if (!ropes.contains(rope))
			{
				ropes.add(rope);
			}
		}

		public void detachRope(Rope rope)
		{
			ropes.remove(rope);
		}

		public Vector3f getAnchor(int index)
		{
			return anchors[index];
		}

		public Vector3f getNearestAnchor(Tuple3f point)
		{
			Vector3f nearest = anchors[0];
			float distance = Float.MAX_VALUE;
			for (Vector3f anchor : anchors)
			{
				pointToWorld(scratch, anchor);
				scratch.sub(point);
				if (scratch.length() < distance)
				{
					distance = scratch.length();
					nearest = anchor;
				}
			}
			return nearest;
		}
	}
}
