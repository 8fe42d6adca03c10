/* Stand-in for OpenMali's Matrix4f: a 4x4 float matrix (not the library's code). */
package org.openmali.vecmath2;

/**
 * A 4x4 float matrix, e.g. a texture transform.
 */
public class Matrix4f
{
	/** Row-major: element (row, col) is at 4 * row + col. */
	private final float[] m = new float[16];

	/**
	 * Sets all sixteen elements, given row by row: mRC is row R, column C.
	 */
	public final void set(float m00, float m01, float m02, float m03,
		float m10, float m11, float m12, float m13,
		float m20, float m21, float m22, float m23,
		float m30, float m31, float m32, float m33)
	{
		this.m[0] = m00;
		this.m[1] = m01;
		this.m[2] = m02;
		this.m[3] = m03;
		this.m[4] = m10;
		this.m[5] = m11;
		this.m[6] = m12;
		this.m[7] = m13;
		this.m[8] = m20;
		this.m[9] = m21;
		this.m[10] = m22;
		this.m[11] = m23;
		this.m[12] = m30;
		this.m[13] = m31;
		this.m[14] = m32;
		this.m[15] = m33;
	}

	public final float get(int row, int col)
	{
		return this.m[4 * row + col];
	}
}
