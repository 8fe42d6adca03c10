/* Stand-in for Xith3D's Texture2DCanvas: a Graphics2D drawing into a texture's BufferedImage. */
package org.xith3d.scenegraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws into a new transparent texture of the given pixel size.
 */
public class Texture2DCanvas
{
	private final Texture2D texture;
	private final Graphics2D graphics;

	public Texture2DCanvas(int width, int height)
	{
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		texture = new Texture2D(new TextureImage2D(image));
		graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public Texture2D getTexture()
	{
		return texture;
	}

	/**
	 * The image drawn into, the same as getTexture().getImage0().
	 */
	public TextureImage2D getImage()
	{
		return texture.getImage0();
	}

	/**
	 * The Graphics2D drawing into the image.
	 */
	public Graphics2D getGraphics()
	{
		return graphics;
	}

	public void setColor(Color color)
	{
		graphics.setColor(color);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		graphics.fillRect(x, y, width, height);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int count)
	{
		graphics.fillPolygon(xPoints, yPoints, count);
	}
}
