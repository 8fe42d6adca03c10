/* Stand-in for Xith3D's TextureLoader: reads images with javax.imageio.ImageIO. */
package org.xith3d.loaders.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.TextureImage2D;

/**
 * Loads image files (PNG, JPEG, GIF, BMP) as textures.
 */
public final class TextureLoader
{
	private static final TextureLoader INSTANCE = new TextureLoader();

	private TextureLoader()
	{
	}

	public static TextureLoader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the texture, or null (with a message) if the URL is null or holds no readable image
	 */
	public Texture2D loadTexture(URL url)
	{
		try
		{
			return toTexture((url == null) ? null : ImageIO.read(url), url);
		}
		catch (IOException e)
		{
			System.err.println("Can't read texture " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 *
	 * @return the texture, or null (with a message) if the stream holds no readable image
	 */
	public Texture2D loadTexture(InputStream in)
	{
		try (InputStream stream = in)
		{
			return toTexture(ImageIO.read(stream), stream);
		}
		catch (IOException e)
		{
			System.err.println("Can't read texture: " + e);
			return null;
		}
	}

	private static Texture2D toTexture(BufferedImage image, Object source)
	{
		if (image == null)
		{
			System.err.println("No readable image in " + source);
			return null;
		}
		return new Texture2D(new TextureImage2D(image));
	}
}
