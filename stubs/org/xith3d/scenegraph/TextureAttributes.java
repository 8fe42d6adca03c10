/* Stand-in for Xith3D's TextureAttributes: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * How a texture unit applies its texture; here only the texture coordinate transform.
 */
public class TextureAttributes
{
	private final Transform3D textureTransform = new Transform3D();

	/**
	 * The live transform of the texture coordinates, the identity at first.
	 */
	public Transform3D getTextureTransform()
	{
		return textureTransform;
	}
}
