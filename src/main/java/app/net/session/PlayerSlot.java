package app.net.session;

import app.scene.Aircraft;

/**
 * PlayerSlot.java
 *
 * This class represents a player slot. It might
 * be connected or not.
 */

public final class PlayerSlot {

    public PlayerDescriptor player;
    public Aircraft stats;
    protected Connection listener;
    public boolean active;

}
