/*
 * Listens on a UDP socket for serialized status objects and passes each to the connection of the
 * player slot it names. Each datagram is deserialized through a filter that admits Messages and
 * java.lang classes and rejects all others; the result is matched by playerID against the
 * controller's slots and handed to that slot's connection if one exists. Any failure drops the
 * packet, and the loop continues until stopped is set.
 */
package app.net.session;

import Messages.RemoteStatus;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public final class UdpReceiver extends Thread {
    private static final ObjectInputFilter STATUS_FILTER =
            ObjectInputFilter.Config.createFilter("Messages.*;java.lang.*;!*");
    private DatagramPacket packet;
    private byte[] buffer;
    DatagramSocket socket;
    volatile boolean stopped;

    /**
     * A positive port binds that port; zero or a negative value lets the system choose one.
     */
    public UdpReceiver(int port) throws SocketException {
        if (port > 0) {
            socket = new DatagramSocket(port);
        } else {
            socket = new DatagramSocket();
        }

        socket.setReceiveBufferSize(10000);
        // The single 1024-byte buffer is reused for every datagram.
        buffer = new byte[1024];
        packet = new DatagramPacket(buffer, buffer.length);
        stopped = false;
    }

    @Override
    public final void run() {
        while (!stopped) {
            try {
                socket.receive(packet);
                ByteArrayInputStream byteStream = new ByteArrayInputStream(packet.getData());
                ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                objectStream.setObjectInputFilter(STATUS_FILTER);
                RemoteStatus remoteStatus = (RemoteStatus) objectStream.readObject();
                objectStream.close();
                byteStream.close();
                short playerID;
                if (NetworkController.getInstance().getSlots().containsKey(playerID = remoteStatus.playerID) && NetworkController.getInstance().getSlots().get(playerID).connection != null) {
                    NetworkController.getInstance().getSlots().get(playerID).connection.handleStatus(remoteStatus);
                }
            } catch (Exception e) {
                // malformed packets are dropped
            }
        }
    }
}
