package app.net.session;

import com.captiveimagination.jgn.message.Message;

/**
 * StatusMessage.java
 * <p/>
 * This class defines the structure for
 * sending status with connecting or ready
 * over the network.
 */
public final class StatusMessage extends Message {
    // Status fields
    public short playerId;
    public boolean connected;
    public boolean ready;

    public StatusMessage(short playerId, boolean connected, boolean ready) {
        this.playerId = playerId;
        this.connected = connected;
        this.ready = ready;
    }
}
