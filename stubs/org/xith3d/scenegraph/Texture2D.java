/* Stand-in for Xith3D's Texture2D: a texture wrapping one image. */
package org.xith3d.scenegraph;

/**
 * A two-dimensional texture holding one image (level 0).
 */
public class Texture2D extends Texture
{
	private final TextureImage2D image;

	public Texture2D(TextureImage2D image)
	{
		this.image = image;
	}

	/**
	 * The image of level 0.
	 */
	public TextureImage2D getImage0()
	{
		return image;
	}
}
