/* Stand-in for Xith3D's ProjectiveTextureUnit: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * A texture projected onto the scene, e.g. a surface texture seen from above.
 */
public class ProjectiveTextureUnit
{
	private final Texture texture;
	private final TextureAttributes textureAttributes = new TextureAttributes();

	public ProjectiveTextureUnit(Texture texture)
	{
		this.texture = texture;
	}

	public TextureAttributes getTextureAttributes()
	{
		return textureAttributes;
	}
}
