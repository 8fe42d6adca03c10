package app.paths;

import java.io.File;

/**
 * Joins a content folder and a file name into one path.
 */
public final class PathResolver
{
	private PathResolver()
	{
	}

	/**
	 * The file's path in the folder, whether or not the folder ends in a separator.
	 */
	public static String resolve(String directory, String name)
	{
		return new File(directory, name).getPath();
	}
}
