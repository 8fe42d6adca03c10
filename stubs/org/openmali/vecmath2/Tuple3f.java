/* Stand-in for OpenMali's Tuple3f: three floats x, y and z (not the library's code). */
package org.openmali.vecmath2;

/**
 * Three floats x, y and z, the common base of {@link Vector3f} and {@link Point3f}.
 */
public class Tuple3f
{
	protected float x;
	protected float y;
	protected float z;

	/**
	 * (0, 0, 0).
	 */
	public Tuple3f()
	{
	}

	protected Tuple3f(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the three values of t.
	 */
	public final void set(Tuple3f t)
	{
		this.x = t.x;
		this.y = t.y;
		this.z = t.z;
	}

	public final float getX()
	{
		return this.x;
	}

	public final float getY()
	{
		return this.y;
	}

	public final float getZ()
	{
		return this.z;
	}

	public final void setX(float x)
	{
		this.x = x;
	}

	public final void setY(float y)
	{
		this.y = y;
	}

	public final void setZ(float z)
	{
		this.z = z;
	}

	public final void addX(float dx)
	{
		this.x += dx;
	}

	public final void addY(float dy)
	{
		this.y += dy;
	}

	public final void addZ(float dz)
	{
		this.z += dz;
	}

	/**
	 * Sets x, y or z for index 0, 1 or 2.
	 *
	 * @throws IndexOutOfBoundsException for any other index
	 */
	public final void setValue(int index, float value)
	{
		switch (index)
		{
			case 0:
				this.x = value;
				break;
			case 1:
				this.y = value;
				break;
			case 2:
				this.z = value;
				break;
			default:
				throw new IndexOutOfBoundsException("Tuple3f index " + index);
		}
	}
}
