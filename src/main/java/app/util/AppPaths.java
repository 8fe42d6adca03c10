package app.util;

import java.io.File;

/**
 * Places every folder of the program under one base folder: the system property app.home, else
 * the working directory. Each path ends in a separator; a missing folder is created.
 */
public final class AppPaths
{
	private AppPaths()
	{
	}

	public static String getBasePath()
	{
		return folder(System.getProperty("app.home", System.getProperty("user.dir")));
	}

	public static String getSettingsDirectory()
	{
		return folder(getBasePath() + "settings");
	}

	public static String getConfigDirectory()
	{
		return folder(getBasePath() + "config");
	}

	public static String getLogDirectory()
	{
		return folder(getBasePath() + "logs");
	}

	public static String getModelsDirectory()
	{
		return folder(getBasePath() + "models");
	}

	public static String getAirportsDirectory()
	{
		return folder(getBasePath() + "airports");
	}

	public static String getScenesDirectory()
	{
		return folder(getBasePath() + "scenes");
	}

	public static String getFlightsDirectory()
	{
		return folder(getBasePath() + "flights");
	}

	public static String getUtilsDirectory()
	{
		return folder(getBasePath() + "utils");
	}

	public static String getSoundDirectory()
	{
		return folder(getBasePath() + "sound");
	}

	/**
	 * The sound a balloon makes when it pops.
	 */
	public static String getBalloonSound()
	{
		return getSoundDirectory() + "balloon.wav";
	}

	public static String getCurvesDirectory()
	{
		return folder(getBasePath() + "curves");
	}

	private static String folder(String path)
	{
		File dir = new File(path);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
