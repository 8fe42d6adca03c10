package app.update;

/**
 * One add-on of the add-on service's directory: its path on the service and its name, the last
 * part of the path.
 */
final class DirectoryEntry  {
	
	String path;
	
	String name;
	
}
