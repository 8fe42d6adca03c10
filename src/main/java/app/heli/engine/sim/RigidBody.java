package app.heli.engine.sim;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

import app.math.MatrixUtil;
import app.physics.bodies.PhysicsBody;

/**
 * A rigid body: mass, a diagonal inertia in the body frame, position (the centre of mass),
 * velocity, orientation and angular velocity. Forces and torques are given in the world frame and
 * summed until {@link #integrate(float)} moves the body and clears them.
 * <p>
 * The rotation maps body to world (world = R * body). Y is up and the body's forward axis is +Z.
 * The frame transforms take the result first; it may be the same vector as the argument.
 */
public class RigidBody implements PhysicsBody
{
	private final float mass;
	private final Vector3f inertia;
	private final Vector3f position = new Vector3f();
	private final Vector3f startPosition = new Vector3f();
	private final Vector3f velocity = new Vector3f();
	/** Angular velocity in the world frame. */
	private final Vector3f angularVelocity = new Vector3f();
	private final Matrix3f rotation = new Matrix3f();
	private final Vector3f force = new Vector3f();
	private final Vector3f torque = new Vector3f();
	private final Vector3f scratch = new Vector3f();
	private final Vector3f scratch2 = new Vector3f();
	private final Aerodynamics aerodynamics = new Aerodynamics();
	private boolean frozen;
	private boolean disposed;

	/**
	 * A body at rest at the origin, level.
	 *
	 * @param mass     mass in kg, above zero
	 * @param inertiaX moment of inertia about the body's X axis, above zero; likewise Y and Z
	 */
	public RigidBody(float mass, float inertiaX, float inertiaY, float inertiaZ)
	{
		this.mass = mass;
		this.inertia = new Vector3f(inertiaX, inertiaY, inertiaZ);
		this.rotation.setIdentity();
	}

	/**
	 * The mass in kg.
	 */
	public final float getMass()
	{
		return mass;
	}

	/**
	 * Adds a world-frame force acting at the centre of mass.
	 */
	public final void applyForce(Vector3f f)
	{
		force.add(f);
	}

	/**
	 * Adds a world-frame torque.
	 */
	public final void applyTorque(Vector3f t)
	{
		torque.add(t);
	}

	/**
	 * Moves the body over dt seconds by semi-implicit Euler (velocities first, then position and
	 * orientation from the new velocities), re-orthonormalizes the rotation and clears the force
	 * and torque sums.
	 */
	public void integrate(float dt)
	{
		velocity.addX(force.getX() / mass * dt);
		velocity.addY(force.getY() / mass * dt);
		velocity.addZ(force.getZ() / mass * dt);
		position.addX(velocity.getX() * dt);
		position.addY(velocity.getY() * dt);
		position.addZ(velocity.getZ() * dt);

		// Euler's equations in the body frame, where the inertia is diagonal.
		final Vector3f w = scratch;
		final Vector3f iw = scratch2;
		inverseRotate(w, angularVelocity);
		iw.setX(inertia.getX() * w.getX());
		iw.setY(inertia.getY() * w.getY());
		iw.setZ(inertia.getZ() * w.getZ());
		MatrixUtil.cross(iw, w, iw);
		inverseRotate(torque, torque);
		w.addX((torque.getX() - iw.getX()) / inertia.getX() * dt);
		w.addY((torque.getY() - iw.getY()) / inertia.getY() * dt);
		w.addZ((torque.getZ() - iw.getZ()) / inertia.getZ() * dt);
		rotate(angularVelocity, w);

		// R += dt * [w]x R, column by column, then back to a proper rotation.
		for (int col = 0; col < 3; col++)
		{
			w.setX(rotation.get(0, col));
			w.setY(rotation.get(1, col));
			w.setZ(rotation.get(2, col));
			MatrixUtil.cross(iw, angularVelocity, w);
			rotation.set(0, col, w.getX() + iw.getX() * dt);
			rotation.set(1, col, w.getY() + iw.getY() * dt);
			rotation.set(2, col, w.getZ() + iw.getZ() * dt);
		}
		MatrixUtil.orthonormalize(rotation);

		force.setZero();
		torque.setZero();
	}

	/**
	 * Puts the body back at rest, level, at the position last given to
	 * {@link #setPosition(float, float, float)} (the origin if none); a disposed body is back.
	 */
	public void reset()
	{
		disposed = false;
		position.set(startPosition);
		velocity.setZero();
		angularVelocity.setZero();
		rotation.setIdentity();
		force.setZero();
		torque.setZero();
	}

