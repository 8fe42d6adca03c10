/* Stand-in for Xith3D's TriangleStripArray: scene data only, draws nothing. */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * A triangle strip: vertex i forms a triangle with the two before it. Holds copies of the
 * coordinates and normals.
 */
public class TriangleStripArray extends Geometry
{
	private final Point3f[] coordinates;
	private final Vector3f[] normals;

	public TriangleStripArray(int vertexCount)
	{
		coordinates = new Point3f[vertexCount];
		normals = new Vector3f[vertexCount];
		for (int i = 0; i < vertexCount; i++)
		{
			coordinates[i] = new Point3f();
			normals[i] = new Vector3f();
		}
	}

	/**
	 * Copies the points into the vertices from index start on.
	 */
	public void setCoordinates(int start, Point3f[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			coordinates[start + i].set(points[i]);
		}
	}

	/**
	 * Copies the normal of vertex index.
	 */
	public void setNormal(int index, Vector3f normal)
	{
		normals[index].set(normal);
	}
}
