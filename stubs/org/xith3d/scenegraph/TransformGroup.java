/* Stand-in for Xith3D's TransformGroup: scene data only, draws nothing. */
package org.xith3d.scenegraph;

/**
 * A group whose children are placed by a transform.
 */
public class TransformGroup extends Group
{
	private final Transform3D transform = new Transform3D();

	/**
	 * A group translated to (x, y, z).
	 */
	public TransformGroup(float x, float y, float z)
	{
		setPosition(x, y, z);
	}

	/**
	 * The live transform; call {@link #updateTransform()} after changing it.
	 */
	public Transform3D getTransform()
	{
		return transform;
	}

	/**
	 * Sets the translation of the transform.
	 */
	public void setPosition(float x, float y, float z)
	{
		transform.setTranslation(x, y, z);
	}

	/**
	 * Tells the group its transform changed. Nothing is drawn here, so there is nothing to push.
	 */
	public void updateTransform()
	{
	}
}
