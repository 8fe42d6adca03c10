/*
 * Runs the console server through ServerConsole with a scripted standard input, waits for a marker
 * text in its output and stops it, all under a temporary home folder. Tests cover settings asked
 * once and then read back when a system property is set, the status written by StatusLogWriter,
 * and what happens when the input ends. The second settings run depends on the first one having
 * written its answers into the same home folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.data.AirportData;
import app.net.session.ServerConsole;
import app.net.session.StatusLogWriter;
import app.util.AppPaths;

/**
 * The console server as a user runs it: its prompts, its stored settings, its status and the end
 * of its input.
 */
class SERVERTest
{
	@TempDir
	Path home;

	@Test
	void writtenSettingsAreUsedWithoutAskingWhenThePropertyIsSet() throws Exception
	{
		int port = ServerConsole.freePort();
		// The script gives a rejected answer before each of the accepted name and port ("ab", then
		// 1024), then a password, and ends with the lines that lead to "Good bye.".
		ServerConsole first = new ServerConsole(home.toFile(), "L\nab\nStored session\n1024\n" + port + "\nsecret\nW\nQ\n");
		String asked = first.awaitOutput("Good bye.");
		// A name under three characters and the port 1024 are asked again.
		assertEquals(3, asked.split("Session Name\\? >>").length);
		// A split gives one piece more than the prompt occurs while output follows its last
		// occurrence, so 3 means each prompt was shown twice.
		assertEquals(3, asked.split("Port\\? >>").length);
		first.stop();

		// The second server gets only "I" and "Q" plus the property, so every value it reports
		// must come from what the first run stored.
		ServerConsole second = new ServerConsole(home.toFile(), "I\nQ\n", "-DheliX.useServerFile");
		String stored = second.awaitOutput("Good bye.");
		// No "?" means no prompt was printed at all.
		assertFalse(stored.contains("?"));
		assertTrue(stored.contains("Session Stored session on port " + port + ", local net, TCP/UDP - Client/Server, with password"));
		second.stop();
	}

	@Test
	void aStatusWithoutAPlayerMapIsLoggedAndWritten() throws Exception
	{
		Path log = home.resolve("session.log");
		try (FileWriter writer = new FileWriter(log.toFile()))
		{
			// Null stands where the player map goes, which the written count of 0 players follows
			// from.
			new StatusLogWriter("Open session", writer, null, new AirportData("Field")).run();
		}
		assertTrue(new String(Files.readAllBytes(log), "UTF-8").contains("Airport: Field   Players: 0\n"));
		// status.log under the base path holds three lines: the session text, the airport name and
		// the player count.
		assertEquals("Open session\nField\n0\n", new String(Files.readAllBytes(Path.of(AppPaths.getBasePath(), "status.log")), "UTF-8"));
	}

	@Test
	void atTheEndOfItsInputAtAQuestionTheServerStops() throws Exception
	{
		ServerConsole server = new ServerConsole(home.toFile(), "L\nOpen session\n");
		// Input ends after the session name, so the port prompt is the question left open.
		server.closeInput();
		String asked = server.awaitOutput("End of input.");
		// Gives the server a second to exit before it is checked.
		Thread.sleep(1000);
		assertFalse(server.isAlive());
		assertEquals(2, asked.split("Port\\? >>").length);
	}

	@Test
	void atTheEndOfItsInputTheServerRunsOnUntilItsProcessEnds() throws Exception
	{
		// The port and an empty line answer the remaining questions, so the server starts before
		// its input ends.
		ServerConsole server = new ServerConsole(home.toFile(), "L\nOpen session\n" + ServerConsole.freePort() + "\n\n");
		server.closeInput();
		server.awaitOutput("Server successfully started.");
		Thread.sleep(1000);
		assertTrue(server.isAlive());
		// The input prompt appears once and is not repeated after the input ends.
		assertEquals(2, server.awaitOutput("Your Input").split("Your Input").length);
		server.stop();
		// Stopping the server is logged in the first file of the home's logs folder.
		Path log = Files.list(home.resolve("logs")).findFirst().get();
		assertTrue(new String(Files.readAllBytes(log), "UTF-8").contains("Session shut down (process ended)"));
	}
}
