package app.collision;

/**
 * The collision shape of an object: boxes, each a row of six values, the minimum and maximum of
 * X, then of Y, then of Z, relative to the object's position.
 */
public final class ColliderMesh
{
	private final float[][] boxes;

	public ColliderMesh(float[][] boxes)
	{
		this.boxes = boxes;
	}

	public float[][] getBoxes()
	{
		return boxes;
	}
}
