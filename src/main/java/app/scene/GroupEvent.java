package app.scene;

import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Node;

/**
 * A node to be attached to or detached from a parent group of the scene.
 */
public final class GroupEvent
{
	private final Node node;
	private final BranchGroup parent;

	public GroupEvent(Node node, BranchGroup parent)
	{
		this.node = node;
		this.parent = parent;
	}

	public Node getNode()
	{
		return node;
	}

	public BranchGroup getParentGroup()
	{
		return parent;
	}
}
