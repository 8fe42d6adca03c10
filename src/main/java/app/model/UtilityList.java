package app.model;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import app.factory.NodeFactory;
import app.heli.engine.system.World;
import app.scene.Aircraft;
import app.scene.GroupEvent;
import app.surface.SurfaceManager;

/**
 * The world's utility objects (boxes, pylons, heliports, dynamic boxes and balls), and the sink
 * that PositionDialog hands the chosen place to: {@link #choose(String)} remembers the utility
 * file whose place is asked, {@link #addEntry(String, String, float[])} puts an object of it
 * there, and {@link #clear()} drops the choice. As the sink's clear() it leaves the objects in
 * the list; {@link #removeUtilities()} takes them out.
 */
public final class UtilityList extends Vector<Aircraft> implements EntrySink
{
	private static final long serialVersionUID = 1L;

	private final transient World world;

	/** The file each object was made from. */
	private final transient HashMap<Aircraft, String> files = new HashMap<Aircraft, String>();

	/** The utility file whose place is asked, or null. */
	private transient volatile String chosen;

	public UtilityList(World world)
	{
		this.world = world;
	}

	/**
	 * Remembers the utility file the next entry is made from.
	 */
	public void choose(String file)
	{
		chosen = file;
	}

	/**
	 * The file the object was made from, or null for an object not in this list.
	 */
	public synchronized String getFile(Aircraft utility)
	{
		return files.get(utility);
	}

	/**
	 * Adds an object of the chosen file at the position (its bottom centre, x, y, z); a box also
	 * becomes collision surfaces. The object joins the scene, and a dynamic one the physics world,
	 * on the next frame. Without a chosen file nothing is added.
	 */
	public synchronized void addEntry(String name, String type, float[] position)
	{
		final String file = chosen;
		chosen = null;
		if (file == null)
		{
			return;
		}
		final Aircraft utility = NodeFactory.createUtility(file, name, type, position);
		add(utility);
		files.put(utility, file);
		if (type.equals("Box"))
		{
			SurfaceManager.addBoxSurface(utility, position);
		}
		world.attach(new GroupEvent(utility, world.getRootGroup()));
	}

	/**
	 * As {@link #addEntry(String, String, float[])}, with the position as "x,y,z".
	 */
	public void addEntry(String name, String type, String position)
	{
		final StringTokenizer tokens = new StringTokenizer(position, ",");
		final float[] xyz = new float[3];
		for (int i = 0; i < 3; i++)
		{
			xyz[i] = Float.parseFloat(tokens.nextToken().trim());
		}
		addEntry(name, type, xyz);
	}

	/**
	 * Drops the chosen file; the objects stay.
	 */
	@Override
	public void clear()
	{
		chosen = null;
	}

	/**
	 * Takes every object out of the scene and the physics world, and the boxes' surfaces out of
	 * the collision surfaces.
	 */
	public synchronized void removeUtilities()
	{
		for (Aircraft utility : this)
		{
			world.detach(new GroupEvent(utility, world.getRootGroup()));
		}
		removeAllElements();
		files.clear();
		SurfaceManager.clearBoxes();
	}
}
