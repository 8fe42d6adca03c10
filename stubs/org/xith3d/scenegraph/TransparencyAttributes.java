/* Stand-in for Xith3D's TransparencyAttributes: only the type is used (the callers pass null). */
package org.xith3d.scenegraph;

/**
 * How a shape is blended with what lies behind it.
 */
public class TransparencyAttributes
{
}
