package app.update;

public final class ModelItem extends Item implements Addon {

	public String path;
	
	@Override
	/**
	 * Returns a long description of the item.
	 */
	public final String getDescription() {
		return path + "/" + name; 
	}

	/**
	 * Returns the path to resource.
	 */
	@Override
	public final String getPath() {
		return path;
	}
}
