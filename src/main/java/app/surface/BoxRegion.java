package app.surface;

/**
 * Describes a rectangular cuboid region (a "box")
 * 
 */
public final class BoxRegion {
	/**
	 * The Z bounds come from addRegion's startZ and endZ, stored in the order given.
	 */
	public float minX;
	public float maxX;
	public float minZ;
	public float maxZ;
	public float height;
}
