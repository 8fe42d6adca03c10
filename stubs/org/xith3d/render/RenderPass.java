/* Stand-in for Xith3D's RenderPass: a plain data class, nothing renders it. */
package org.xith3d.render;

/**
 * One pass of the renderer over a part of the scene. The callers only pass it around.
 */
public class RenderPass
{
}
