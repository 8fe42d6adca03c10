/*
 * Wraps one OpenAL source taken from the SoundDriver cache for a file, with play, pause and stop,
 * and a gain scaled by the constructor's dampedGain. Each call returns early when the source id is
 * 0, which happens when there is no driver or loading failed.
 */
package app.sound2;

import com.jogamp.openal.AL;

public class SoundSource {

	/** Gain multiplier for this sound. */
	private float gain;

	/** Holder of the OpenAL source id used by this sound. */
	protected int[] sourceId;

	private String fileName;

	protected static AL al;

	public SoundSource(String fileName, boolean changePitch, boolean loop, float dampedGain) {
		this.fileName = fileName;
		SoundDriver driver = SoundDriver.getInstance();
		// without a driver (no sound device) the source id stays 0
		sourceId = driver != null ? driver.acquire(fileName, changePitch, loop) : new int[1];
		al = SoundDriver.getAL();
		gain = dampedGain;
	}

	public final void setGain(float gain) {
		if (gain!=gain) // NaN
			return;

		// Clamps to the range 0 to 1 and multiplies by the constructor gain: with dampedGain 0.5,
		// setGain(2) becomes 1 and the source gain is 0.5.
		if (gain>1)
			gain = 1;
		if (gain<0)
			gain = 0;

		if (sourceId[0]==0)
			return;
		int error = al.alGetError();

		if (error != 0) {
			System.out.println("S9 Sound error: " + error);
		}
		al.alSourcef(sourceId[0], AL.AL_GAIN, this.gain * gain);

		error = al.alGetError();
		if (error != 0) {
			System.out.println("S19 Sound error: " + error + " gain: "+gain);
		}
	}


	public final void play() {
		if (sourceId[0]==0)
			return;
		al.alSourcePlay(sourceId[0]);
	}


	public final void pause() {
		if (sourceId[0]==0)
			return;
		al.alSourcePause(sourceId[0]);
	}

	public final void stop() {
		if (sourceId[0]==0)
			return;
		al.alSourceStop(sourceId[0]);
		// Only stop hands the source back to the cache for reuse; pause keeps it.
		SoundDriver.getInstance().release(fileName, sourceId);
	}

}
