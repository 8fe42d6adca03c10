package app.physics.bodies;

import java.util.Vector;

import org.openmali.vecmath2.Vector3f;

import app.heli.engine.sim.RigidBody;

/**
 * The physics world. It holds the static collision geometry (planes and triangles) and the
 * dynamic bodies and constraints, and steps the bodies: gravity, integration, then contact with
 * the static geometry. A body is a point at its centre of mass; the helicopter's own skids are
 * handled by its model.
 */
public final class PhysicsWorld
{
	/** Gravity in m/s^2, down the -Y axis (Y is up). */
	public static final float GRAVITY = 9.81f;

	/** Edge length of the height-map cells in metres. */
	private static final float CELL_SIZE = 10.0f;

	private static PhysicsWorld instance;

	/** Each plane is {nx, ny, nz, d, friction} with a unit normal; n . p = d on the plane. */
	private final Vector<float[]> planes = new Vector<float[]>();
	private final Vector<VertexData> triangles = new Vector<VertexData>();
	private final Vector<PhysicsBody> bodies = new Vector<PhysicsBody>();
	private final Vector<Constraint> constraints = new Vector<Constraint>();
	private final Vector3f relative = new Vector3f();
	private boolean depthTest;
	private boolean culling;
	private boolean normalMode = true;
	/** Largest |x| and |z| of the triangles' corners. */
	private float extentX;
	private float extentZ;

	private PhysicsWorld()
	{
	}

	public static synchronized PhysicsWorld getInstance()
	{
		if (instance == null)
		{
			instance = new PhysicsWorld();
		}
		return instance;
	}

	/**
	 * Starts a new scene: drops the static geometry and turns depth test and culling off. Bodies
	 * and constraints stay.
	 */
	public void beginScene()
	{
		planes.clear();
		triangles.clear();
		extentX = 0.0f;
		extentZ = 0.0f;
		depthTest = false;
		culling = false;
	}

	/**
	 * From now on a triangle only pushes out bodies less than its thickness behind it; without
	 * this, any body behind it and within its outline is pushed out.
	 */
	public void enableDepthTest()
	{
		depthTest = true;
	}

	/**
	 * From now on a triangle only acts on bodies moving into its front face.
	 */
	public void enableCulling()
	{
		culling = true;
	}

	/**
	 * Adds the plane n . p = d. Bodies are kept on the side n points to.
	 *
	 * @param friction         how much a body sliding on it is slowed: its sliding speed drops by
	 *                         friction times the speed it hit the plane with
	 * @param crashSensitivity how hard an impact must be to count as a crash; the world detects no
	 *                         crashes, so it is not kept
	 */
	public void addPlane(float nx, float ny, float nz, float d, float friction, float crashSensitivity)
	{
		final float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);

