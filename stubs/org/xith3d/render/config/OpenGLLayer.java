/* Stand-in for Xith3D's OpenGLLayer: the stand-in has no OpenGL, so one layer only. */
package org.xith3d.render.config;

/**
 * The library a view is drawn with.
 */
public enum OpenGLLayer
{
	/** A plain Swing component. */
	SWING
}
