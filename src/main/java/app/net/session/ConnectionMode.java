package app.net.session;

/**
 *  ConnectionMode.java
 *
 *  represent the modes of possible network connections.
 */
public enum ConnectionMode {
    TCP_CLIENT_SERVER,
    UDP_CLIENT_SERVER,
    TCP_UDP_PEER_TO_PEER,
    TCP_UDP_CLIENT_SERVER,
    UNKNOWN_MODE
}
