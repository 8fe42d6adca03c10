package app.surface;

import java.util.Iterator;
import java.util.Vector;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Node;

import app.heli.config.SceneDefinition;
import app.heli.config.ViewSettings;
import app.sound2.SoundSource;
import app.scene.EnvironmentNode;
import app.scene.Aircraft;
import app.physics.bodies.PhysicsWorld;
import app.physics.bodies.VertexData;
import app.factory.NodeFactory;
import app.heli.engine.system.World;
import app.paths.PathResolver;
import app.collision.ColliderMesh;

/**
 * Takes care of managing different static surface objects in the level
 * and provides services related to collision detection.
 *
 */
public final class SurfaceManager {
	
	private static boolean enabled;
	private static float groundRadius;
	private static float airRadius;
	private static float baseHeight = 0f;
	private static float playerHeight = 1.7f;
	private static float squaredGroundRadius;
	private static float squaredAirRadius;
	private static HeightMap heightMap = null;
	private static Vector boxes = new Vector();
	private static Vector regions = new Vector();
	private static float volume = 0.001f;
	private static SoundSource wavPlayer = null;
	private static AudioStreamThread oggPlayer = null;
	private static Vector planeFiles = new Vector();
	/** The surface nodes the last build attached to the airport's node. */
	private static Vector surfaceNodes = new Vector();
	private static World world;

	public static void setWorld(World world) {
		SurfaceManager.world = world;
	}
	
	/**
	 * Clears regions but not boxes; clearBoxes does that. Stores the collision sizes, builds the
	 * surfaces, then starts ambient sound if the view settings allow it.
	 */
	public static void loadTrack(SceneDefinition scene, float baseHeight, float playerHeight, EnvironmentNode node, boolean surfaceFlag, boolean enabled, float groundRadius, float airRadius) {
		regions.removeAllElements();
		surfaceNodes.removeAllElements();

		// Must be set before buildSurfaces, which reads planeFiles instead of the scene.
		planeFiles = scene.getTopographyFiles();
		SurfaceManager.baseHeight = baseHeight;
		SurfaceManager.playerHeight = playerHeight;
		SurfaceManager.enabled = enabled;
		SurfaceManager.groundRadius = groundRadius;
		SurfaceManager.airRadius = airRadius;
		SurfaceManager.squaredGroundRadius = groundRadius * groundRadius;
		SurfaceManager.squaredAirRadius = airRadius * airRadius;

		buildSurfaces(scene, node);
		String filename = null;
		if (ViewSettings.getInstance().isUseAmbientSound() == true) {
			filename = scene.getAmbientSoundFile();
		}

		// The player is chosen by file extension, case-sensitively. Any other extension plays
		// nothing.
		if (filename != null) {
			if (filename.endsWith(".wav")) {
				// WAV-Player
				wavPlayer = new SoundSource(filename, false, true, volume);
				// Starts at the volume last passed to setVolume, which defaults to 0.001.
				if (wavPlayer != null) {
					wavPlayer.play();
				}
			} else if (filename.endsWith(".ogg")) {
				// Ogg-Player
				oggPlayer = new AudioStreamThread(filename, volume);
				if (oggPlayer != null) {
					oggPlayer.start();
				}
			}
		}

		scene.addShadowBoxes();
	}

	/**
	 * Creates the height map once, then reinitialises it from the physics world's current map size
	 * and cell size on every call. Must run before getHighestSurface or getNearbyEntries, which use
	 * heightMap directly.
	 */
	public static void updateHeightMap() {
		if(heightMap==null)
		heightMap = new HeightMap();
		
		heightMap.init(PhysicsWorld.getInstance().getMapWidth(),PhysicsWorld.getInstance().getMapDepth(),PhysicsWorld.getInstance().getCellSize());
	}
	/**
	 * Build plane and polygonal surfaces from the given file(s).
	 */
	public static void buildSurfaces(SceneDefinition scene, EnvironmentNode node) {
		if (scene == null) {
			// No scene given: load it from the node's directory and name
			String str = PathResolver.resolve(node.getDirectory(), node.getName());
			scene = new SceneDefinition(str);
		}
		// A rebuild replaces the surfaces shown as well as those in the physics world.
		for (int i = 0; i < surfaceNodes.size(); i++) {
			node.getGroup().removeChild((Node) surfaceNodes.get(i));
		}
		surfaceNodes.removeAllElements();
		// Depth test and culling are turned on in both the physics world and the world before any
		// surface is added. world must already be set through setWorld.
		PhysicsWorld.getInstance().beginScene();
		PhysicsWorld.getInstance().enableDepthTest();
		PhysicsWorld.getInstance().enableCulling();
		world.setDepthTest(true);
		world.setCulling(true);
		
		// Use minimal default height if no files are available
		if (planeFiles.size() == 0) {
			// planeFiles is the list stored by the last loadTrack. When it is empty, only a flat
			// plane at baseHeight with factors of 1 is added, and isUseStandardHeight is not
			// consulted.
			PhysicsWorld.getInstance().addPlane(0f, 1f, 0f, baseHeight, 1f, 1f);
			return;
		}

		// If standard ground plane is to be added
		if (scene.isUseStandardHeight() == true) {
			PhysicsWorld.getInstance().addPlane(0f, 1f, 0f, baseHeight, scene.getFrictionFactorGroundPlane(), scene.getCrashSensitivityGroundPlane());
		}

		// Now read scenery objects to build collision and surface objects
		int fSize = planeFiles.size();

		for (int i = 0; i < fSize; i++) {
			
			SurfaceModel surface = new SurfaceModel((String) planeFiles.get(i));

			// Collect plane surfaces
			Vector planes = surface.getPlanes();
			for (final PlaneSurface plane : (Vector<PlaneSurface>) planes) {
				// The stored plane distance is passed with its sign flipped.
				PhysicsWorld.getInstance().addPlane(plane.getNormal()[0], plane.getNormal()[1], plane.getNormal()[2], -plane.getDistance(), plane.getFrictionFactor(), plane.getCrashSensitivity());
				
			}

			// Collect triangle (parallelogram) surfaces
			Vector triangles = surface.getTriangles();
			for (final Iterator iterator = triangles.iterator(); iterator.hasNext();) {
				TriangleSurface triangle = (TriangleSurface) iterator.next();
				
				Point3f pointA = triangle.getPointA();
				Point3f pointB = triangle.getPointB();
				Point3f pointC = triangle.getPointC();
				Vector3f normal = triangle.getNormal();
				
				// Only A, B and C are passed. For parallelograms the physics world gets the
				// isParallelogram flag instead of pointD.
				VertexData vertexData = new VertexData(pointA.getX(), pointA.getY(), pointA.getZ(),
								pointB.getX(), pointB.getY(), pointB.getZ(),
								pointC.getX(), pointC.getY(), pointC.getZ(),
								normal.getX(), normal.getY(), normal.getZ(),
								triangle.isParallelogram(), triangle.getThickness(),
								triangle.getFrictionFactor(), triangle.getCrashSensitivity(), triangle.isCeiling());
				
				PhysicsWorld.getInstance().addTriangle(vertexData);
				 
                        // Every triangle goes into the physics world's data. Only those for which
                        // NodeFactory returns a node are attached to the scene node.
                        Node polyLine = NodeFactory.createNode(triangle, node);

                        if (polyLine != null) {
                                node.attach(polyLine);
                                surfaceNodes.add(polyLine);
                        }
			}

			
		}
	}

