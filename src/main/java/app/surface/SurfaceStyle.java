package app.surface;

/**
 * Plain holder of public fields with no logic or defaults beyond Java's zero values.
 */
public final class SurfaceStyle {
	public String material;

	public float red;

	public float green;

	public float blue;

	public float scale;

	public float alpha;

	public boolean transparent;

	public String texture;

	public boolean lit;

	public String[] frames;

	public int frameCount;

	public float speed;

	public boolean mipmapped;

	public boolean tiled;

	public boolean animated;
}
