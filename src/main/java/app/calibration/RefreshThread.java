package app.calibration;

import app.input.Actuator;

/**
 * Updates the device input every 50 ms until stopped is set; an interrupt only shortens one sleep.
 */
public final class RefreshThread extends Thread
{

	private Actuator device;
	volatile boolean stopped = false;

	public RefreshThread(Actuator device)
	{
		this.device = device;
	}

	@Override
	public final void run()
	{
		while(!this.stopped)
		{
			this.device.getInput().update();
			try
			{
				Thread.sleep(50L);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
