package app.heli.core.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Starts the client for a test as HELIX does; the test disposes its window after.
 */
public final class Client
{
	private Client()
	{
	}

	/**
	 * Launches the client and returns its window.
	 */
	public static MainWindow launch() throws Exception
	{
		MainWindow.launch();
		SwingUtilities.invokeAndWait(() -> { });
		MainWindow window = null;
		for (Frame frame : Frame.getFrames())
		{
			if (frame instanceof MainWindow && frame.isDisplayable())
			{
				window = (MainWindow) frame;
			}
		}
		return window;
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
