/*
 * Converts between ConnectionMode values and their display texts, short labels and numeric
 * indexes. describe and parseMode are inverses on the four real modes, and the join dialog uses
 * them to fill its combo and read it back; toIndex and fromIndex are inverses on 0 to 3. Every
 * unknown input falls to a fixed result: "undefined Mode", "XXX", UNKNOWN_MODE or -1.
 */
package app.net.session;

/**
 * NetworkModes.java
 *
 * Maps each ConnectionMode to its display text, its short name
 * and its index in the mode list, and back.
 * When adding a ConnectionMode, add it to the internal mapping
 * in the functions of this class.
 */
public final class NetworkModes {
    /**
     * parseMode compares against these exact strings, so changing a text changes what it accepts.
     */
    private static String TCP_CLIENT_SERVER_TEXT = "TCP - Client/Server";
    private static String UDP_CLIENT_SERVER_TEXT = "UDP - Client/Server";
    private static String TCP_UDP_PEER_TEXT = "TCP/UDP - Peer to peer";
    private static String TCP_UDP_CLIENT_SERVER_TEXT = "TCP/UDP - Client/Server";

    private static String TCP_SHORT = "TCP";
    private static String UDP_SHORT = "UDP";
    private static String P2P_SHORT = "P2P";
    private static String TCP_UDP_SHORT = "TCP/UDP";

    public static String describe(ConnectionMode cm) {
        String returnval;
        // A null mode fails in the switch; UNKNOWN_MODE reaches default and gets "undefined Mode",
        // which parseMode maps back to UNKNOWN_MODE.
        switch (cm) {
            case TCP_CLIENT_SERVER:
                returnval = TCP_CLIENT_SERVER_TEXT;
                break;
            case UDP_CLIENT_SERVER:
                returnval = UDP_CLIENT_SERVER_TEXT;
                break;
            case TCP_UDP_PEER_TO_PEER:
                returnval = TCP_UDP_PEER_TEXT;
                break;
            case TCP_UDP_CLIENT_SERVER:
                returnval = TCP_UDP_CLIENT_SERVER_TEXT;
                break;
            default:
                returnval = "undefined Mode";
        }
        return returnval;
    }

    /**
     * Short labels, for example P2P for TCP_UDP_PEER_TO_PEER; UNKNOWN_MODE gives XXX.
     */
    public static String shortName(ConnectionMode cm) {
        String returnval;
        switch (cm) {
            case TCP_CLIENT_SERVER:
                returnval = TCP_SHORT;
                break;
            case UDP_CLIENT_SERVER:
                returnval = UDP_SHORT;
                break;
            case TCP_UDP_PEER_TO_PEER:
                returnval = P2P_SHORT;
                break;
            case TCP_UDP_CLIENT_SERVER:
                returnval = TCP_UDP_SHORT;
                break;
            default:
                returnval = "XXX";
        }
        return returnval;
    }

    /**
     * Exact, case-sensitive match on the full display text, and name must be non-null. Example:
     * "TCP - Client/Server" gives TCP_CLIENT_SERVER, while "tcp - client/server" gives
     * UNKNOWN_MODE.
     */
    public static ConnectionMode parseMode(String name) {
        if (name.equals(TCP_UDP_CLIENT_SERVER_TEXT)) {
            return ConnectionMode.TCP_UDP_CLIENT_SERVER;
        } else if (name.equals(TCP_UDP_PEER_TEXT)) {
            return ConnectionMode.TCP_UDP_PEER_TO_PEER;
        } else if (name.equals(UDP_CLIENT_SERVER_TEXT)) {
            return ConnectionMode.UDP_CLIENT_SERVER;
        } else if (name.equals(TCP_CLIENT_SERVER_TEXT)) {
            return ConnectionMode.TCP_CLIENT_SERVER;
        }
        return ConnectionMode.UNKNOWN_MODE;
    }

    /**
     * Indexes follow enum order 0 to 3, not the order of the join dialog's combo, which lists
     * TCP/UDP client/server first.
     */
    public static int toIndex(ConnectionMode mode) {
        int returnval;
        switch (mode) {
            case TCP_CLIENT_SERVER:
                returnval = 0;
                break;
            case UDP_CLIENT_SERVER:
                returnval = 1;
                break;
            case TCP_UDP_PEER_TO_PEER:
                returnval = 2;
                break;
            case TCP_UDP_CLIENT_SERVER:
                returnval = 3;
                break;
            default:
                returnval = -1;
        }
        return returnval;
    }

    /**
     * Inverse of toIndex: fromIndex(toIndex(m)) returns m for the four real modes, while -1 or any
     * value outside 0 to 3 gives UNKNOWN_MODE.
     */
    public static ConnectionMode fromIndex(int i) {
        ConnectionMode returnval;
        switch (i) {
            case 0:
                returnval = ConnectionMode.TCP_CLIENT_SERVER;
                break;
            case 1:
                returnval = ConnectionMode.UDP_CLIENT_SERVER;
                break;
            case 2:
                returnval = ConnectionMode.TCP_UDP_PEER_TO_PEER;
                break;
            case 3:
                returnval = ConnectionMode.TCP_UDP_CLIENT_SERVER;
                break;
            default:
                returnval = ConnectionMode.UNKNOWN_MODE;
        }
        return returnval;
    }
}
