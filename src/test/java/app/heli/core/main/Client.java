package app.heli.core.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import app.heli.engine.system.World;

/**
 * Starts the client for a test as HELIX does. A test class that extends it has the client's window
 * and world for its tests, the window disposed after them; a test that launches the client itself
 * disposes its window after.
 */
public abstract class Client
{
	protected static MainWindow window;
	protected static World world;

	@BeforeAll
	static void startClient() throws Exception
	{
		window = launch();
		world = window.getWorld();
	}

	@AfterAll
	static void closeClient()
	{
		window.dispose();
	}

	/**
	 * Launches the client and returns its window.
	 */
	public static MainWindow launch() throws Exception
	{
		MainWindow.launch();
		SwingUtilities.invokeAndWait(() -> { });
		MainWindow found = null;
		for (Frame frame : Frame.getFrames())
		{
			if (frame instanceof MainWindow && frame.isDisplayable())
			{
				found = (MainWindow) frame;
			}
		}
		return found;
	}

	/**
	 * Waits up to five seconds until the simulation loop has made the condition true.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}
}
