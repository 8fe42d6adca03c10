/* Stand-in for Xith3D's TileMode: how an image fills a rectangle. */
package org.xith3d.ui.hud.utils;

/**
 * How an image fills a rectangle.
 */
public enum TileMode
{
	/** Scaled to the rectangle's width and height. */
	STRETCH
}
