/* Stand-in for Xith3D's Material: scene data only, draws nothing. */
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

/**
 * The colors of a lit surface. It keeps copies of the Colorf objects given.
 */
public class Material
{
	private final Colorf ambientColor = new Colorf();
	private final Colorf diffuseColor = new Colorf();
	private final Colorf specularColor = new Colorf();
	private final Colorf emissiveColor = new Colorf();

	public void setAmbientColor(Colorf color)
	{
		ambientColor.set(color);
	}

	public void setDiffuseColor(Colorf color)
	{
		diffuseColor.set(color);
	}

	public void setSpecularColor(Colorf color)
	{
		specularColor.set(color);
	}

	public void setEmissiveColor(Colorf color)
	{
		emissiveColor.set(color);
	}
}
