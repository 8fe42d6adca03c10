package app.physics.bodies;

import java.util.Arrays;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TriangleStripArray;

import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;
import app.physics.events.PhysicsEvent;
import app.scene.Aircraft;
import app.scene.GroupEvent;

/**
 * A rope: a row of points from its start over its particles to its end. Each end is tied to an
 * anchor of a body, to a fixed point, or free. The physics world solves it after moving its
 * bodies: the free points fall and are slowed by the air, then each stretched piece pulls its two
 * points back towards its share of the length, a tied body's anchor among them, as a spring of the
 * rope's stiffness; a slack piece does not push. Stepped each frame, it tells its listener when
 * its free end meets an anchor of a body in the scene, and it shows as the strip of its points.
 */
public final class Rope extends Shape3D implements Steppable, Constraint
{
	/** Gravity in m/s^2, down the -Y axis. */
	private static final float GRAVITY = 9.81f;

	/** How near a free end comes to an anchor to meet it, in metres. */
	private static final float REACH = 0.05f;

	/** The start, the particles and the end. */
	private final int count;
	private final float particleMass;
	private final float pieceLength;
	/** The stretch of one piece per newton: each of the pieces in a row is that much stiffer. */
	private final float compliance;
	private final float damping;
	private final int iterations;
	private final int substeps;
	/** x, y and z of each point. */
	private final float[] position;
	/** Each point's position before the points last moved. */
	private final float[] previous;
	private final float[] velocity;
	private final float[] inverseMass;
	/**
	 * The pull of each piece summed over a step's passes, in kg m: its force times the step
	 * squared.
	 */
	private final float[] tension;
	private final Point3f[] points;
	private final TriangleStripArray strip;
	/** The body each end is tied to (0 the start, 1 the end), null for a fixed point or none. */
	private final RopeAttachable[] bodies = new RopeAttachable[2];
	/** Each end's anchor in its body's frame, or its fixed point; null while the end is free. */
	private final Vector3f[] anchors = new Vector3f[2];
	private final Vector3f scratch = new Vector3f();
	private final Point3f end = new Point3f();
	private RopeListener listener;
	private World world;
	/** Whether the points were laid out; a new rope lays them out at its first solve. */
	private boolean laid;

	/**
	 * @param mass          its mass in kg, shared by its particles
	 * @param length        its length in metres
	 * @param stiffness     how hard it pulls when stretched, in N/m
	 * @param damping       how much the air slows each particle, in N s/m
	 * @param particleCount how many particles lie between its ends, at least 1
	 * @param iterations    how often a solve pulls the pieces back, in passes per square of the
	 *                      number of pieces: the pull takes that long to go through the row
	 * @param substeps      how many steps a solve splits its time into
	 */
	public Rope(float mass, float length, float stiffness, float damping, int particleCount, int iterations, int substeps)
	{
		this(new TriangleStripArray(particleCount + 2), mass, length, stiffness, damping, particleCount, iterations, substeps);
	}

	private Rope(TriangleStripArray strip, float mass, float length, float stiffness, float damping, int particleCount,
		int iterations, int substeps)
	{
		super(strip, new Appearance());
		this.strip = strip;
		count = particleCount + 2;
		particleMass = mass / particleCount;
		pieceLength = length / (count - 1);
		compliance = 1.0f / (stiffness * (count - 1));
		this.damping = damping;
		this.iterations = iterations;
		this.substeps = substeps;
		position = new float[3 * count];
		previous = new float[3 * count];
		velocity = new float[3 * count];
		inverseMass = new float[count];
		tension = new float[count - 1];
		points = new Point3f[count];
		for (int i = 0; i < count; i++)
		{
			points[i] = new Point3f();
		}
	}

