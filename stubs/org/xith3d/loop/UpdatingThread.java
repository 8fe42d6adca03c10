/* Stand-in for Xith3D's UpdatingThread: only its TimingMode is used. */
package org.xith3d.loop;

/**
 * Holder of {@link TimingMode}; the client runs its own loop.
 */
public final class UpdatingThread
{
	private UpdatingThread()
	{
	}

	/**
	 * The unit a loop measures its times in.
	 */
	public enum TimingMode
	{
		NANOSECONDS(1L);

		private final long nanosPerUnit;

		TimingMode(long nanosPerUnit)
		{
			this.nanosPerUnit = nanosPerUnit;
		}

		/**
		 * A time given in this mode's unit, in nanoseconds.
		 */
		public long getNanoSeconds(long time)
		{
			return time * nanosPerUnit;
		}
	}
}
