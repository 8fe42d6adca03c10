/*
 * Starts the local web service on an ephemeral port, a console server process that registers its
 * session there, and the client window. It then opens the join dialog against the same service.
 * The session's row must show its name, transport and password flag without the password itself,
 * and selecting the row must fill in host and port. Quitting the server must remove its entry.
 * Finally clears the property and stops the server, the service and the window.
 */
package app.net.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.heli.core.main.Client;
import app.heli.core.main.MainWindow;
import app.settings.Dialogs;
import app.ui.UrlEncoder;
import webservice.WebService;

/**
 * An internet session in the client's list of sessions, through the web services' stand-in on
 * this machine.
 */
class JoinSessionDialogTest
{
	/**
	 * A fresh directory per test, which the web service serves from and stores registered sessions
	 * in.
	 */
	@TempDir
	Path service;

	@TempDir
	Path home;

	@Test
	void anInternetSessionIsListedAndItsRowFillsInTheServer() throws Exception
	{
		HttpServer web = WebService.start(service.toFile(), 0);
		String address = "http://127.0.0.1:" + web.getAddress().getPort();
		// The service answers the address query with loopback, so the session is listed at
		// 127.0.0.1.
		Files.write(service.resolve("myip.php"), "127.0.0.1\n".getBytes("UTF-8"));
		int port = ServerConsole.freePort();
		ServerConsole server = new ServerConsole(home.toFile(), "I\nWeb session\n" + port + "\nsecret\n",
				"-D" + UrlEncoder.SERVICES_PROPERTY + "=" + address);
		MainWindow window = Client.launch();
		try
		{
			server.awaitOutput("Server successfully started.");
			Path list = service.resolve("sessions/sessions.php");
			// The server's registration shows up as one file in this directory.
			Client.await(() -> list.toFile().list() != null && list.toFile().list().length == 1);
			// The client in this JVM reads the same property, so the dialog lists sessions from
			// the local service.
			System.setProperty(UrlEncoder.SERVICES_PROPERTY, address);
			List<JoinSessionDialog> dialog = new ArrayList<JoinSessionDialog>();
			// Built on the event thread; the list only carries the dialog out of the lambda.
			SwingUtilities.invokeAndWait(() -> dialog.add(new JoinSessionDialog(window)));
			JTable table = Dialogs.find(dialog.get(0), JTable.class).get(0);
			assertEquals("Web session", table.getValueAt(0, 0));
			assertEquals("Dietersdorf", table.getValueAt(0, 1));
			assertEquals("TCP/UDP", table.getValueAt(0, 5));
			// The list tells that the session has a password, not the password.
			assertEquals("yes", table.getValueAt(0, 6));
			assertFalse(new String(Files.readAllBytes(list.toFile().listFiles()[0].toPath()), "UTF-8").contains("secret"));

			JComboBox<?> mode = Dialogs.find(dialog.get(0), JComboBox.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				// Mode index 2 is the TCP/UDP client-server mode, as the assertion below checks.
				mode.setSelectedIndex(2);
				table.setRowSelectionInterval(0, 0);
			});
			assertEquals(NetworkModes.describe(ConnectionMode.TCP_UDP_CLIENT_SERVER), mode.getSelectedItem());
			List<JTextField> fields = Dialogs.find(dialog.get(0), JTextField.class);
			// Selecting the row copied the listed host and the server's port into the first two
			// fields.
			assertEquals("127.0.0.1", fields.get(0).getText());
			assertEquals(String.valueOf(port), fields.get(1).getText());
			assertFalse(table.isCellEditable(0, 0));
			SwingUtilities.invokeAndWait(dialog.get(0)::dispose);

			server.type("Q\n");
			server.awaitOutput("Good bye.");
			// Quitting deregisters the session and leaves the directory empty.
			assertEquals(0, list.toFile().list().length);
		}
		finally
		{
			System.clearProperty(UrlEncoder.SERVICES_PROPERTY);
			server.stop();
			web.stop(0);
			window.dispose();
		}
	}

}