	public void setListener(RopeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Ties the start to the anchor of the body (in its frame) or, without a body, to the fixed
	 * point; without both it is free.
	 */
	public void attachStart(RopeAttachable body, Tuple3f anchor)
	{
		attach(0, body, anchor);
	}

	/**
	 * Ties the end as {@link #attachStart(RopeAttachable, Tuple3f)} does the start.
	 */
	public void attachEnd(RopeAttachable body, Tuple3f anchor)
	{
		attach(1, body, anchor);
	}

	private void attach(int side, RopeAttachable body, Tuple3f anchor)
	{
		bodies[side] = body;
		anchors[side] = anchor == null ? null : new Vector3f(anchor);
	}

	/**
	 * Lays the points at rest, evenly on the straight line from the start to the end; a free end
	 * stays where it is.
	 */
	public void resetParticles()
	{
		place(0, 0);
		place(count - 1, 1);
		for (int i = 0; i < 3 * count; i++)
		{
			final int axis = i % 3;
			final float share = (float) (i / 3) / (count - 1);
			position[i] = (1.0f - share) * position[axis] + share * position[3 * (count - 1) + axis];
			velocity[i] = 0.0f;
		}
		laid = true;
	}

	/**
	 * Copies the end's place into out: where it is tied, or where it lies when free.
	 */
	public void getEndPosition(Tuple3f out)
	{
		final int i = 3 * (count - 1);
		out.setX(position[i]);
		out.setY(position[i + 1]);
		out.setZ(position[i + 2]);
	}

	/**
	 * Shows the rope in the world's scene; the world's other objects are those its end can meet.
	 */
	public void register(World world)
	{
		this.world = world;
		world.attach(new GroupEvent(this, world.getRootGroup()));
	}

	public void unregister(World world)
	{
		world.detach(new GroupEvent(this, world.getRootGroup()));
	}

	/**
	 * Called by a body that is gone: if the end is tied to it, the listener hears that the end
	 * leaves it, where, and that the body is done.
	 */
	public void release(RopeAttachable body)
	{
		if (body == bodies[1] && listener != null)
		{
			final Point3f at = new Point3f();
			getEndPosition(at);
			listener.detach(this, body);
			listener.updatePosition(new PhysicsEvent(at));
			listener.decrementPending();
		}
	}

	public void solve(float dt)
	{
		if (!laid)
		{
			resetParticles();
		}
		final float h = dt / substeps;
		for (int step = 0; step < substeps; step++)
		{
			for (int i = 0; i < count; i++)
			{
				final int side = side(i);
				if (side >= 0 && anchors[side] != null)
				{
					place(i, side);
					final RigidBody body = (RigidBody) bodies[side];
					inverseMass[i] = body == null || body.isFrozen() || body.isDisposed() ? 0.0f : 1.0f / body.getMass();
					System.arraycopy(position, 3 * i, previous, 3 * i, 3);
				}
				else
				{
					fall(i, h);
				}
			}
			Arrays.fill(tension, 0.0f);
			for (int pass = 0; pass < iterations * (count - 1) * (count - 1); pass++)
			{
				for (int i = 0; i + 1 < count; i++)
				{
					pull(i, h);
				}
			}
			for (int i = 0; i < count; i++)
			{
				move(i, h);
			}
		}
	}

	/**
	 * The end a point is: 0 the start, 1 the end, -1 for a particle.
	 */
	private int side(int i)
	{
		return i == 0 ? 0 : i == count - 1 ? 1 : -1;
	}

	/**
	 * Puts the point where its end is tied; a free end stays.
	 */
	private void place(int i, int side)
	{
		if (anchors[side] != null && bodies[side] != null)
		{
			((RigidBody) bodies[side]).pointToWorld(scratch, anchors[side]);
		}
		else if (anchors[side] != null)
		{
			scratch.set(anchors[side]);
		}
		else
		{
			return;
		}
		position[3 * i] = scratch.getX();
		position[3 * i + 1] = scratch.getY();
		position[3 * i + 2] = scratch.getZ();
	}

	/**
	 * Moves a free point over h seconds: gravity, the air's drag (taken implicitly, so that it
	 * never turns the point back) and the ground it lies on.
	 */
	private void fall(int i, float h)
	{
		inverseMass[i] = 1.0f / particleMass;
		velocity[3 * i + 1] -= GRAVITY * h;
		final float keep = 1.0f / (1.0f + damping * inverseMass[i] * h);
		for (int k = 3 * i; k < 3 * i + 3; k++)
		{
			previous[k] = position[k];
			velocity[k] *= keep;
			position[k] += velocity[k] * h;
		}
		position[3 * i + 1] = Math.max(position[3 * i + 1],
			PhysicsWorld.getInstance().getSurfaceHeight(position[3 * i], position[3 * i + 2]));
	}

	/**
	 * Pulls the points of piece i back towards its length as a spring taken implicitly over h
	 * seconds, shared out by their inverse masses. The pull summed over the passes never pushes.
	 */
	private void pull(int i, float h)
	{
		final int a = 3 * i;
		final int b = a + 3;
		final float dx = position[b] - position[a];
		final float dy = position[b + 1] - position[a + 1];
		final float dz = position[b + 2] - position[a + 2];
		final float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		final float weights = inverseMass[i] + inverseMass[i + 1];
		if (length == 0.0f || weights == 0.0f)
		{
			return;
		}
		final float soft = compliance / (h * h);
		final float sum = Math.max(0.0f, tension[i] + (length - pieceLength - soft * tension[i]) / (weights + soft));
		final float lambda = (sum - tension[i]) / length;
		tension[i] = sum;
		position[a] += inverseMass[i] * lambda * dx;
		position[a + 1] += inverseMass[i] * lambda * dy;
		position[a + 2] += inverseMass[i] * lambda * dz;
		position[b] -= inverseMass[i + 1] * lambda * dx;
		position[b + 1] -= inverseMass[i + 1] * lambda * dy;
		position[b + 2] -= inverseMass[i + 1] * lambda * dz;
	}

	/**
	 * Gives a free point the velocity of its move; a tied body takes its anchor's pull as a move
	 * and a change of velocity.
	 */
	private void move(int i, float h)
	{
		final int side = side(i);
		scratch.setX(position[3 * i] - previous[3 * i]);
		scratch.setY(position[3 * i + 1] - previous[3 * i + 1]);
		scratch.setZ(position[3 * i + 2] - previous[3 * i + 2]);
		if (side < 0 || anchors[side] == null)
		{
			velocity[3 * i] = scratch.getX() / h;
			velocity[3 * i + 1] = scratch.getY() / h;
			velocity[3 * i + 2] = scratch.getZ() / h;
		}
		else if (inverseMass[i] > 0.0f)
		{
			final RigidBody body = (RigidBody) bodies[side];
			body.getPosition().add(scratch);
			scratch.mul(1.0f / h);
			body.getVelocity().add(scratch);
		}
	}

	/**
	 * Tells the listener when the free end meets an anchor of a body in the scene, and moves the
	 * drawn strip to the points.
	 */
	public void step(float dt)
	{
		if (anchors[1] == null && world != null && listener != null)
		{
			meet(world.getRootGroup());
		}
		for (int i = 0; i < count; i++)
		{
			points[i].setX(position[3 * i]);
			points[i].setY(position[3 * i + 1]);
			points[i].setZ(position[3 * i + 2]);
		}
		strip.setCoordinates(0, points);
	}

	private void meet(BranchGroup scene)
	{
		getEndPosition(end);
		for (int i = 0; i < scene.numChildren(); i++)
		{
			final RigidBody body = scene.getChild(i) instanceof Aircraft ? ((Aircraft) scene.getChild(i)).getBody() : null;
			if (body instanceof AnchorSet && body instanceof RopeAttachable && !body.isDisposed())
			{
				body.pointToWorld(scratch, ((AnchorSet) body).getNearestAnchor(end));
				scratch.sub(end);
				if (scratch.length() < REACH)
				{
					listener.attach(this, (RopeAttachable) body);
					return;
				}
			}
		}
	}
}
