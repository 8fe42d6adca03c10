/* Stand-in for Xith3D's BranchGroup: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * A group that is attached to or detached from a scene as a whole.
 */
public class BranchGroup extends Group
{
}
