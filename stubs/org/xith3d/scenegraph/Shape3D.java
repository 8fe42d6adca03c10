/* Stand-in for Xith3D's Shape3D: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * A leaf node joining a geometry and its appearance. Visible by default.
 */
public class Shape3D extends Node
{
	private final Geometry geometry;
	private final Appearance appearance;
	private boolean visible = true;

	public Shape3D(Geometry geometry, Appearance appearance)
	{
		this.geometry = geometry;
		this.appearance = appearance;
	}

	public Appearance getAppearance()
	{
		return appearance;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}
}
