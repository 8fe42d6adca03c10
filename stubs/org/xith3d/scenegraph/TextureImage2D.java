/* Stand-in for Xith3D's TextureImage2D: wraps a java.awt.image.BufferedImage. */
package org.xith3d.scenegraph;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * The pixels of a texture.
 */
public class TextureImage2D
{
	private final BufferedImage image;

	public TextureImage2D(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getBufferedImage()
	{
		return image;
	}

	/**
	 * Makes the whole image transparent.
	 *
	 * @param markDirty ignored: the stand-in has no texture memory to update
	 * @param dirtyArea ignored, may be null
	 */
	public void clear(boolean markDirty, Rectangle dirtyArea)
	{
		clear(this, 0, 0, image.getWidth(), image.getHeight(), markDirty, dirtyArea);
	}

	/**
	 * Makes the rectangle (x, y, width, height) of this image transparent.
	 *
	 * @param source ignored, the callers pass this image
	 * @param markDirty ignored: the stand-in has no texture memory to update
	 * @param dirtyArea ignored, may be null
	 */
	public void clear(TextureImage2D source, int x, int y, int width, int height, boolean markDirty, Rectangle dirtyArea)
	{
		final Graphics2D g = image.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(x, y, width, height);
		g.dispose();
	}
}
