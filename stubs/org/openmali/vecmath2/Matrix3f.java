/* Stand-in for OpenMali's Matrix3f: a 3x3 float matrix, e.g. a rotation (not the library's code). */
package org.openmali.vecmath2;

/**
 * A 3x3 float matrix, addressed as (row, column) from 0 to 2. Vectors are columns, so
 * transform computes M * v.
 */
public class Matrix3f
{
	/** Row-major: element (row, col) is at 3 * row + col. */
	private final float[] m = new float[9];

	/**
	 * The zero matrix.
	 */
	public Matrix3f()
	{
	}

	public final float get(int row, int col)
	{
		return this.m[3 * row + col];
	}

	public final void set(int row, int col, float value)
	{
		this.m[3 * row + col] = value;
	}

	public final void setIdentity()
	{
		for (int i = 0; i < 9; i++)
		{
			this.m[i] = (i % 4 == 0) ? 1.0f : 0.0f;
		}
	}

	/**
	 * out = this * in; in and out may be the same vector.
	 */
	public final void transform(Vector3f in, Vector3f out)
	{
		final float x = in.x;
		final float y = in.y;
		final float z = in.z;

		out.x = this.m[0] * x + this.m[1] * y + this.m[2] * z;
		out.y = this.m[3] * x + this.m[4] * y + this.m[5] * z;
		out.z = this.m[6] * x + this.m[7] * y + this.m[8] * z;
	}
}
