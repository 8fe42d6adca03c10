/* Stand-in for OpenMali's Vector3f: a direction with float vector maths (not the library's code). */
package org.openmali.vecmath2;

/**
 * A direction or displacement. The operations change this vector in place.
 */
public class Vector3f extends Tuple3f
{
	/**
	 * The zero vector.
	 */
	public Vector3f()
	{
	}

	public Vector3f(float x, float y, float z)
	{
		super(x, y, z);
	}

	/**
	 * A copy of t.
	 */
	public Vector3f(Tuple3f t)
	{
		super(t.x, t.y, t.z);
	}

	/**
	 * From the first three values of v.
	 */
	public Vector3f(float[] v)
	{
		super(v[0], v[1], v[2]);
	}

	public final void setZero()
	{
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
	}

	/**
	 * this += t.
	 */
	public final void add(Tuple3f t)
	{
		this.x += t.x;
		this.y += t.y;
		this.z += t.z;
	}

	/**
	 * this -= t.
	 */
	public final void sub(Tuple3f t)
	{
		this.x -= t.x;
		this.y -= t.y;
		this.z -= t.z;
	}

	/**
	 * this = a - b.
	 */
	public final void sub(Tuple3f a, Tuple3f b)
	{
		this.x = a.x - b.x;
		this.y = a.y - b.y;
		this.z = a.z - b.z;
	}

	/**
	 * Scales this vector by factor.
	 */
	public final void mul(float factor)
	{
		this.x *= factor;
		this.y *= factor;
		this.z *= factor;
	}

	public final void negate()
	{
		this.x = -this.x;
		this.y = -this.y;
		this.z = -this.z;
	}

	public final float dot(Vector3f v)
	{
		return this.x * v.x + this.y * v.y + this.z * v.z;
	}

	public final float length()
	{
		return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}

	/**
	 * Scales this vector to length 1. The zero vector has no direction and stays zero.
	 */
	public final void normalize()
	{
		final float length = this.length();

		if (length > 0.0f)
		{
			this.mul(1.0f / length);
		}
	}
}
