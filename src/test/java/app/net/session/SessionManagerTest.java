/*
 * Drives one session from start to end against a real console server process. The tests run in
 * their @Order order because each relies on what the one before left: the server started in start,
 * Alice joined in 2, and Bob's Peer was made in 3 and reused through 7. The server quits in 7, and
 * the pilots dialog opened in 8 is reused in 9. Peer speaks the session protocol itself:
 * Java-serialized objects over TCP and RemoteStatus packets over UDP to the same port number.
 */
package app.net.session;

import static app.settings.Dialogs.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.openmali.vecmath2.Vector3f;

import Messages.ChatMessage;
import Messages.PlayerAndHelicopterDescriptionMessage;
import Messages.RemoteStatus;
import app.heli.core.main.Client;
import app.mode.Mode;
import app.mode.ModeManager;
import app.settings.Dialogs;
import app.view.ViewManager;

/**
 * A client joins the console server, run as its own process on this machine, and meets a second
 * player, whom the test plays with the session's messages: password, pilots, chat, statuses and
 * the end of the session. Then the client hosts a session itself and removes a pilot who joined,
 * whose helicopter the camera followed, and one who joins without a name.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class SessionManagerTest extends Client
{
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/**
	 * Shared by all tests as the server's home, holding status.log and the logs directory, and the
	 * flight file of test 5.
	 */
	@TempDir
	static Path home;

	private static ServerConsole server;
	private static int port;
	private static Peer bob;

	@BeforeAll
	static void start() throws Exception
	{
		// A free loopback port, used by the console server and later by the session the client
		// hosts.
		port = ServerConsole.freePort();
		// Answers the server's prompts in order; the password pw123 is the one the successful join
		// below uses.
		server = new ServerConsole(home.toFile(), "L\nTest session\n" + port + "\npw123\n");
		server.awaitOutput("Server successfully started.");
	}

	@AfterAll
	static void stop() throws Exception
	{
		// Ends any session the client still holds before the server process is stopped.
		SessionManager.getInstance().stopSession(null);
		server.stop();
	}

	private static void join(String password)
	{
		// Joins as Alice on loopback at the server's port in TCP/UDP client-server mode, with the
		// given password.
		SessionManager.getInstance().startSession(window, "Alice", LOOPBACK.getHostAddress(), port, 0, false,
				ConnectionMode.TCP_UDP_CLIENT_SERVER, password, null, window.getWorld(), "", null);
	}

	@Test
	@Order(1)
	void aWrongPasswordIsRefusedWithItsMessage() throws Exception
	{
		// invokeLater rather than invokeAndWait, so the test thread is free to find and close the
		// message the refused join shows.
		SwingUtilities.invokeLater(() -> join("wrong"));
		JDialog message = Dialogs.message();
		assertEquals("Wrong password.", find(message, JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeAndWait(message::dispose);
		assertFalse(SessionManager.getInstance().isActive());
		server.awaitOutput("Refused a player");
	}

	@Test
	@Order(2)
	void theClientJoinsWithThePasswordAndTheServerListsIt() throws Exception
	{
		SwingUtilities.invokeLater(() -> join("pw123"));
		Client.await(() -> ModeManager.getInstance().getMode() == Mode.ONLINE_CLIENT);
		assertTrue(SessionManager.getInstance().isActive());
		server.type("I\n");
		server.awaitOutput("Alice (Trainer)");
		// Alice also appears in status.log and in the first file of the logs directory.
		assertTrue(read(home.resolve("status.log")).contains("Alice"));
		assertTrue(read(Files.list(home.resolve("logs")).findFirst().get()).contains("Alice joined"));
	}

	@Test
	@Order(3)
	void thePilotsListShowsBothPlayers() throws Exception
	{
		// Bob joins over his own socket; among the messages he receives is Alice's description.
		bob = new Peer("Bob");
		assertEquals("Alice", bob.read(PlayerAndHelicopterDescriptionMessage.class).playerName);
		PilotsDialog pilots = Dialogs.await(PilotsDialog.class);
		JTable table = find(pilots, JTable.class).get(0);
		// The pilots dialog lists Alice in row 0 and, once he is added, Bob in row 1.
		Client.await(() -> table.getRowCount() == 2 && "Bob".equals(table.getValueAt(1, 0)));
		assertEquals("Alice", table.getValueAt(0, 0));
	}

	@Test
	@Order(4)
	void chatReachesTheOtherPlayer() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> SessionManager.getInstance().showChat());
		ChatDialog chat = Dialogs.await(ChatDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			find(chat, JTextField.class).get(0).setText("Hello Bob");
			// Clicks the Send button, found by its label among the chat dialog's buttons.
			for (JButton button : find(chat, JButton.class))
			{
				if (button.getText().equals("Send"))
				{
					button.doClick();
				}
			}
		});
		ChatMessage received = bob.read(ChatMessage.class);
		assertEquals("Hello Bob", received.text);
		// The message carries Alice's assigned player id.
		assertEquals(SessionManager.getInstance().getLocalPlayer().getId(), received.playerId);

		bob.send(new ChatMessage(bob.id, "Hello Alice"));
		JTextPane text = find(chat, JTextPane.class).get(0);
		// Bob's reply shows in the chat pane with his name followed by an opening parenthesis.
		Client.await(() -> text.getText().contains("Bob (") && text.getText().contains("Hello Alice"));
	}

	@Test
	@Order(5)
	void noFlightIsReplayedDuringTheSession() throws Exception
	{
		Path flight = home.resolve("hover.flight");
		// A one-line flight file; replaying it during the session must leave the mode at
		// ONLINE_CLIENT.
		Files.write(flight, "0 5 0 1 0 0 0 1 0 0 0 1\n".getBytes("UTF-8"));
		window.getWorld().replayFlight(flight.toString());
		assertEquals(Mode.ONLINE_CLIENT, ModeManager.getInstance().getMode());
	}

	@Test
	@Order(6)
	void statusesMoveTheOtherPlayersHelicopter() throws Exception
	{
		RemoteStatus status = new RemoteStatus();
		status.playerID = bob.id;
		status.position = new float[] { 10f, 20f, 30f };
		// Identity rotation, so only the position changes.
		status.rotation = new float[] { 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f };
		bob.sendUdp(status);
		// Bob's helicopter as the client holds it; its position is polled until it reaches (10,
		// 20, 30).
		Vector3f position = SessionManager.getInstance().getPlayers().get(bob.id).aircraft.getBody().getPosition();
		Client.await(() -> position.getX() == 10f && position.getY() == 20f && position.getZ() == 30f);

		// The client sends its own status to the UDP port Bob gave when he joined. x is compared
		// within 0.5 since the helicopter can move between sending and reading.
		RemoteStatus alice = bob.receiveUdp();
		assertEquals(SessionManager.getInstance().getLocalPlayer().getId(), alice.playerID);
		assertEquals(window.getWorld().getAircraft().getBody().getPosition().getX(), alice.position[0], 0.5f);
	}

	@Test
	@Order(7)
	void theClientsSeeTheSessionEndWhenTheServerStops() throws Exception
	{
		// Quitting the server ends the session. The client shows the ended message, leaves the
		// session and returns to DEFAULT mode, and Bob's stream reaches its end.
		server.type("Q\n");
		JDialog message = Dialogs.message();
		assertEquals("The session has ended.", find(message, JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeAndWait(message::dispose);
		assertFalse(SessionManager.getInstance().isActive());
		assertEquals(Mode.DEFAULT, ModeManager.getInstance().getMode());
		assertThrows(EOFException.class, () -> bob.read(Object.class));
		server.awaitOutput("Good bye.");
	}

	@Test
	@Order(8)
	void theClientHostsASessionAndRemovesAPilotWhomTheCameraFollowed() throws Exception
	{
		JoinSessionDialog join = Dialogs.open(window, "joinSession", JoinSessionDialog.class);
		List<JTextField> fields = find(join, JTextField.class);
		Dialogs.confirm(join, () -> {
			// An empty host with the same port and the name Alice; the mode check below shows the
			// client then hosts the session.
			fields.get(0).setText("");
			fields.get(1).setText(String.valueOf(port));
			fields.get(2).setText("Alice");
		});
		assertEquals(Mode.ONLINE_SERVER, ModeManager.getInstance().getMode());
		Peer carol = new Peer("Carol");
		assertEquals("Alice", carol.read(PlayerAndHelicopterDescriptionMessage.class).playerName);
		PilotsDialog pilots = Dialogs.await(PilotsDialog.class);
		JTable table = find(pilots, JTable.class).get(0);
		Client.await(() -> table.getRowCount() == 2 && "Carol".equals(table.getValueAt(1, 0)));
		// Selecting Carol's row makes the camera follow her helicopter.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
		assertSame(SessionManager.getInstance().getPlayers().get(carol.id).aircraft, ViewManager.getInstance().getFollowed());
		// Removing her closes her connection, drops her row and turns the camera back to Alice's
		// own helicopter.
		SwingUtilities.invokeAndWait(() -> Dialogs.button(pilots, "removePlayer").doClick());
		assertThrows(EOFException.class, () -> carol.read(Object.class));
		Client.await(() -> table.getRowCount() == 1 && ViewManager.getInstance().getFollowed() == window.getWorld().getAircraft());
	}

	@Test
	@Order(9)
	void aPilotWithoutANameHasNoRowAndLeavesNoneBehind() throws Exception
	{
		// Reuses the pilots dialog and the hosted session left by test 8.
		PilotsDialog pilots = Dialogs.await(PilotsDialog.class);
		JTable table = find(pilots, JTable.class).get(0);
		Peer nameless = new Peer("");
		Client.await(() -> SessionManager.getInstance().getPlayers().containsKey(nameless.id));
		int[] rows = new int[1];
		// Refreshes on the event thread and reads the row count there; the array carries the count
		// out of the lambda. Only Alice's row remains.
		SwingUtilities.invokeAndWait(() -> {
			pilots.refreshTable();
			rows[0] = table.getRowCount();
		});
		assertEquals(1, rows[0]);
	}

	private static String read(Path file) throws Exception
	{
		return new String(Files.readAllBytes(file), "UTF-8");
	}

	/**
	 * A second player that speaks the session's messages itself: joined over TCP with the
	 * session's password, statuses over UDP, each read waiting at most five seconds.
	 */
	private static final class Peer
	{
		private final DatagramSocket udp;
		private final ObjectOutputStream out;
		private final ObjectInputStream in;
		/**
		 * The id the session assigned, read from its first reply.
		 */
		private final short id;

		Peer(String name) throws Exception
		{
			// Bound to an ephemeral loopback port, which the join message gives as the status
			// port; each receive waits at most 5 seconds.
			udp = new DatagramSocket(0, LOOPBACK);
			udp.setSoTimeout(5000);
			Socket socket = new Socket(LOOPBACK, port);
			socket.setSoTimeout(5000);
			out = new ObjectOutputStream(socket.getOutputStream());
			// Id -1 until the session assigns one.
			PlayerDescriptor player = new PlayerDescriptor((short) -1, name, LOOPBACK, udp.getLocalPort(), "test");
			player.setHelicopterPath("models/Trainer/Trainer.xml");
			// The join goes out before the input stream is made, because ObjectInputStream's
			// constructor blocks until it has read the other side's stream header.
			send(player.toMessage());
			in = new ObjectInputStream(socket.getInputStream());
			// The first object back must be a StatusMessage carrying the assigned id, or the cast
			// fails.
			id = ((StatusMessage) in.readObject()).playerId;
		}

		void send(Object message) throws Exception
		{
			out.writeObject(message);
			out.flush();
		}

		/**
		 * The next message of the type; others before it are skipped.
		 */
		<T> T read(Class<T> type) throws Exception
		{
			// Skips at most 99 other messages and fails if none of the first 100 has the type. A
			// stream closed by the other side throws EOFException, which tests 7 and 8 expect.
			for (int i = 0; i < 100; i++)
			{
				Object message = in.readObject();
				if (type.isInstance(message))
				{
					return type.cast(message);
				}
			}
			throw new AssertionError("No " + type.getSimpleName());
		}

		void sendUdp(RemoteStatus status) throws Exception
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the object stream flushes it, so the byte array holds the whole object.
			try (ObjectOutputStream packet = new ObjectOutputStream(bytes))
			{
				packet.writeObject(status);
			}
			// Statuses go to the same port number as the TCP connection.
			udp.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), LOOPBACK, port));
		}

		RemoteStatus receiveUdp() throws Exception
		{
			// Packets over 1024 bytes would be cut off; the object is read from the start of the
			// buffer.
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			udp.receive(packet);
			return (RemoteStatus) new ObjectInputStream(new ByteArrayInputStream(packet.getData())).readObject();
		}
	}
}
