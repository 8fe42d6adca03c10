package app.heli.core.config;

import app.heli.config.ProjectFile;
import app.util.AppPaths;

/**
 * The console server's stored session, ServerSettings.xml in the settings folder: the session's
 * name, key and port, its skybox, internet or local net, and its password.
 */
public final class ServerSettings extends ProjectFile
{
	private static ServerSettings instance;

	public static ServerSettings getInstance()
	{
		if (instance == null)
		{
			instance = new ServerSettings();
		}

		return instance;
	}

	private ServerSettings()
	{
		super(AppPaths.getSettingsDirectory() + "ServerSettings.xml");
	}

	public final boolean hasStoredSession()
	{
		return getSessionName().length() > 0;
	}

	public final String getSessionName()
	{
		return getString("SessionName", false, "");
	}

	public final String getServerKey()
	{
		return getString("ServerKey", false, "");
	}

	public final int getPort()
	{
		return getInt("Port", false, 0);
	}

	public final String getSkyBoxName()
	{
		return getString("SkyBoxName", false, "");
	}

	public final String getSkyBoxPath()
	{
		return getString("SkyBoxPath", false, "");
	}

	public final boolean isInternet()
	{
		return getBoolean("Internet", false);
	}

	public final String getPassword()
	{
		return getString("Password", false, "");
	}

	/**
	 * Stores the session's settings, replacing the stored ones.
	 */
	public final void store(String sessionName, String serverKey, int port, String skyBoxName, String skyBoxPath,
			boolean internet, String password)
	{
		setString("SessionName", sessionName);
		setString("ServerKey", serverKey);
		setInt("Port", port);
		setString("SkyBoxName", skyBoxName);
		setString("SkyBoxPath", skyBoxPath);
		setBoolean("Internet", internet);
		setString("Password", password);
		save();
	}
}
