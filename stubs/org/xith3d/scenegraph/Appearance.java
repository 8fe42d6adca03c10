/* Stand-in for Xith3D's Appearance: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * How a shape looks: material, texture and transparency.
 */
public class Appearance
{
	private Material material;
	private Texture texture;
	private TransparencyAttributes transparencyAttributes;
	/** The texture units by number; unit 0 holds the texture. */
	private final ProjectiveTextureUnit[] textureUnits = new ProjectiveTextureUnit[4];

	/**
	 * The material, or null if none is set.
	 */
	public Material getMaterial()
	{
		return material;
	}

	/**
	 * The material; if none is set and create is true, a new one is set first.
	 */
	public Material getMaterial(boolean create)
	{
		if (material == null && create)
		{
			material = new Material();
		}
		return material;
	}

	/**
	 * @param texture the texture, or null for none
	 */
	public void setTexture(Texture texture)
	{
		this.texture = texture;
	}

	/**
	 * @param textureUnit the unit, or null for none
	 */
	public void setTextureUnit(int unit, ProjectiveTextureUnit textureUnit)
	{
		textureUnits[unit] = textureUnit;
	}

	public ProjectiveTextureUnit getTextureUnit(int unit)
	{
		return textureUnits[unit];
	}

	/**
	 * @param attributes the transparency, or null for an opaque shape
	 */
	public void setTransparencyAttributes(TransparencyAttributes attributes)
	{
		this.transparencyAttributes = attributes;
	}
}