		if (length > 0.0f)
		{
			planes.add(new float[] { nx / length, ny / length, nz / length, d / length, friction });
		}
	}

	/**
	 * Adds a static triangle or parallelogram.
	 */
	public void addTriangle(VertexData triangle)
	{
		triangles.add(triangle);
		growExtent(triangle.a.getX(), triangle.a.getZ());
		growExtent(triangle.a.getX() + triangle.edgeB.getX(), triangle.a.getZ() + triangle.edgeB.getZ());
		growExtent(triangle.a.getX() + triangle.edgeC.getX(), triangle.a.getZ() + triangle.edgeC.getZ());
		growExtent(triangle.a.getX() + triangle.edgeB.getX() + triangle.edgeC.getX(),
			triangle.a.getZ() + triangle.edgeB.getZ() + triangle.edgeC.getZ());
	}

	private void growExtent(float x, float z)
	{
		extentX = Math.max(extentX, Math.abs(x));
		extentZ = Math.max(extentZ, Math.abs(z));
	}

	/**
	 * Width along X of a map centred on the origin that covers every triangle.
	 */
	public float getMapWidth()
	{
		return 2.0f * extentX;
	}

	/**
	 * Depth along Z of a map centred on the origin that covers every triangle.
	 */
	public float getMapDepth()
	{
		return 2.0f * extentZ;
	}

	public float getCellSize()
	{
		return CELL_SIZE;
	}

	/**
	 * The height of the highest plane or triangle that a vertical line at x, z meets, 0 if none.
	 */
	public float getSurfaceHeight(float x, float z)
	{
		float height = -Float.MAX_VALUE;
		for (float[] plane : planes.toArray(new float[0][]))
		{
			if (plane[1] > 0.0f)
			{
				height = Math.max(height, (plane[3] - plane[0] * x - plane[2] * z) / plane[1]);
			}
		}
		for (VertexData t : triangles.toArray(new VertexData[0]))
		{
			// Solve a + u * b + w * c = (x, y, z) in the X-Z plane.
			final float det = t.edgeB.getX() * t.edgeC.getZ() - t.edgeC.getX() * t.edgeB.getZ();
			if (det == 0.0f)
			{
				continue;
			}
			final float rx = x - t.a.getX();
			final float rz = z - t.a.getZ();
			final float u = (rx * t.edgeC.getZ() - t.edgeC.getX() * rz) / det;
			final float w = (t.edgeB.getX() * rz - rx * t.edgeB.getZ()) / det;
			if (u >= 0.0f && w >= 0.0f && (t.parallelogram ? u <= 1.0f && w <= 1.0f : u + w <= 1.0f))
			{
				height = Math.max(height, t.a.getY() + u * t.edgeB.getY() + w * t.edgeC.getY());
			}
		}
		return height == -Float.MAX_VALUE ? 0.0f : height;
	}

	/**
	 * The triangles whose corners' X-Z bounds overlap the given rectangle.
	 */
	public Vector<VertexData> getTriangles(float minX, float minZ, float maxX, float maxZ)
	{
		final Vector<VertexData> found = new Vector<VertexData>();
		for (VertexData t : triangles.toArray(new VertexData[0]))
		{
			final float x0 = t.a.getX() + Math.min(0.0f, t.edgeB.getX()) + Math.min(0.0f, t.edgeC.getX());
			final float x1 = t.a.getX() + Math.max(0.0f, t.edgeB.getX()) + Math.max(0.0f, t.edgeC.getX());
			final float z0 = t.a.getZ() + Math.min(0.0f, t.edgeB.getZ()) + Math.min(0.0f, t.edgeC.getZ());
			final float z1 = t.a.getZ() + Math.max(0.0f, t.edgeB.getZ()) + Math.max(0.0f, t.edgeC.getZ());
			if (x0 <= maxX && x1 >= minX && z0 <= maxZ && z1 >= minZ)
			{
				found.add(t);
			}
		}
		return found;
	}

	/**
	 * Puts a body in the world; a body already in it is not added twice.
	 */
	public void addBody(PhysicsBody body)
	{
		synchronized (bodies)
		{
			if (!bodies.contains(body))
			{
				bodies.add(body);
			}
		}
	}

	public void removeBody(PhysicsBody body)
	{
		bodies.remove(body);
	}

	public void addConstraint(Constraint constraint)
	{
		constraints.add(constraint);
	}

	public void removeConstraint(Constraint constraint)
	{
		constraints.remove(constraint);
	}

	/**
	 * In normal mode (the default) the world only moves bodies; out of it, while objects are tied
	 * in, it also solves the constraints.
	 */
	public void setNormalMode(boolean normalMode)
	{
		this.normalMode = normalMode;
	}

	/**
	 * Brings the world up to date with the body: it is in the world while it is neither frozen nor
	 * disposed, and out of it otherwise.
	 */
	public void refresh(PhysicsBody body)
	{
		if (body.isFrozen() || body.isDisposed())
		{
			removeBody(body);
		}
		else
		{
			addBody(body);
		}
	}

	/**
	 * Stops simulating the body (freezes it) and takes it out of the world.
	 */
	public void stop(PhysicsBody body)
	{
		body.setFrozen(true);
		removeBody(body);
	}

	/**
	 * Steps the world by dt seconds: drops disposed bodies, moves every body that is not frozen,
	 * then solves the constraints when out of normal mode.
	 */
	public void step(float dt)
	{
		for (PhysicsBody body : bodies.toArray(new PhysicsBody[0]))
		{
			if (body.isDisposed())
			{
				bodies.remove(body);
			}
			else if (!body.isFrozen())
			{
				move(body, dt);
			}
		}
		if (!normalMode)
		{
			for (Constraint constraint : constraints.toArray(new Constraint[0]))
			{
				constraint.solve(dt);
			}
		}
	}

	/**
	 * Gravity, integration and contact for a body, or for each usable member of a group.
	 */
	private void move(PhysicsBody body, float dt)
	{
		if (body instanceof BodyGroup)
		{
			final BodyGroup group = (BodyGroup) body;

			for (int i = 0; i < group.getMemberCount(); i++)
			{
				final PhysicsBody member = group.getMember(i);

				if (!member.isFrozen() && !member.isDisposed())
				{
					move(member, dt);
				}
			}
		}
		else if (body instanceof RigidBody)
		{
			final RigidBody rigidBody = (RigidBody) body;

			// Gravity accelerates every mass alike, so it goes straight into the velocity.
			rigidBody.getVelocity().addY(-GRAVITY * dt);
			rigidBody.integrate(dt);
			collide(rigidBody);
		}
	}

	/**
	 * Pushes the body out of every plane and triangle it has sunk into.
	 */
	private void collide(RigidBody body)
	{
		final Vector3f p = body.getPosition();
		final Vector3f v = body.getVelocity();

		for (float[] plane : planes.toArray(new float[0][]))
		{
			final float depth = plane[3] - (plane[0] * p.getX() + plane[1] * p.getY() + plane[2] * p.getZ());

			if (depth > 0.0f)
			{
				relative.setX(plane[0]);
				relative.setY(plane[1]);
				relative.setZ(plane[2]);
				push(p, v, relative, depth, plane[4]);
			}
		}

		for (VertexData t : triangles.toArray(new VertexData[0]))
		{
			relative.sub(p, t.a);
			final float depth = -t.normal.dot(relative);

			if (depth <= 0.0f || (depthTest && depth > t.thickness) || (culling && v.dot(t.normal) >= 0.0f))
			{
				continue;
			}

			// Coordinates u, w of the point in the frame of the two edges.
			final float bb = t.edgeB.dot(t.edgeB);
			final float bc = t.edgeB.dot(t.edgeC);
			final float cc = t.edgeC.dot(t.edgeC);
			final float rb = relative.dot(t.edgeB);
			final float rc = relative.dot(t.edgeC);
			final float det = bb * cc - bc * bc;

			if (det <= 0.0f)
			{
				continue;
			}

			final float u = (cc * rb - bc * rc) / det;
			final float w = (bb * rc - bc * rb) / det;

			if (u >= 0.0f && w >= 0.0f && (t.parallelogram ? u <= 1.0f && w <= 1.0f : u + w <= 1.0f))
			{
				push(p, v, t.normal, depth, t.friction);
			}
		}
	}

	/**
	 * Moves p by depth along the unit normal n, removes the part of v going into the surface and
	 * slows the sliding part by friction times the removed speed, down to rest.
	 */
	private static void push(Vector3f p, Vector3f v, Vector3f n, float depth, float friction)
	{
		p.addX(depth * n.getX());
		p.addY(depth * n.getY());
		p.addZ(depth * n.getZ());

		final float into = v.dot(n);

		if (into < 0.0f)
		{
			v.addX(-into * n.getX());
			v.addY(-into * n.getY());
			v.addZ(-into * n.getZ());

			final float sliding = v.length();

			if (sliding > 0.0f)
			{
				v.mul(Math.max(0.0f, 1.0f - friction * -into / sliding));
			}
		}
	}
}
