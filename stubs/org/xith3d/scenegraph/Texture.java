/* Stand-in for Xith3D's Texture: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * An image put on shapes.
 */
public abstract class Texture
{
}
