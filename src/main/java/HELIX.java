/*
 * Starts the desktop application by handing control to MainWindow.launch().
 */
import app.heli.core.main.MainWindow;

/**
 * Main application class.
 */

public class HELIX
{
	public static void main(String[] args)
	{
		MainWindow.launch();
	}
}
