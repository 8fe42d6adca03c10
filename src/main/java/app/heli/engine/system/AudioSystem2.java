package app.heli.engine.system;

import java.awt.Component;

/**
 * The simulation world. Its loop runs on one thread and ends each frame by repainting the view.
 */
public final class AudioSystem2 implements Runnable
{
	/** Length of one frame in milliseconds. */
	private static final long FRAME_MILLIS = 20;

	private final Component view;

	public AudioSystem2(Component view)
	{
		this.view = view;
	}

	/**
	 * Starts the simulation loop.
	 */
	public final void start()
	{
		Thread loop = new Thread(this, "Simulation loop");
		loop.setDaemon(true);
		loop.start();
	}

	public void run()
	{
		while (true)
		{
			view.repaint();
			try
			{
				Thread.sleep(FRAME_MILLIS);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
