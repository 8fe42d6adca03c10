package app.scene;

import app.physics.bodies.PhysicsBody;
import app.physics.bodies.PhysicsWorld;
import app.heli.engine.system.World;
import app.sound.SoundBase;
import app.sound.SteppableList;

import java.util.Vector;

import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Node;

public final class SceneDetacher {

	private Vector renderNodes;
	private Vector entries;

	/** This detacher manages all the given groups of this world. */
	private World world;

	private static SceneDetacher instance;

	private SceneDetacher()
	{
	}

	public final void setWorld(World world)
	{
		this.world = world;
	}

	public static SceneDetacher getInstance() {
		if (instance == null) {
			instance = new SceneDetacher();
		}

		return instance;
	}

	/**
	 * Mirrors attachAll: takes index 0, removes it, and repeats until the lists are empty.
	 */
	public final void detachAll()
	{
		renderNodes = world.getRenderNodesToDetach();

		// Detach all groups in the static list.
		while (renderNodes.size() > 0)
		{
			final int len = renderNodes.size();

			for (int i = 0; i < len; i++)
			{
				// Retrieve next node.
				final EnvironmentNode rn = (EnvironmentNode) renderNodes.elementAt(0);
				final RenderPass rp = rn.getRenderPass();

				if (rp != null) world.getEnvironment().removeRenderPass(rp);

				// Remove the node from the list.
				renderNodes.remove(rn);

				final Group group = rn.getGroup();
				if (group != null)
					removeNode(group, world.getRootGroup());
			}

			// Asks for a collection after each pass over detached nodes.
			System.gc();
		}

		// ----------------------------------------------------------------

		entries = world.getGroupEventsToDetach();

		// Detach all groups in the dynamic list.
		while (entries.size() > 0)
		{
			final int len = entries.size();

			for (int i = 0; i < len; i++)
			{
				// Retrieve next group.
				final GroupEvent ge = (GroupEvent) entries.elementAt(0);

				final Node n = ge.getNode();

				// An aircraft's sounds are stopped and unregistered from the cache before its node
				// leaves the scene graph.
				if (n instanceof Aircraft) {

					final Aircraft aircraft = (Aircraft) n;

					// Stop all the sounds of this aircraft.
					final Vector sounds = aircraft.getSounds();
					final int len2 = sounds.size();
					for (int j = 0; j < len2; j++) {
						// One failing sound is printed and the remaining sounds are still stopped.
						try {
							((SoundBase) sounds.get(j)).stop();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Remove the aircraft's body from the steppable list.
					SteppableList.getInstance().unregister(aircraft);

					removeNode(ge.getNode(), ge.getParentGroup());

					// Remove it from the packet.
					entries.remove(ge);

					try{ // Hand the detached aircraft's body to the physics world.
						if (aircraft!=null) {

							PhysicsBody body = aircraft.getBody();
							if (body!=null) {
								PhysicsWorld.getInstance().stop(body);
							}

							PhysicsWorld.getInstance().refresh(aircraft.getBody());
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					// Remove the group.
					removeNode(ge.getNode(), ge.getParentGroup());

					// Remove it from the packet.
					entries.remove(ge);
				}
			}

			System.gc();
		}
	}

	/**
	 * Exceptions are ignored silently, e.g. when the node is not a child of bg.
	 */
	private static void removeNode(Node n, BranchGroup bg)
	{
		try {
			bg.removeChild(n);
		}
		catch (Exception e){}
	}

}
