package app.net.session;

import Messages.RemoteStatus;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * A TCP link of the session: on the server one per player, on a client its link to the server.
 * Its thread reads the messages and hands them to the session, as does handleStatus for the
 * statuses UdpReceiver takes for the players of its slots.
 */
public final class Connection extends Thread {
    private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("Messages.*;"
            + "app.net.session.StatusMessage;com.captiveimagination.jgn.message.Message;"
            + "app.heli.core.session.SessionCallbacks;java.lang.*;java.net.InetAddress;java.net.Inet4Address;"
            + "java.net.Inet6Address;!*");

    /** How long the first message may take, in milliseconds. */
    private static final int JOIN_TIMEOUT = 10000;

    final Socket socket;
    private final ObjectOutputStream out;
    private ObjectInputStream in;

    /** On the server the player's id, -1 until he has joined. */
    short playerId = -1;

    /** On the server: the player sends his statuses over this link, so he gets the others' the same way. */
    boolean tcpStatus;

    Connection(Socket socket) throws IOException {
        super("Session connection");
        setDaemon(true);
        this.socket = socket;
        socket.setSoTimeout(JOIN_TIMEOUT);
        socket.setTcpNoDelay(true);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
    }

    /**
     * The next message; the first call reads the stream's header.
     */
    final Object read() throws IOException, ClassNotFoundException {
        if (in == null) {
            in = new ObjectInputStream(socket.getInputStream());
            in.setObjectInputFilter(FILTER);
        }
        return in.readObject();
    }

    /**
     * Sends the message; a link that fails is closed, which ends its thread.
     */
    final synchronized void send(Object message) {
        try {
            out.writeObject(message);
            out.reset();
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    final void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    public final void handleStatus(RemoteStatus status) {
        SessionManager.getInstance().receive(this, status);
    }

    @Override
    public final void run() {
        try {
            // The first message (a player's request to join) within the timeout, the others at
            // any time.
            Object message = read();
            socket.setSoTimeout(0);
            while (true) {
                tcpStatus |= message instanceof RemoteStatus;
                SessionManager.getInstance().receive(this, message);
                message = read();
            }
        } catch (Exception e) {
            // the link closed
        }
        close();
        SessionManager.getInstance().closed(this);
    }
}
