package app.net.session;

import Messages.ChatMessage;
import Messages.PlayerAndHelicopterDescriptionMessage;
import Messages.RemoteStatus;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

import app.data.AirportData;
import app.heli.core.main.MainWindow;
import app.heli.core.session.SessionCallbacks;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;
import app.i18n.LocaleManager;
import app.mode.Mode;
import app.mode.ModeManager;
import app.render.AircraftSelector;
import app.scene.Aircraft;
import app.scene.GroupEvent;
import app.ui.ErrorDialog;
import app.view.ViewManager;

/**
 * The network session, as its server or as a client. The server takes the players on its TCP
 * port (joining with the password, chat, players coming and going) and their statuses on the UDP
 * port of the same number, and passes each player's chat and statuses on to the others. A client
 * joins a server by address and port and sends its own helicopter's status; the other players'
 * helicopters move in its world from theirs.
 */
public final class SessionManager
{
	private static SessionManager instance = null;

	/** How long a client tries to reach the server, in milliseconds. */
	private static final int CONNECT_TIMEOUT = 5000;

	private volatile boolean active;
	private boolean server;
	private String sessionName = "";
	private int port;
	private boolean internet;
	private ConnectionMode mode;
	private String password = "";
	private String serverKey = "";
	private SessionCallbacks callbacks;
	private AirportData airport;
	private FileWriter log;
	private Component parent;
	private World world;
	private ServerSocket serverSocket;
	private UdpReceiver receiver;
	private SessionUpdater updater;
	private short nextId;

	/** A client's link to the server, its own player, the server's address and its dialogs. */
	private Connection link;
	private PlayerDescriptor localPlayer;
	private InetAddress serverAddress;
	private ChatDialog chat;
	private PilotsDialog pilots;

	/** The other players, by id. */
	private final Map<Short, PlayerSlot> slots = NetworkController.getInstance().getSlots();

	public static synchronized SessionManager getInstance()
	{
		if (instance == null)
		{
			instance = new SessionManager();
		}
		return instance;
	}

	private SessionManager()
	{
	}

	/**
	 * Starts a session: without a server address as its server on the port (TCP and UDP), listed
	 * in the public session list for the internet; else as a client that joins the server at
	 * serverIp and port and takes statuses on myPort (0: any).
	 *
	 * @param parent the client's window, null for the console server
	 * @param name the session's name, or the player's name when joining
	 * @param callbacks the server's skybox
	 * @param world the client's world
	 * @param serverKey the key the session was listed under before, or "" for a new one
	 * @param log the server's log, or null
	 * @return whether the session runs
	 */
	public final synchronized boolean startSession(Component parent, String name, String serverIp, int port,
			int myPort, boolean internet, ConnectionMode mode, String password, SessionCallbacks callbacks,
			World world, String serverKey, FileWriter log)
	{
		if (active)
		{
			return false;
		}
		this.parent = parent;
		this.port = port;
		this.internet = internet;
		this.mode = mode;
		this.password = password;
		this.callbacks = callbacks;
		this.world = world;
		this.serverKey = serverKey.length() > 0 ? serverKey : Long.toHexString(new SecureRandom().nextLong());
		this.log = log;
		server = serverIp.length() == 0;
		slots.clear();
		try
		{
			active = server ? serve(name) : join(name, serverIp, myPort);
		}
		catch (Exception e)
		{
			System.out.println("Session: " + e);
			tell(parent, bundle("connectionFailed") + " " + e.getMessage());
		}
		if (active)
		{
			ModeManager.getInstance().setMode(server ? Mode.ONLINE_SERVER : Mode.ONLINE_CLIENT);
		}
		else
		{
			close();
		}
		return active;
	}

	private boolean serve(String name) throws IOException
	{
		sessionName = name;
		nextId = 0;
		airport = new AirportData(new File(callbacks.getSkyBoxPath()).getName());
		final ServerSocket socket = serverSocket = new ServerSocket(port);
		receiver = new UdpReceiver(port);
		if (parent != null)
		{
			String model = world.getAircraft().getName();
			localPlayer = new PlayerDescriptor(nextId++, name, InetAddress.getLoopbackAddress(), port, System.getProperty("os.name"));
			localPlayer.setHelicopterPath("models/" + model + "/" + model + ".xml");
			chat = new ChatDialog((Frame) parent, name, 0, 0, 0, 0);
			pilots = new PilotsDialog((Frame) parent, true, 0, 0, 0, 0, world);
		}
		receiver.setDaemon(true);
		receiver.start();
		new Thread("Session server")
		{
			public void run()
			{
				while (!socket.isClosed())
				{
					try
					{
						new Connection(socket.accept()).start();
					}
					catch (IOException e)
					{
						// the session stopped
					}
				}
			}
		}.start();
		log("Session " + name + " started on port " + port);
		writeStatus();
		if (internet)
		{
			updater = new SessionUpdater();
			updater.setDaemon(true);
			updater.start();
		}
		return true;
	}

