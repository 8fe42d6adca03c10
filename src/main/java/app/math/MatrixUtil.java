package app.math;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

/**
 * Static vector and 3x3 matrix helpers. The result always comes first and may be the same object
 * as an argument.
 */
public final class MatrixUtil
{
	private MatrixUtil()
	{
	}

	/**
	 * out = a x b.
	 */
	public static void cross(Vector3f out, Vector3f a, Vector3f b)
	{
		final float x = a.getY() * b.getZ() - a.getZ() * b.getY();
		final float y = a.getZ() * b.getX() - a.getX() * b.getZ();
		final float z = a.getX() * b.getY() - a.getY() * b.getX();

		out.setX(x);
		out.setY(y);
		out.setZ(z);
	}

	/**
	 * out = m * v.
	 */
	public static void transform(Vector3f out, Matrix3f m, Vector3f v)
	{
		m.transform(v, out);
	}

	/**
	 * Turns m into the nearest right-handed rotation by Gram-Schmidt on its columns: the first
	 * column keeps its direction, the second is made perpendicular to it, and the third is their
	 * cross product.
	 */
	public static void orthonormalize(Matrix3f m)
	{
		final Vector3f c0 = new Vector3f(m.get(0, 0), m.get(1, 0), m.get(2, 0));
		final Vector3f c1 = new Vector3f(m.get(0, 1), m.get(1, 1), m.get(2, 1));
		final Vector3f c2 = new Vector3f();

		c0.normalize();
		final float dot = c0.dot(c1);
		c1.setX(c1.getX() - dot * c0.getX());
		c1.setY(c1.getY() - dot * c0.getY());
		c1.setZ(c1.getZ() - dot * c0.getZ());
		c1.normalize();
		cross(c2, c0, c1);

		m.set(0, 0, c0.getX());
		m.set(1, 0, c0.getY());
		m.set(2, 0, c0.getZ());
		m.set(0, 1, c1.getX());
		m.set(1, 1, c1.getY());
		m.set(2, 1, c1.getZ());
		m.set(0, 2, c2.getX());
		m.set(1, 2, c2.getY());
		m.set(2, 2, c2.getZ());
	}
}
