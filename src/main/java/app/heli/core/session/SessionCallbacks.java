package app.heli.core.session;

import java.io.Serializable;

/**
 * The session's skybox: its path (the last part names the place it shows) and its name. The
 * server hands it to each client that joins.
 */
public final class SessionCallbacks implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String skyBoxPath;
	private final String skyBoxName;

	public SessionCallbacks(String skyBoxPath, String skyBoxName)
	{
		this.skyBoxPath = skyBoxPath;
		this.skyBoxName = skyBoxName;
	}

	public final String getSkyBoxPath()
	{
		return skyBoxPath;
	}

	public final String getSkyBoxName()
	{
		return skyBoxName;
	}
}
