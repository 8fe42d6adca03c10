/* Stand-in for Xith3D's GeoSphere: scene data only, draws nothing. */
package org.xith3d.scenegraph.primitives;

import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Shape3D;

/**
 * A sphere shape. Nothing is drawn, so no vertices are generated.
 */
public class GeoSphere extends Shape3D
{
	private final float radius;
	private final int subdivisions;

	/**
	 * @param subdivisions how often the base solid's faces would be split
	 */
	public GeoSphere(float radius, int subdivisions, Appearance appearance)
	{
		super(null, appearance);
		this.radius = radius;
		this.subdivisions = subdivisions;
	}
}
