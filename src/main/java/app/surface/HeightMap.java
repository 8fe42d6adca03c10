package app.surface;

import java.util.Vector;

import app.physics.bodies.PhysicsWorld;

/**
 * A grid over the physics world's static surfaces, centred on the origin: the ground height at a
 * point, and the surfaces that reach into the cell of a point.
 */
final class HeightMap
{
	private float width;
	private float depth;
	private float cellSize;

	/**
	 * Lays the grid over width x depth metres in cells of cellSize metres.
	 */
	final void init(float width, float depth, float cellSize)
	{
		this.width = width;
		this.depth = depth;
		this.cellSize = cellSize;
	}

	/**
	 * The height of the highest surface at x, z.
	 */
	final float getHeight(float x, float z)
	{
		return PhysicsWorld.getInstance().getSurfaceHeight(x, z);
	}

	/**
	 * The triangles that reach into the cell of x, z; none outside the grid.
	 */
	final Vector getEntries(float x, float z)
	{
		if (Math.abs(x) > 0.5f * width || Math.abs(z) > 0.5f * depth)
		{
			return new Vector();
		}
		final float minX = (float) Math.floor(x / cellSize) * cellSize;
		final float minZ = (float) Math.floor(z / cellSize) * cellSize;
		return PhysicsWorld.getInstance().getTriangles(minX, minZ, minX + cellSize, minZ + cellSize);
	}
}