	/**
	 * Joins the server: with the mode confirmed if it is not the usual one, from this machine's
	 * address, and with the password, which the server may refuse.
	 */
	private boolean join(String name, String serverIp, int myPort) throws IOException, ClassNotFoundException
	{
		if (mode != ConnectionMode.TCP_UDP_CLIENT_SERVER)
		{
			ConfirmDialog confirm = new ConfirmDialog((Frame) parent);
			confirm.setVisible(true);
			if (!confirm.isConfirmed())
			{
				return false;
			}
		}
		serverAddress = InetAddress.getByName(serverIp);
		InetAddress local = chooseAddress(serverAddress);
		if (local == null)
		{
			return false;
		}
		receiver = new UdpReceiver(myPort);
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(serverAddress, port), CONNECT_TIMEOUT);
			link = new Connection(socket);
		}
		finally
		{
			if (link == null)
			{
				socket.close();
			}
		}
		String model = world.getAircraft().getName();
		localPlayer = new PlayerDescriptor((short) -1, name, local, receiver.socket.getLocalPort(), System.getProperty("os.name"));
		localPlayer.setHelicopterPath("models/" + model + "/" + model + ".xml");
		link.send(localPlayer.toMessage());
		Object reply = link.read();
		if (!(reply instanceof StatusMessage) || !((StatusMessage) reply).connected)
		{
			tell(parent, bundle("wrongPassword"));
			return false;
		}
		localPlayer.setId(((StatusMessage) reply).playerId);
		callbacks = (SessionCallbacks) link.read();
		link.socket.setSoTimeout(0);
		chat = new ChatDialog((Frame) parent, name, 0, 0, 0, 0);
		pilots = new PilotsDialog((Frame) parent, false, 0, 0, 0, 0, world);
		receiver.setDaemon(true);
		receiver.start();
		link.start();
		log("Joined the session at " + serverIp + ":" + port + " (skybox " + callbacks.getSkyBoxName() + ")");
		return true;
	}

	/**
	 * The address of this machine that the other players reach it at: one on the server's side
	 * (the loopback address for a server on this machine); of several, the profile's default
	 * device or the one the player chooses. Null if he cancels.
	 */
	private InetAddress chooseAddress(InetAddress server) throws IOException
	{
		Vector<InetAddress> addresses = new Vector<InetAddress>();
		for (NetworkInterface device : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			for (InetAddress address : Collections.list(device.getInetAddresses()))
			{
				if (device.isUp() && address instanceof Inet4Address && address.isLoopbackAddress() == server.isLoopbackAddress())
				{
					addresses.add(address);
				}
			}
		}
		if (addresses.size() < 2)
		{
			return addresses.isEmpty() ? InetAddress.getLocalHost() : addresses.get(0);
		}
		Profile profile = ((MainWindow) parent).getProfile();
		for (InetAddress address : addresses)
		{
			if (address.getHostAddress().equals(profile.getDevice()))
			{
				return address;
			}
		}
		DeviceSelectionDialog dialog = new DeviceSelectionDialog((Frame) parent, addresses.toArray(new InetAddress[0]));
		if (!dialog.isConfirmed())
		{
			return null;
		}
		InetAddress address = addresses.get(dialog.getSelectedIndex());
		if (dialog.isDefaultDevice())
		{
			profile.setDevice(address.getHostAddress());
		}
		return address;
	}

	/**
	 * A message of the link, or a status UdpReceiver took for the link's player (on a client: for
	 * any player).
	 */
	final synchronized void receive(Connection from, Object message)
	{
		if (!active)
		{
			return;
		}
		if (server && from.playerId < 0)
		{
			admit(from, message);
		}
		else if (message instanceof RemoteStatus)
		{
			status(from, (RemoteStatus) message);
		}
		else if (message instanceof ChatMessage)
		{
			chat(from, (ChatMessage) message);
		}
		else if (!server && message instanceof PlayerAndHelicopterDescriptionMessage)
		{
			addPlayer(new PlayerDescriptor((PlayerAndHelicopterDescriptionMessage) message));
		}
		else if (!server && message instanceof StatusMessage && !((StatusMessage) message).connected)
		{
			removeSlot(((StatusMessage) message).playerId);
		}
	}

	/**
	 * The server takes a player who gives the session's password (any, if it has none) and tells
	 * him of the others and them of him.
	 */
	private void admit(Connection from, Object message)
	{
		PlayerAndHelicopterDescriptionMessage request = message instanceof PlayerAndHelicopterDescriptionMessage
				? (PlayerAndHelicopterDescriptionMessage) message : null;
		if (request == null || request.playerName == null || request.inetAddress == null
				|| password.length() > 0 && !password.equals(request.password))
		{
			log("Refused a player from " + from.socket.getInetAddress().getHostAddress() + ": wrong password");
			from.send(new StatusMessage((short) -1, false, false));
			from.close();
			return;
		}
		PlayerSlot slot = new PlayerSlot();
		slot.player = new PlayerDescriptor(request);
		slot.player.setId(from.playerId = nextId++);
		slot.connection = from;
		if (world != null)
		{
			slot.aircraft = attachAircraft(slot.player);
		}
		from.send(new StatusMessage(from.playerId, true, true));
		from.send(callbacks);
		if (localPlayer != null)
		{
			from.send(localPlayer.toMessage());
		}
		for (PlayerSlot other : slots.values())
		{
			from.send(other.player.toMessage());
			other.connection.send(slot.player.toMessage());
		}
		slots.put(from.playerId, slot);
		log(slot.player.getName() + " joined from " + from.socket.getInetAddress().getHostAddress());
		changed();
	}

	/**
	 * The server passes a player's status on to the others (over TCP to those who send theirs
	 * that way); a client, also one that hosts, moves that player's helicopter.
	 */
	private void status(Connection from, RemoteStatus status)
	{
		if (status.position == null || status.position.length != 3 || status.rotation == null || status.rotation.length != 9)
		{
			return;
		}
		if (server)
		{
			if (from != null)
			{
				status.playerID = from.playerId;
			}
			for (PlayerSlot slot : slots.values())
			{
				if (slot.connection != from && slot.connection.tcpStatus)
				{
					slot.connection.send(status);
				}
				else if (slot.connection != from)
				{
					sendUdp(receiver, status, slot.player.getAddress(), slot.player.getPort());
				}
			}
		}
		PlayerSlot slot = slots.get(status.playerID);
		if (slot != null && slot.aircraft != null)
		{
			RigidBody body = slot.aircraft.getBody();
			body.setPosition(status.position[0], status.position[1], status.position[2]);
			for (int i = 0; i < 9; i++)
			{
				body.getRotation().set(i / 3, i % 3, status.rotation[i]);
			}
		}
	}

	/**
	 * The server passes a player's chat on to the others; a client, also one that hosts, shows it.
	 */
	private void chat(Connection from, ChatMessage message)
	{
		if (server)
		{
			message.playerId = from.playerId;
			for (PlayerSlot slot : slots.values())
			{
				if (slot.connection != from)
				{
					slot.connection.send(message);
				}
			}
		}
		final PlayerSlot slot = slots.get(message.playerId);
		final ChatDialog dialog = chat;
		final String text = message.text;
		if (slot != null && dialog != null)
		{
			SwingUtilities.invokeLater(() -> {
				dialog.appendMessage(slot.player.getName(), text);
				if (dialog.isShowOnChanges())
				{
					dialog.setVisible(true);
				}
			});
		}
	}

	/**
	 * A client puts another player's helicopter into its world.
	 */
	private void addPlayer(PlayerDescriptor player)
	{
		PlayerSlot slot = new PlayerSlot();
		slot.player = player;
		slot.aircraft = attachAircraft(player);
		slot.connection = link;
		slots.put(player.getId(), slot);
		log(player.getName() + " joined");
		changed();
	}

	/**
	 * The player's helicopter in this world, moved by his statuses rather than simulated.
	 */
	private Aircraft attachAircraft(PlayerDescriptor player)
	{
		Aircraft aircraft = new Aircraft(player.getAircraftName(), new RigidBody(1f, 1f, 1f, 1f));
		aircraft.getBody().setFrozen(true);
		world.attach(new GroupEvent(aircraft, world.getRootGroup()));
		return aircraft;
	}

	/**
	 * Takes the player's helicopter out of the world; if the camera followed it, the own helicopter
	 * is followed again.
	 */
	private void detachAircraft(PlayerSlot slot)
	{
		if (slot.aircraft != null)
		{
			world.detach(new GroupEvent(slot.aircraft, world.getRootGroup()));
			if (ViewManager.getInstance().getFollowed() == slot.aircraft)
			{
				AircraftSelector.getInstance().selectOwnAircraft();
			}
		}
	}

	private void removeSlot(short id)
	{
		PlayerSlot slot = slots.remove(id);
		if (slot != null)
		{
			detachAircraft(slot);
			log(slot.player.getName() + " left");
			changed();
		}
	}

	/**
	 * A link closed: on the server its player leaves, on a client the session ends.
	 */
	final synchronized void closed(Connection connection)
	{
		if (!active || !server && connection != link)
		{
			return;
		}
		if (!server)
		{
			stop(parent, "The session ended");
			return;
		}
		PlayerSlot slot = slots.get(connection.playerId);
		if (slot != null && slot.connection == connection)
		{
			removeSlot(connection.playerId);
			for (PlayerSlot other : slots.values())
			{
				other.connection.send(new StatusMessage(connection.playerId, false, false));
			}
		}
	}

	/**
	 * The players changed: the server writes its status and lists the session anew, a client
	 * (also one that hosts) shows its pilots.
	 */
	private void changed()
	{
		if (server)
		{
			writeStatus();
			if (updater != null)
			{
				updater.interrupt();
			}
		}
		final PilotsDialog dialog = pilots;
		if (dialog == null)
		{
			return;
		}
		SwingUtilities.invokeLater(() -> {
			dialog.refreshTable();
			if (dialog.isShowOnChanges())
			{
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Sends the own helicopter's status: a hosting client's to each player as it passes statuses
	 * on; else to the server over the link in TCP mode, to each player in peer to peer mode, else
	 * to the server's UDP port. Called by the simulation loop.
	 */
	public final void sendStatus(Aircraft aircraft)
	{
		final Connection link = this.link;
		final UdpReceiver receiver = this.receiver;
		if (!active || localPlayer == null || !server && link == null || receiver == null)
		{
			return;
		}
		RemoteStatus status = new RemoteStatus();
		status.playerID = localPlayer.getId();
		RigidBody body = aircraft.getBody();
		status.position = new float[] { body.getPosition().getX(), body.getPosition().getY(), body.getPosition().getZ() };
		status.rotation = new float[9];
		for (int i = 0; i < 9; i++)
		{
			status.rotation[i] = body.getRotation().get(i / 3, i % 3);
		}
		if (server)
		{
			synchronized (this)
			{
				status(null, status);
			}
		}
		else if (mode == ConnectionMode.TCP_CLIENT_SERVER)
		{
			link.send(status);
		}
		else if (mode == ConnectionMode.TCP_UDP_PEER_TO_PEER)
		{
			for (PlayerSlot slot : slots.values())
			{
				sendUdp(receiver, status, slot.player.getAddress(), slot.player.getPort());
			}
		}
		else
		{
			sendUdp(receiver, status, serverAddress, port);
		}
	}

	private static void sendUdp(UdpReceiver receiver, RemoteStatus status, InetAddress address, int port)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(status);
			out.close();
			receiver.socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), address, port));
		}
		catch (IOException e)
		{
			// a lost status is followed by the next one
		}
	}

	/**
	 * A client sends a line of chat to the other players.
	 */
	public final void sendChatMessage(String text)
	{
		final Connection link = this.link;
		if (active && link != null)
		{
			link.send(new ChatMessage(localPlayer.getId(), text));
		}
		else if (active && server)
		{
			synchronized (this)
			{
				for (PlayerSlot slot : slots.values())
				{
					slot.connection.send(new ChatMessage(localPlayer.getId(), text));
				}
			}
		}
	}

	/**
	 * The server sends a player away.
	 */
	public final void removePlayer(short id)
	{
		PlayerSlot slot = slots.get(id);
		if (server && slot != null)
		{
			slot.connection.close();
		}
	}

	public final void showChat()
	{
		final ChatDialog dialog = chat;
		if (dialog != null)
		{
			dialog.setVisible(true);
		}
	}

	public final void showPilots()
	{
		final PilotsDialog dialog = pilots;
		if (dialog != null)
		{
			dialog.setVisible(true);
		}
	}

	/**
	 * Ends the session.
	 *
	 * @param parent the window to tell that the session ended, or null
	 */
	public final void stopSession(Component parent)
	{
		stop(parent, "Session stopped");
	}

	/**
	 * Ends the session for the reason the code gives, and closes the log.
	 */
	public final void shutdown(String code)
	{
		stop(null, "Session shut down (" + code + ")");
		try
		{
			if (log != null)
			{
				log.close();
			}
		}
		catch (IOException e)
		{
			// nothing left to write
		}
	}

	private synchronized void stop(final Component parent, String text)
	{
		if (!active)
		{
			return;
		}
		if (updater != null)
		{
			updater.stopRequested = true;
			updater.interrupt();
			try
			{
				updater.join(11000);
			}
			catch (InterruptedException e)
			{
				// remove the entry anyway
			}
			NetworkController.getInstance().request("remove");
			updater = null;
		}
		close();
		log(text);
		if (server)
		{
			writeStatus();
		}
		ModeManager.getInstance().resetIfAny(Mode.ONLINE_SERVER, Mode.ONLINE_CLIENT);
		final ChatDialog chatDialog = chat;
		final PilotsDialog pilotsDialog = pilots;
		chat = null;
		pilots = null;
		if (chatDialog != null)
		{
			SwingUtilities.invokeLater(() -> {
				chatDialog.dispose();
				pilotsDialog.dispose();
			});
			tell(parent, bundle("sessionEnded"));
		}
	}

	/**
	 * Closes what the session opened and takes the other players' helicopters out of the world.
	 */
	private void close()
	{
		active = false;
		try
		{
			if (serverSocket != null)
			{
				serverSocket.close();
			}
		}
		catch (IOException e)
		{
			// closed anyway
		}
		if (receiver != null)
		{
			receiver.stopped = true;
			receiver.socket.close();
		}
		if (link != null)
		{
			link.close();
		}
		for (PlayerSlot slot : slots.values())
		{
			detachAircraft(slot);
			slot.connection.close();
		}
		slots.clear();
		serverSocket = null;
		receiver = null;
		link = null;
	}

	/**
	 * Prints the session, its port and mode, and its players.
	 */
	public final void printStatus()
	{
		if (!active)
		{
			System.out.println("No session is running.");
			return;
		}
		System.out.println("Session " + sessionName + " on port " + port + ", " + (internet ? "internet" : "local net") + ", "
				+ NetworkModes.describe(mode) + (password.length() > 0 ? ", with password" : "") + ", skybox "
				+ callbacks.getSkyBoxName());
		System.out.println("Players: " + slots.size());
		for (PlayerSlot slot : slots.values())
		{
			System.out.println("  " + slot.player.getId() + " " + slot.player.getName() + " (" + slot.player.getAircraftName()
					+ ") at " + slot.player.getAddress() + ":" + slot.player.getPort());
		}
	}

	/**
	 * The session's line in the public session list: address, port, name, airport, players, mode
	 * and, if it has a password, "private"; the password itself is checked by the server alone.
	 */
	final String getListing()
	{
		return JoinSessionDialog.fetchPublicIp() + "," + port + "," + sessionName.replace(',', ' ') + "," + airport.getAirport()
				+ "," + slots.size() + "," + NetworkModes.toIndex(mode) + (password.length() > 0 ? ",private" : "") + "\n";
	}

	private void writeStatus()
	{
		new StatusLogWriter(sessionName, log, getPlayers(), airport).run();
	}

	/**
	 * Writes the line into the log, if there is one, and on the console.
	 */
	private void log(String text)
	{
		System.out.println(text);
		try
		{
			if (log != null)
			{
				log.write(new SimpleDateFormat("yyyy-M-d_H:m").format(new Date()) + ": " + text + "\n");
				log.flush();
			}
		}
		catch (IOException e)
		{
			System.out.println("Problems while writing into logfile");
		}
	}

	/**
	 * Shows the message over the parent, if there is one, once the event thread is free.
	 */
	private static void tell(final Component parent, final String text)
	{
		if (parent != null)
		{
			SwingUtilities.invokeLater(() -> new ErrorDialog(parent, text));
		}
	}

	private static String bundle(String key)
	{
		return LocaleManager.getInstance().getBundle().getString(key);
	}

	/**
	 * The key the session is listed under: the one it was started with, else a new one.
	 */
	public final String getServerKey()
	{
		return serverKey;
	}

	/**
	 * The other players, by id.
	 */
	public final HashMap<Short, PilotEntry> getPlayers()
	{
		HashMap<Short, PilotEntry> players = new HashMap<Short, PilotEntry>();
		for (PlayerSlot slot : slots.values())
		{
			players.put(slot.player.getId(), new PilotEntry(slot.player, slot.aircraft));
		}
		return players;
	}

	/**
	 * A client's own player.
	 */
	public final PlayerDescriptor getLocalPlayer()
	{
		return localPlayer;
	}

	public final String getPassword()
	{
		return password;
	}

	public final boolean isActive()
	{
		return active;
	}
}
