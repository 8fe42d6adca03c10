package Messages;

import java.io.Serializable;

/**
 * A line of chat: a client sends it to the server, which passes it on to the other players with
 * the sender's id.
 */
public final class ChatMessage implements Serializable
{
	private static final long serialVersionUID = 1L;

	public short playerId;
	public String text;

	public ChatMessage(short playerId, String text)
	{
		this.playerId = playerId;
		this.text = text;
	}
}