	public static float getBaseHeight() {
		return baseHeight;
	}

	/**
	 * z is passed on as the second coordinate of getHighestSurface.
	 */
	public static float getSurfaceHeight(float x, float z) {
		return getHighestSurface(x, z);
	}

	public static float getPlayerHeight() {
		return playerHeight;
	}

	public static Vector getNearbyEntries(float x, float z) {
		return heightMap.getEntries(x, z);
	}

	/**
	 * Each box is float[6]: indices 0-1 span the first axis, 2-3 the second and 4-5 the third.
	 * When x lies within 0-1 and z within 4-5, bounds included, the box's index 3 value can raise
	 * the height-map result.
	 */
	public static float getHighestSurface(float x, float z) {
		float maxHeight = heightMap.getHeight(x, z);

		for (int i = 0; i < boxes.size(); i++) {
			if (x <= ((float[]) (boxes.elementAt(i)))[1] && x >= ((float[]) (boxes.elementAt(i)))[0] && z <= ((float[]) (boxes.elementAt(i)))[5] && z >= ((float[]) (boxes.elementAt(i)))[4]) {
				if (((float[]) boxes.elementAt(i))[3] > maxHeight) {
					maxHeight = ((float[]) (boxes.elementAt(i)))[3];
				}
			}
		}
		return maxHeight;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static float getSquaredGroundRadius() {
		return squaredGroundRadius;
	}

	public static float getSquaredAirRadius() {
		return squaredAirRadius;
	}

	public static float getGroundRadius() {
		return groundRadius;
	}

	public static float getAirRadius() {
		return airRadius;
	}

	/**
	 * Sets the gain
	 */
	public static void setVolume(float volume) {
		// Also used for players started by later loadTrack calls.
		SurfaceManager.volume = volume;
		if (wavPlayer != null) {
			wavPlayer.setGain(volume);
		}

		if (oggPlayer != null) {
			oggPlayer.setVolume(volume);
		}
	}

	/**
	 * Stop playing ambient audio
	 */
	public static void stopAudio() {
		// Players are dropped after stopping, so a later setVolume no longer reaches them.
		if (wavPlayer != null) {
			wavPlayer.stop();
			wavPlayer = null;
		}
		if (oggPlayer != null) {
			oggPlayer.stopPlayback();
			oggPlayer = null;
		}
	}

	/**
	 * Record height for a rectangular region
	 */
	public static void addRegion(float startX, float endX, float startZ, float endZ, float height) {
		// Minimum and maximum are stored as given, without swapping.
		BoxRegion region = new BoxRegion();
		region.minX = startX;
		region.maxX = endX;
		region.minZ = startZ;
		region.maxZ = endZ;
		region.height = height;
		
		regions.add(region);
	}

	/**
	 * Returns the live list, so callers see later additions and the clear done by loadTrack.
	 */
	public static Vector getRegions() {
		return regions;
	}

	public static void clearBoxes() {
		boxes.removeAllElements();
	}

	/**
	 * Only objects of type "Box" contribute. Each mesh row is shifted by startPosition per axis
	 * pair, e.g. row {0,2,0,1,0,3} at (10,0,5) gives {10,12,0,1,5,8}, and is kept until
	 * clearBoxes.
	 */
	public static void addBoxSurface(Aircraft object, float[] startPosition) {
		ColliderMesh model = object.getMesh();
		float[][] vertices = model.getBoxes();

		if (object.getType().equals("Box")) {
			float[][] bounds = new float[vertices.length][6];
			for (int i = 0; i < bounds.length; i++) {
				bounds[i][0] = vertices[i][0] + startPosition[0];
				bounds[i][1] = vertices[i][1] + startPosition[0];
				bounds[i][2] = vertices[i][2] + startPosition[1];
				bounds[i][3] = vertices[i][3] + startPosition[1];
				bounds[i][4] = vertices[i][4] + startPosition[2];
				bounds[i][5] = vertices[i][5] + startPosition[2];

				boxes.add(bounds[i]);
			}
		}
	}
	
}
