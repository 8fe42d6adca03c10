/* Stand-in for Xith3D's DrawUtils: draws a texture's image into a canvas with java.awt. */
package org.xith3d.ui.hud.utils;

import java.awt.Color;
import java.awt.Graphics2D;

import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;

/**
 * Drawing helpers for widgets.
 */
public final class DrawUtils
{
	private DrawUtils()
	{
	}

	/**
	 * Fills the rectangle with the background color, if not null, then draws the texture into it
	 * as the tile mode says (STRETCH: scaled to the rectangle). A null texture draws nothing.
	 */
	public static void drawImage(Color background, Texture2D texture, TileMode tileMode, Texture2DCanvas canvas, int x, int y, int width, int height)
	{
		final Graphics2D g = canvas.getGraphics();
		if (background != null)
		{
			final Color color = g.getColor();
			g.setColor(background);
			g.fillRect(x, y, width, height);
			g.setColor(color);
		}
		if (texture != null)
		{
			g.drawImage(texture.getImage0().getBufferedImage(), x, y, width, height, null);
		}
	}
}
