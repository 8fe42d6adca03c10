/* Stand-in for Xith3D's Transform3D: a 4x4 matrix (column vectors, row-major elements). */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Matrix4f;

/**
 * A 4x4 transform: the upper 3x3 rotates and scales, the last column translates.
 */
public class Transform3D
{
	private final Matrix4f matrix = new Matrix4f();

	/**
	 * The identity.
	 */
	public Transform3D()
	{
		setIdentity();
	}

	/**
	 * The live matrix: changing it changes this transform.
	 */
	public Matrix4f getMatrix4f()
	{
		return matrix;
	}

	public void setIdentity()
	{
		matrix.set(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f);
	}

	/**
	 * Sets the rotation part (upper 3x3) to m; the translation is kept.
	 */
	public void set(Matrix3f m)
	{
		final float[] a = elements();
		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 3; col++)
			{
				a[4 * row + col] = m.get(row, col);
			}
		}
		setElements(a);
	}

	/**
	 * The same scale on all three axes.
	 */
	public void setScale(float scale)
	{
		setScale(scale, scale, scale);
	}

	/**
	 * Sets the scale along each axis, keeping the rotation: each column of the upper 3x3 gets the
	 * given length (a zero column becomes the scaled unit axis).
	 */
	public void setScale(float x, float y, float z)
	{
		final float[] a = elements();
		final float[] scale = {x, y, z};
		for (int col = 0; col < 3; col++)
		{
			final float length = (float) Math.sqrt(a[col] * a[col] + a[4 + col] * a[4 + col] + a[8 + col] * a[8 + col]);
			for (int row = 0; row < 3; row++)
			{
				a[4 * row + col] = (length > 0f) ? a[4 * row + col] / length * scale[col] : ((row == col) ? scale[col] : 0f);
			}
		}
		setElements(a);
	}

	/**
	 * this = this * t, so t acts first on a point; t may be this transform.
	 */
	public void mul(Transform3D t)
	{
		final float[] a = elements();
		final float[] b = t.elements();
		final float[] c = new float[16];
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				for (int k = 0; k < 4; k++)
				{
					c[4 * row + col] += a[4 * row + k] * b[4 * k + col];
				}
			}
		}
		setElements(c);
	}

	/** Sets the last column, used by TransformGroup.setPosition. */
	void setTranslation(float x, float y, float z)
	{
		final float[] a = elements();
		a[3] = x;
		a[7] = y;
		a[11] = z;
		setElements(a);
	}

	private float[] elements()
	{
		final float[] a = new float[16];
		for (int i = 0; i < 16; i++)
		{
			a[i] = matrix.get(i / 4, i % 4);
		}
		return a;
	}

	private void setElements(float[] a)
	{
		matrix.set(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[11], a[12], a[13], a[14], a[15]);
	}
}
