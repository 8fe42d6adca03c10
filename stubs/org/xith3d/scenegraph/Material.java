/* Stand-in for Xith3D's Material: scene data only, draws nothing. */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

/**
 * The colors of a lit surface. It keeps the Colorf objects given, not copies.
 */
public class Material
{
	private Colorf ambientColor;
	private Colorf diffuseColor;
	private Colorf specularColor;
	private Colorf emissiveColor;

	public void setAmbientColor(Colorf color)
	{
		ambientColor = color;
	}

	public void setDiffuseColor(Colorf color)
	{
		diffuseColor = color;
	}

	public void setSpecularColor(Colorf color)
	{
		specularColor = color;
	}

	public void setEmissiveColor(Colorf color)
	{
		emissiveColor = color;
	}
}
