/*
 * Calls refresh on a Transmitter about every 50 ms until the package-visible stopped flag is set;
 * the constructor does not start it.
 */
package app.calibration;

import app.input.Transmitter;

public final class RefreshThread extends Thread
{

	private Transmitter device;
	volatile boolean stopped = false;

	public RefreshThread(Transmitter device)
	{
		this.device = device;
	}

	@Override
	public final void run()
	{
		while(!this.stopped)
		{
			this.device.refresh();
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
