/* Stand-in for Xith3D's Group: scene data only, draws nothing. */
package org.xith3d.scenegraph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node holding child nodes. A node belongs to at most one group.
 */
public class Group extends Node
{
	private final List<Node> children = new ArrayList<Node>();

	/**
	 * @throws IllegalStateException if the node already belongs to a group
	 */
	public synchronized void addChild(Node node)
	{
		if (node.parent != null)
		{
			throw new IllegalStateException("The node already has a parent group");
		}
		children.add(node);
		node.parent = this;
	}

	/**
	 * @throws IllegalArgumentException if the node is not a child of this group
	 */
	public synchronized void removeChild(Node node)
	{
		if (!children.remove(node))
		{
			throw new IllegalArgumentException("The node is not a child of this group");
		}
		node.parent = null;
	}

	public synchronized int numChildren()
	{
		return children.size();
	}

	public synchronized Node getChild(int index)
	{
		return children.get(index);
	}
}
