package app.factory;

import java.io.File;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Point3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Node;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.TriangleStripArray;
import org.xith3d.scenegraph.primitives.GeoSphere;

import app.collision.ColliderMesh;
import app.heli.config.ProjectFile;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;
import app.scene.Aircraft;
import app.scene.BalloonModel;
import app.scene.EnvironmentNode;
import app.sound2.PositionalSound;
import app.surface.SurfaceStyle;
import app.surface.TriangleSurface;

/**
 * Creates the scene nodes of the loaded content.
 */
public final class NodeFactory
{
	/** The corners of a unit cube as one triangle strip, each corner's bits being x, y and z. */
	private static final int[] CUBE_STRIP = { 0, 1, 2, 3, 7, 1, 5, 0, 4, 2, 6, 7, 4, 5 };

	private NodeFactory()
	{
	}

	/**
	 * The visible shape of a collision triangle (or parallelogram) of an airport, or null for a
	 * triangle that is invisible (alpha 0) or not valid.
	 */
	public static Node createNode(TriangleSurface triangle, EnvironmentNode node)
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

	/**
	 * An object of an airport: a shape placed at the style's translation (kept in x, y and
	 * z). The shape is the group's one child; its appearance takes the animated texture.
	 */
	public static TransformGroup createObject(SurfaceStyle style)
	{
		TransformGroup group = new TransformGroup(style.x, style.y, style.z);
		group.addChild(new Shape3D(null, new Appearance()));
		return group;
	}

	/**
	 * A positional sound of the file, or of the default file where the file does not exist and a
	 * default is given; the world it plays in is not read.
	 */
	public static PositionalSound createSound(String file, String defaultFile, World world, boolean changePitch, boolean loop,
			float gain)
	{
		return new PositionalSound(defaultFile != null && !new File(file).exists() ? defaultFile : file, changePitch, loop, gain);
	}

	/**
	 * A balloon named after its model file (not drawn here) of the size given as in
	 * {@link BalloonModel#BalloonModel(String, World, float, float, float, float)}.
	 */
	public static BalloonModel createBalloon(String file, World world, float thickness, float lift, float width, float weight)
	{
		return new BalloonModel(file.substring(0, file.lastIndexOf('.')), world, thickness, lift, width, weight);
	}

	/**
	 * A utility object of the given type made from its file (Size: width, height and depth in
	 * metres; Mass in kg), standing with its bottom centre at the position. Its collision shape is
	 * its bounds. A type starting with "Dynamic" moves in the physics world once attached; the
	 * body of any other type is frozen and stays where it is.
	 */
	public static Aircraft createUtility(String file, String name, String type, float[] position)
	{
		ProjectFile definition = new ProjectFile(file);
		float[] size = definition.getFloatArray("Size", ",", true);
		float mass = definition.getFloat("Mass", false, 1f);
		float[] bounds = { -0.5f * size[0], 0.5f * size[0], 0f, size[1], -0.5f * size[2], 0.5f * size[2] };
		// A solid box's inertia; the small floor keeps a body of size 0 valid.
		RigidBody body = new RigidBody(mass, mass * (size[1] * size[1] + size[2] * size[2]) / 12f + 1e-4f,
				mass * (size[0] * size[0] + size[2] * size[2]) / 12f + 1e-4f, mass * (size[0] * size[0] + size[1] * size[1]) / 12f + 1e-4f);
		body.setPosition(position[0], position[1], position[2]);
		body.setFrozen(!type.startsWith("Dynamic"));
		Aircraft utility = new Aircraft(name, type, body, new ColliderMesh(new float[][] { bounds }));

		Appearance appearance = new Appearance();
		Colorf color = new Colorf();
		color.set(0.8f, 0.6f, 0.3f);
		appearance.getMaterial(true).setDiffuseColor(color);
		TransformGroup place = new TransformGroup(position[0], position[1], position[2]);
		if (type.equals("DynamicBall"))
		{
			place.setPosition(position[0], position[1] + 0.5f * size[1], position[2]);
			place.addChild(new GeoSphere(0.5f * size[0], 2, appearance));
		}
		else
		{
			Point3f[] corners = new Point3f[CUBE_STRIP.length];
			for (int i = 0; i < corners.length; i++)
			{
				int corner = CUBE_STRIP[i];
				corners[i] = new Point3f(bounds[corner >> 2 & 1], bounds[2 + (corner >> 1 & 1)], bounds[4 + (corner & 1)]);
			}
			TriangleStripArray box = new TriangleStripArray(corners.length);
			box.setCoordinates(0, corners);
			place.addChild(new Shape3D(box, appearance));
		}
		utility.addChild(place);
		return utility;
	}
}
