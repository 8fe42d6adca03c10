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
    public Aircraft aircraft;
    protected Connection connection;
    public boolean active;

}
