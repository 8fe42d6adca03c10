package app.net.session;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The console server as a user runs it: its own process on a home folder, answered through its
 * input; the test reads what it prints.
 */
public final class ServerConsole
{
	private final Process process;
	private final Writer input;
	private final StringBuffer output = new StringBuffer();

	/**
	 * Starts SERVER with the Java properties (-Dname=value) and types the answers.
	 */
	public ServerConsole(File home, String answers, String... properties) throws IOException
	{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dapp.home=" + home));
		command.addAll(Arrays.asList(properties));
		command.add("SERVER");
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (Reader in = new InputStreamReader(process.getInputStream()))
			{
				for (int c = in.read(); c >= 0; c = in.read())
				{
					output.append((char) c);
				}
			}
			catch (IOException e)
			{
				// the process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		input = new OutputStreamWriter(process.getOutputStream());
		type(answers);
	}

	/**
	 * A port free on this machine's loopback address.
	 */
	public static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	public void type(String text) throws IOException
	{
		input.write(text);
		input.flush();
	}

	/**
	 * Ends the server's input, as a closed console does.
	 */
	public void closeInput() throws IOException
	{
		input.close();
	}

	/**
	 * Waits up to twenty seconds until the server has printed the text; returns all it printed.
	 */
	public String awaitOutput(String text) throws InterruptedException
	{
		for (int i = 0; i < 800 && output.indexOf(text) < 0; i++)
		{
			Thread.sleep(25);
		}
		assertTrue(output.indexOf(text) >= 0, "No \"" + text + "\" in:\n" + output);
		return output.toString();
	}

	public boolean isAlive()
	{
		return process.isAlive();
	}

	/**
	 * Ends the process as the system does (its shutdown hooks run) and waits for its end.
	 */
	public void stop() throws InterruptedException
	{
		process.destroy();
		assertTrue(process.waitFor(20, TimeUnit.SECONDS));
	}
}
