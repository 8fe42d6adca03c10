/*
 * Describes a scene add-on by its name plus four content flags, which addType sets from type
 * strings and getDescription lists.
 */
package app.update;

public final class SceneItem extends Item implements Addon {

	private boolean hasSkyBox = false;
	private boolean hasSkyBox1024 = false;
	private boolean hasSkyBoxHD = false;
	private boolean hasScene3D = false;
	
	@Override
	/**
	 * Returns a long description of the item.
	 */
	public final String getDescription()  {
		// Example: with SkyBox and Scene3D set, the result is "name( SkyBox 3D )"; the order comes
		// from these checks, not from the order of addType calls.
		String ret = name + "( ";
		
		if (hasSkyBox1024) ret += "1024 ";
		if (hasSkyBox) ret += "SkyBox ";
		if (hasSkyBoxHD) ret += "HD ";
		if (hasScene3D) ret += "3D ";
		
		ret += ")";
		
		return ret; 
	}

	/**
	 * Returns the path to resource.
	 */
	@Override
	public final String getPath()  {
		// Scenes expose no resource path, so callers get an empty string.
		return "";
	}
	
	public final void addType(String type)  {
		// Matching ignores case but needs the whole string; an unknown type is only printed and
		// sets no flag.
		if (type.equalsIgnoreCase("SkyBox")) {
			hasSkyBox = true;
		} else if (type.equalsIgnoreCase("SkyBox1024")) {
			hasSkyBox1024 = true;
		} else if (type.equalsIgnoreCase("SkyBoxHD")) {
			hasSkyBoxHD = true;
		} else if (type.equalsIgnoreCase("Scene3D")) {
			hasScene3D = true;
		} else {
			System.out.println("Unknown type");
		}
	}
}
