package app.library;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.AppPaths;

/**
 * The installed entries: what the content folders under the base folder hold when the library is
 * made. Airports, helicopters and utilities lie in a folder of their own beside their file
 * ("models/Trainer/Trainer.xml"), scenes lie in the scenes folder itself ("scenes/Park.xml").
 */
public final class ObjectLibrary
{
	private final Set<String> names = new HashSet<String>();

	public ObjectLibrary()
	{
		addNames(findEntries(AppPaths.getAirportsDirectory(), false));
		addNames(findEntries(AppPaths.getModelsDirectory(), false));
		addNames(findEntries(AppPaths.getUtilsDirectory(), false));
		addNames(findEntries(AppPaths.getScenesDirectory(), true));
	}

	private void addNames(List<String> paths)
	{
		for (String path : paths)
		{
			names.add(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
		}
	}

	/**
	 * Whether an entry of this name is installed, e.g. "Trainer".
	 */
	public boolean contains(String name)
	{
		return names.contains(name);
	}

	/**
	 * The entry files in one content folder, by name, with "/" between folders: with flat (the
	 * scenes folder) the folder's own ".xml" files, else each sub folder's ".xml" file of the same
	 * name.
	 */
	public static List<String> findEntries(String folder, boolean flat)
	{
		List<String> entries = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		if (files == null)
		{
			return entries;
		}
		Arrays.sort(files);
		for (File file : files)
		{
			File entry = flat ? file : new File(file, file.getName() + ".xml");
			if (entry.isFile() && entry.getName().endsWith(".xml"))
			{
				entries.add(entry.getAbsolutePath().replace(File.separatorChar, '/'));
			}
		}
		return entries;
	}
}
