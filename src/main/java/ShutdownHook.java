import app.net.session.SessionManager;

/**
 * Runs when the server's process ends, also after Q: stops the session and closes the log.
 */
public class ShutdownHook extends Thread
{
	public void run()
	{
		SessionManager.getInstance().shutdown("process ended");
	}
}
