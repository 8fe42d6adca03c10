package app.physics.bodies;

import org.openmali.vecmath2.Vector3f;

/**
 * A static triangle, or the parallelogram A, B, C, B + C - A, of the physics world's collision
 * geometry.
 */
public final class VertexData
{
	/** Corner A. */
	final Vector3f a;
	/** B - A. */
	final Vector3f edgeB;
	/** C - A. */
	final Vector3f edgeC;
	/** Unit normal of the side bodies are kept on. */
	final Vector3f normal;
	final boolean parallelogram;
	/** How far behind the surface a body is still pushed back out. */
	final float thickness;
	/** Friction factor: how much a sliding body is slowed. */
	final float friction;

	/**
	 * @param crashSensitivity how hard an impact must be to count as a crash; the world detects no
	 *                         crashes, so it is not kept
	 * @param ceiling          whether the surface is a ceiling; its normal already points to the
	 *                         side bodies are kept on, so it is not kept either
	 */
	public VertexData(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
		float nx, float ny, float nz, boolean parallelogram, float thickness, float friction,
		float crashSensitivity, boolean ceiling)
	{
		this.a = new Vector3f(ax, ay, az);
		this.edgeB = new Vector3f(bx - ax, by - ay, bz - az);
		this.edgeC = new Vector3f(cx - ax, cy - ay, cz - az);
		this.normal = new Vector3f(nx, ny, nz);
		this.normal.normalize();
		this.parallelogram = parallelogram;
		this.thickness = thickness;
		this.friction = friction;
	}
}
