/* Stand-in for OpenMali's FastMath: float maths on top of java.lang.Math (not the library's code). */
package org.openmali;

/**
 * Float versions of the java.lang.Math functions the client calls. Angles are in radians.
 */
public final class FastMath
{
	private FastMath()
	{
	}

	public static float sin(float a)
	{
		return (float) Math.sin(a);
	}

	public static float cos(float a)
	{
		return (float) Math.cos(a);
	}

	public static float tan(float a)
	{
		return (float) Math.tan(a);
	}

	/**
	 * Arc cosine in [0, pi]; NaN outside [-1, 1].
	 */
	public static float acos(float a)
	{
		return (float) Math.acos(a);
	}

	/**
	 * Angle of the point (x, y) in [-pi, pi]; note y comes first.
	 */
	public static float atan2(float y, float x)
	{
		return (float) Math.atan2(y, x);
	}

	public static float sqrt(float a)
	{
		return (float) Math.sqrt(a);
	}

	/**
	 * Natural logarithm.
	 */
	public static float log(float a)
	{
		return (float) Math.log(a);
	}

	/**
	 * a raised to the power b.
	 */
	public static float pow(float a, float b)
	{
		return (float) Math.pow(a, b);
	}
}