	/**
	 * Places the body and makes this its start position, to which {@link #reset()} returns it.
	 */
	public final void setPosition(float x, float y, float z)
	{
		startPosition.setX(x);
		startPosition.setY(y);
		startPosition.setZ(z);
		position.set(startPosition);
	}

	/**
	 * The live position of the centre of mass in the world.
	 */
	public final Vector3f getPosition()
	{
		return position;
	}

	/**
	 * Copies the position into out.
	 */
	public final void getPosition(Tuple3f out)
	{
		out.set(position);
	}

	/**
	 * The live world-frame velocity.
	 */
	public final Vector3f getVelocity()
	{
		return velocity;
	}

	/**
	 * Copies the world-frame velocity into out.
	 */
	public final void getVelocity(Tuple3f out)
	{
		out.set(velocity);
	}

	/**
	 * The live world-frame angular velocity in radians per second.
	 */
	public final Vector3f getAngularVelocity()
	{
		return angularVelocity;
	}

	/**
	 * The live rotation from body to world.
	 */
	public final Matrix3f getRotation()
	{
		return rotation;
	}

	/**
	 * out = R * in: a body-frame vector in the world frame.
	 */
	public final void rotate(Vector3f out, Vector3f in)
	{
		rotation.transform(in, out);
	}

	/**
	 * out = R * in: a rotation given in the body frame, turned into the world frame.
	 */
	public final void rotate(Matrix3f out, Matrix3f in)
	{
		final float[] m = new float[9];

		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 3; col++)
			{
				m[3 * row + col] = rotation.get(row, 0) * in.get(0, col)
					+ rotation.get(row, 1) * in.get(1, col)
					+ rotation.get(row, 2) * in.get(2, col);
			}
		}
		for (int i = 0; i < 9; i++)
		{
			out.set(i / 3, i % 3, m[i]);
		}
	}

	/**
	 * v = R * v: body frame to world frame in place.
	 */
	public final void rotateInPlace(Vector3f v)
	{
		rotate(v, v);
	}

	/**
	 * out = R^T * in: a world-frame vector in the body frame.
	 */
	public final void inverseRotate(Vector3f out, Vector3f in)
	{
		final float x = in.getX();
		final float y = in.getY();
		final float z = in.getZ();

		out.setX(rotation.get(0, 0) * x + rotation.get(1, 0) * y + rotation.get(2, 0) * z);
		out.setY(rotation.get(0, 1) * x + rotation.get(1, 1) * y + rotation.get(2, 1) * z);
		out.setZ(rotation.get(0, 2) * x + rotation.get(1, 2) * y + rotation.get(2, 2) * z);
	}

	/**
	 * out = R * point + position: a body-frame point in the world.
	 */
	public final void pointToWorld(Vector3f out, Vector3f point)
	{
		rotate(out, point);
		out.add(position);
	}

	/**
	 * The velocity of a body-frame point, given in the body frame: R^T * v + w x point, with w the
	 * angular velocity in the body frame.
	 */
	public final void getLocalPointVelocity(Vector3f out, Vector3f point)
	{
		final Vector3f w = scratch2;

		inverseRotate(w, angularVelocity);
		MatrixUtil.cross(w, w, point);
		inverseRotate(out, velocity);
		out.add(w);
	}

	/**
	 * The body's flow state.
	 */
	public final Aerodynamics getAerodynamics()
	{
		return aerodynamics;
	}

	public final boolean isFrozen()
	{
		return frozen;
	}

	public final void setFrozen(boolean frozen)
	{
		this.frozen = frozen;
	}

	public final boolean isDisposed()
	{
		return disposed;
	}

	/**
	 * Marks the body as gone until it is reset; the physics world drops it.
	 */
	public final void dispose()
	{
		disposed = true;
	}

	/**
	 * The air flow over the body, read from its velocity and orientation.
	 */
	public final class Aerodynamics
	{
		private Aerodynamics()
		{
		}

		/**
		 * Angle of attack in radians: the angle of the body-frame velocity against the forward
		 * axis +Z in the body's Y-Z plane, positive when the body moves down relative to its nose.
		 * Zero at rest.
		 */
		public float getAlpha()
		{
			final Vector3f v = new Vector3f();

			inverseRotate(v, velocity);
			return FastMath.atan2(-v.getY(), v.getZ());
		}
	}
}
