/* Stand-in for Xith3D's Geometry: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * Vertex data of a shape.
 */
public abstract class Geometry
{
	/**
	 * How a renderer should keep the vertex data.
	 */
	public enum Optimization
	{
		/** In vertex buffer objects on the graphics card. */
		USE_VBOS
	}

	private Optimization optimization;

	public void setOptimization(Optimization optimization)
	{
		this.optimization = optimization;
	}
}
