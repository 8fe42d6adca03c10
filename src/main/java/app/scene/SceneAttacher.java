package app.scene;

import app.scene.Aircraft;
import app.scene.GroupEvent;
import app.scene.EnvironmentNode;
import app.scene.BodyNode;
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
				try{ // Pass a usable aircraft sound to the renderer.

					Aircraft acd = (Aircraft) ge.getNode();

					if (acd!=null) {
						PhysicsBody ps = (PhysicsBody) acd.getSound();
						if (ps!=null && !acd.getSound().isDisposed() && !acd.getSound().isFrozen()) {
							PhysicsWorld.getInstance().refresh(ps);
						}
					}
				}
				catch (Exception e) {}

				// Likewise skipped for nodes that are not BodyNode.
				try { // Pass all sounds of a usable sound group to the renderer.
					BodyNode dsgn = (BodyNode) ge.getNode();

					if (dsgn!=null && !dsgn.getSound().isDisposed() && !dsgn.getSound().isFrozen() )
					{
						BodyGroup sg = (BodyGroup) dsgn.getSound();

						if (sg!=null)
						{
							final int sgLen = sg.getMemberCount();
							for (int j=0; j<sgLen; j++)
								PhysicsWorld.getInstance().refresh(sg.getMember(j));
						}
					}
				}
				catch (Exception e) {}

				try{ // Register the aircraft's sound with the sound cache.
					Aircraft acd = (Aircraft) ge.getNode();

					if (acd!=null) {
						SteppableList.getInstance().register(acd.getSound());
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
