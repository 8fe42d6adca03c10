/* Stand-in for OpenMali's Point3f: a position in space (not the library's code). */
package org.openmali.vecmath2;

/**
 * A position in space.
 */
public class Point3f extends Tuple3f
{
	/**
	 * The origin.
	 */
	public Point3f()
	{
	}

	public Point3f(float x, float y, float z)
	{
		super(x, y, z);
	}
}
