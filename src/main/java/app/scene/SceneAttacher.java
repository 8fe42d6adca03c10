package app.scene;

import app.physics.bodies.PhysicsBody;
import app.physics.bodies.PhysicsWorld;
import app.physics.bodies.BodyGroup;
import app.heli.engine.system.World;
import app.sound.SteppableList;

import java.util.Vector;

import org.xith3d.render.RenderPass;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Node;

public final class SceneAttacher {

	private Vector renderNodes;
	private Vector entries;

	/** This attacher manages all the given groups of this world. */
	private World world;

	private static SceneAttacher instance;

	public static SceneAttacher getInstance() {
		if (instance == null) {
			instance = new SceneAttacher();
		}

		return instance;
	}

	private SceneAttacher()
	{}

	public final void setWorld(World world) {
		this.world = world;
	}


	/**
	 * setWorld must be called first. Each item is taken from index 0 and removed, so the lists
	 * shrink as they are processed. The outer loops repeat until the lists are empty, which also
	 * covers items appended during a pass.
	 */
	public final void attachAll()
	{
		renderNodes = world.getRenderNodesToAttach();

		// Attach all render nodes of the static list.
		while (renderNodes.size() > 0)
		{
			final int len = renderNodes.size();

			for (int i = 0; i < len; i++)
			{
				// Retrieve next node.
				final EnvironmentNode rn = (EnvironmentNode) renderNodes.elementAt(0);
				final RenderPass rp = rn.getRenderPass();

				// The render pass is registered before its group joins the root group.
				if (rp != null) world.getEnvironment().addRenderPass(rp);

				// Remove the node from the list.
				renderNodes.remove(rn);

				final Group group = rn.getGroup();
				if  (group != null)
					addNode(group, world.getRootGroup());
			}
		}

		// ----------------------------------------------------------------

		entries = world.getGroupEventsToAttach();

		// Attach all groups of the dynamic list.
		while (entries.size() > 0)
		{
			final int len = entries.size();

			for (int i = 0; i < len; i++)
			{
				// Retrieve next group.
				final GroupEvent ge = (GroupEvent) entries.elementAt(0);

				// Add the group.
				addNode(ge.getNode(), ge.getParentGroup());

				// Remove it from the packet.
				entries.remove(ge);

				// The cast throws for nodes that are not Aircraft. The empty catch turns it into a
				// skip.
				try{ // Pass a usable aircraft body to the physics world.

					Aircraft aircraft = (Aircraft) ge.getNode();

					if (aircraft!=null) {
						PhysicsBody body = aircraft.getBody();
						if (body!=null && !aircraft.getBody().isDisposed() && !aircraft.getBody().isFrozen()) {
							PhysicsWorld.getInstance().refresh(body);
						}
					}
				}
				catch (Exception e) {}

				// Likewise skipped for nodes that are not BodyNode.
				try { // Pass all bodies of a usable body group to the physics world.
					BodyNode bodyNode = (BodyNode) ge.getNode();

					if (bodyNode!=null && !bodyNode.getBody().isDisposed() && !bodyNode.getBody().isFrozen() )
					{
						BodyGroup group = (BodyGroup) bodyNode.getBody();

						if (group!=null)
						{
							final int count = group.getMemberCount();
							for (int j=0; j<count; j++)
								PhysicsWorld.getInstance().refresh(group.getMember(j));
						}
					}
				}
				catch (Exception e) {}

				try{ // Register the aircraft's body with the steppable list.
					Aircraft aircraft = (Aircraft) ge.getNode();

					if (aircraft!=null) {
						SteppableList.getInstance().register(aircraft.getBody());
					}
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Failures are printed and swallowed, so one bad node does not stop the rest of the batch.
	 */
	private static void addNode(Node n, BranchGroup bg) {
		try {

			bg.addChild(n);

		}
		catch (Exception e) {
			System.out.println("Problems in addNode");
		}
	}

}
