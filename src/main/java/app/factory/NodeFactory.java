package app.factory;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Point3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Node;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TriangleStripArray;

import app.scene.RenderNode;
import app.surface.TriangleSurface;

/**
 * Creates the scene nodes of the loaded content.
 */
public final class NodeFactory
{
	private NodeFactory()
	{
	}

	/**
	 * The visible shape of a collision triangle (or parallelogram) of an airport, or null for a
	 * triangle that is invisible (alpha 0) or not valid.
	 */
	public static Node createNode(TriangleSurface triangle, RenderNode node)
	{
		if (!triangle.isValid() || triangle.getAlpha() <= 0f)
		{
			return null;
		}
		Point3f[] points;
		if (triangle.isParallelogram())
		{
			// As a strip: A, B, C, D with D opposite A.
			points = new Point3f[] { triangle.getPointA(), triangle.getPointB(), triangle.getPointC(), triangle.getPointD() };
		}
		else
		{
			points = new Point3f[] { triangle.getPointA(), triangle.getPointB(), triangle.getPointC() };
		}
		TriangleStripArray strip = new TriangleStripArray(points.length);
		strip.setCoordinates(0, points);
		for (int i = 0; i < points.length; i++)
		{
			strip.setNormal(i, triangle.getNormal());
		}
		Appearance appearance = new Appearance();
		Colorf gray = new Colorf();
		gray.set(triangle.getAlpha() * 0.8f, triangle.getAlpha() * 0.8f, triangle.getAlpha() * 0.8f);
		appearance.getMaterial(true).setDiffuseColor(gray);
		return new Shape3D(strip, appearance);
	}
}
