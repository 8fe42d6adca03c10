package Messages;

import java.io.Serializable;

/**
 * Where a player's helicopter is: its position and its rotation matrix (row by row), sent many
 * times a second.
 */
public final class RemoteStatus implements Serializable
{
	private static final long serialVersionUID = 1L;

	public short playerID;
	public float[] position;
	public float[] rotation;
}
