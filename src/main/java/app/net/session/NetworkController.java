package app.net.session;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ui.UrlEncoder;

/**
 * The session's player slots, by player id, and its entry in the public session list.
 */
public final class NetworkController {
    /** The session list; an entry lies below it under the session's key. */
    private static final String LIST_URL = "http://flightsim.example/sessions/sessions.php/";

    private static NetworkController instance = null;

    /** Read by UdpReceiver while the session's threads change it. */
    private final Map<Short, PlayerSlot> slots = new ConcurrentHashMap<Short, PlayerSlot>();

    public static synchronized NetworkController getInstance() {
        if (instance == null) {
            instance = new NetworkController();
        }
        return instance;
    }

    private NetworkController() {
    }

    public final Map<Short, PlayerSlot> getSlots() {
        return slots;
    }

    /**
     * "remove" takes the session off the public session list; any other request ("update") lists
     * it as it is now.
     */
    public final void request(String action) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlEncoder.service(LIST_URL
                    + SessionManager.getInstance().getServerKey())).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (action.equals("remove")) {
                connection.setRequestMethod("DELETE");
            } else {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(SessionManager.getInstance().getListing().getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (IOException e) {
            System.out.println("Session list (" + action + "): " + e);
        }
    }
}
