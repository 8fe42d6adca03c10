package Messages;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A player of a session and the helicopter he flies: sent by a client to join (with the
 * session's password), and by the server to tell the players of each other.
 */
public final class PlayerAndHelicopterDescriptionMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	public short id;
	public String playerName;
	/** Address and UDP port the player takes statuses on. */
	public InetAddress inetAddress;
	public int port;
	/** The helicopter's model file, relative to the program's folder. */
	public String helicopterPath;
	public String osName;
	public String password;
	public int version;
	public int subversion;
	public int revision;
}
