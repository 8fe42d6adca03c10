/*
 * Plain data holder for a placed shape: name, position, rotation, texture path and frames, and
 * surface and rendering flags.
 */
package app.surface;

public final class SurfaceStyle {
	public String shapeName;

	public float x;

	public float y;

	public float z;

	public float crashSensitivity;

	public float rotation;

	public boolean billboard;

	public String path;

	public boolean groundType;

	public String[] frames;

	public int frameSeconds;

	public float frictionFactor;

	public boolean ceiling;

	public boolean shadowOnGround;

	public boolean crashObject;
}
