/*
 * Owns the OpenAL setup and a per-file cache of sounds. The first getInstance initializes ALut,
 * places and orients the listener, and sets the Doppler parameters, then reads pitch limits from
 * system properties. acquire and release forward to the CachedSound for a file name, creating it
 * on first use. The static al handle is what other classes read through getAL, so it is null
 * before the first getInstance and after dispose.
 */
package app.sound2;

import java.util.HashMap;
import java.util.Iterator;

import com.jogamp.openal.AL;
import com.jogamp.openal.ALFactory;
import com.jogamp.openal.util.ALut;

public final class SoundDriver {

	/** Singleton instance. */
	private static SoundDriver instance;

	private static AL al = null;

	/** All cached sounds. */
	private HashMap soundsByFile;

	private float minPitch = 0.1f;
	private float maxPitch = 1.0f;

	private float masterGain = 0.9f;

	public static SoundDriver getInstance()
	{
		// If construction throws, for example when a pitch property is not a valid float, null is
		// returned and instance stays null, so a later call tries again.
		if (instance == null) {
			try {
				instance = new SoundDriver();
			}
			catch (Exception e) {
				System.out.println("SoundDriver could not initialized");
				return null;
			}
		}

		return instance;
	}

	private SoundDriver() {
		// The OpenAL setup runs only while al is null.
		if (al == null) {
			ALut.alutInit();

			al = ALFactory.getAL();
			int error = al.alGetError();
			if (error != 0) {
				System.out.println("SD1 Sound error : " + error);
			}

			setMasterGain(1f);
			error = al.alGetError();
			if (error != 0) {
				System.out.println("SD2 Sound error : " + error);
			}

			// Places the listener at x and z of 0, at the player height.
			setListenerPosition(new float[] { 0, app.surface.SurfaceManager.getPlayerHeight(), 0 });
			error = al.alGetError();
			if (error != 0) {
				System.out.println("SD3 Sound error : " + error);
			}

			// The first three values are the facing direction, toward negative z; the last three
			// are the up direction, positive y.
			float[] orientation = { 0.0F, 0.0F, -1.0F, 0.0F, 1.0F, 0.0F };
			setListenerOrientation(orientation);
			error = al.alGetError();
			if (error != 0) {
				System.out.println("SD3 Sound error : " + error);
			}

			final float[] vel = { 0,0,0 };
			al.alListenerfv(AL.AL_VELOCITY, vel, 0);
			error = al.alGetError();
			if (error != 0) {
				System.out.println("SD4 Sound error : " + error);
			}

			// A Doppler factor of 300 exaggerates the pitch shift, measured against a sound speed
			// of 343.3 units per second.
			setDopplerFactor(300);
			al.alDopplerVelocity(343.3f);
		}

		soundsByFile = new HashMap();

		// Either pitch limit can be overridden by a system property whose value is parsed as a
		// float.
		String pitch = System.getProperty("heliX.minimalSoundPitch");
		if (pitch!=null) {
			minPitch = Float.parseFloat(pitch);
			System.out.println("minimalSoundPitch set to "+minPitch);
		}

		pitch = System.getProperty("heliX.maximalSoundPitch");
		if (pitch!=null) {
			maxPitch = Float.parseFloat(pitch);
			System.out.println("maximalSoundPitch set to "+maxPitch);
		}
	}

	/**
	 * Needs al to be set, which means a driver must have been created and not disposed.
	 */
	public static void setListenerPosition(float[] position) {
		al.alListenerfv(AL.AL_POSITION, position, 0);
	}

	public static void setListenerOrientation(float[] orientation) {
		if (al != null)
			al.alListenerfv(AL.AL_ORIENTATION, orientation, 0);
	}

	/**
	 * Stores the value and sets the listener gain, which scales every source heard; the
	 * constructor sets it to 1.
	 */
	public final void setMasterGain(float gain) {
		this.masterGain = gain;
		al.alListenerf(AL.AL_GAIN, gain);
	}

	public final float getMasterGain() {
		return masterGain;
	}

	/**
	 * The lowest pitch a sound plays at, 0.1 unless the property heliX.minimalSoundPitch sets it.
	 */
	public final float getMinPitch() {
		return minPitch;
	}

	public static void setDopplerFactor(float factor) {
		al.alDopplerFactor(factor);
	}

	public static AL getAL() {
		return al;
	}

	/**
	 * Frees every cached source and buffer before shutting OpenAL down. al is null afterwards, and
	 * the next getInstance starts OpenAL again.
	 */
	public final void dispose() {
		final Iterator ite = soundsByFile.keySet().iterator();
		while (ite.hasNext())
		{
			final String file = (String) ite.next();
			final CachedSound sound = (CachedSound) soundsByFile.get(file);
			sound.destroy();
		}

		soundsByFile.clear();

		ALut.alutExit();
		al = null;
		instance = null;
	}

	public final void release(String fileName, int[] sourceId) {
		final CachedSound sound = (CachedSound) soundsByFile.get(fileName);

		// A file name that was never acquired is ignored.
		if (sound != null) sound.release(sourceId);
	}

	public final int[] acquire(String fileName, boolean changePitch, boolean loop)
	{
		// There is one CachedSound per file name, created on first request; later calls with the
		// same name share its sources.
		CachedSound sound = (CachedSound) soundsByFile.get(fileName);

		if (sound == null) {
			sound = new CachedSound(fileName);
			soundsByFile.put(fileName, sound);
		}

		return sound.acquire(changePitch, loop);
	}


}
