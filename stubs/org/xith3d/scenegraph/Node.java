/* Stand-in for Xith3D's Node: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * A node of the scene graph. It knows the group it belongs to.
 */
public abstract class Node
{
	/** The group holding this node, or null. */
	Group parent;
}
