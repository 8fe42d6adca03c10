package app.sound;

import app.factory.NodeFactory;
import app.heli.engine.system.World;
import app.util.AppPaths;

import app.sound2.PositionalSound;
import app.sound2.SoundEmitter;

/**
 * Positional rotor sounds that follow a sound emitter.
 * <p>
 * Holds the main looping sound plus blade, tail and crash sounds, updates their
 * positions, velocities, pitch and gain, and starts or pauses them.
 *
 */
public final class BladeSoundSet extends SoundBase {

	private SoundEmitter emitter;

	// main looping sounds, one per emitter position
	private PositionalSound[] bladeSources;
	private int bladeCount;

	private PositionalSound bladeSource;
	private PositionalSound crashSource;
	private PositionalSound tailSource;

	private boolean playing;
	private boolean bladeActive;
	private boolean crashActive;
	private boolean disposed;
	private boolean wasCrashed;

	private float[] bladePosition = new float[3];
	private float[] bladeVelocity = new float[3];
	private float[] tailPosition = new float[3];
	private float[] tailVelocity = new float[3];

	/**
	 * Creates a new blade sound set.
	 *
	 * @param basePath   Path of the main sound file; the other sounds are looked up in its directory
	 * @param world  Simulation world
	 * @param emitter   Emitter the sounds follow
	 * @param mainVolume  Main sound volume
	 * @param bladeVolume  Blade sound volume
	 * @param crashVolume  Crash sound volume
	 * @param tailVolume   Tail sound volume
	 * @param perspective  unused
	 */
	public BladeSoundSet(String basePath, World world, SoundEmitter emitter,
		float mainVolume, float bladeVolume, float crashVolume, float tailVolume, int perspective) {
		this.emitter = emitter;

		// There is a single main sound. Emitter indices from 1 are used for main sounds, and index
		// 0 for tail pitch and blade radius.
		bladeCount = 1;
		String fileName = null;
		// Keeps the directory with its trailing slash: "snd/heli/main.wav" gives "snd/heli/". With
		// no slash, lastIndexOf returns -1 and the prefix is empty.
		String defaultPath = basePath.substring(0, basePath.lastIndexOf("/") + 1);
		bladeSources = new PositionalSound[bladeCount];

		for (int n = 0; n < bladeCount; n++) {
			fileName = basePath;
			bladeSources[n] = NodeFactory.createSound(fileName, null, world, true, true, mainVolume);
		}

		playing = false;
		fileName = defaultPath + "crash.wav";
		crashSource = NodeFactory.createSound(fileName,
			AppPaths.getSoundDirectory() + "crash.wav", world, false, false, crashVolume);

		fileName = defaultPath + "blade.wav";
		bladeSource = NodeFactory.createSound(fileName,
			AppPaths.getSoundDirectory() + "blade.wav", world, false, true, bladeVolume);

		fileName = defaultPath + "tail.wav";
		tailSource = NodeFactory.createSound(fileName,
			AppPaths.getSoundDirectory() + "tail.wav", world, false, true, tailVolume);

		bladeActive = false;
		crashActive = false;
		disposed = false;
		wasCrashed = false;
	}

	@Override
	public final void dispose() {
		// Sets the flag so that every later update only stops and clears the sources again.
		disposed = true;
		crashActive = false;
		bladeActive = false;

		for (int n = 0; n < bladeCount; n++) {
			if (bladeSources[n] != null) {
				bladeSources[n].stop();
			}
		}

		if (bladeSource != null) {
			bladeSource.stop();
		}

		if (crashSource != null) {
			crashSource.stop();
		}

		if (tailSource != null) {
			tailSource.stop();
		}

		for (int n = 0; n < bladeCount; n++) {
			bladeSources[n] = null;
		}
		bladeSource = null;
		crashSource = null;
		tailSource = null;
	}

	@Override
	public final void update() {
		if (bladeSources == null) {
			return;
		}

		if (disposed) {
			for (int n = 0; n < bladeCount; n++) {
				if (bladeSources[n] != null) {
					bladeSources[n].stop();
				}
			}
			if (bladeSource != null) {
				bladeSource.stop();
			}
			if (crashSource != null) {
				crashSource.stop();
			}
			if (tailSource != null) {
				tailSource.stop();
			}
			for (int n = 0; n < bladeCount; n++) {
				bladeSources[n] = null;
			}
			bladeSource = null;
			crashSource = null;
			tailSource = null;
			return;
		}

		// The crash plays once, on the change from not crashed to crashed. It uses bladePosition from
		// the previous tick, because positions are refreshed further down.
		boolean crashed = emitter.isCrashed();

		if (!wasCrashed && crashed) {
			if (crashSource != null) {
				crashSource.setPosition(bladePosition);
				crashSource.setGain(1f);

				for (int n = 0; n < bladeCount; n++) {
					bladeSources[n].pause();
				}

				bladeSource.pause();

				if (tailSource != null) {
					tailSource.pause();
				}
				playing = false;
				crashSource.play();
			}
		}
		wasCrashed = crashed;

		// blade sounds are managed in this tick
		float maxBladeWeight = 0f;

		for (int n = 0; n < bladeCount; n++) {
			bladePosition[0] = emitter.getPosition(n + 1).getX();
			bladePosition[1] = emitter.getPosition(n + 1).getY();
			bladePosition[2] = emitter.getPosition(n + 1).getZ();

			bladeVelocity[0] = emitter.getVelocity(n + 1).getX();
			bladeVelocity[1] = emitter.getVelocity(n + 1).getY();
			bladeVelocity[2] = emitter.getVelocity(n + 1).getZ();

			// Rotor speed 0..1 maps to pitch 0.15..1.0, so 0.5 gives 0.575. The gain uses the same
			// value.
			float rotorPitch = 0.15f + 0.85f * emitter.getRotorSpeed(n + 1);

			bladeSources[n].setPosition(bladePosition);
			bladeSources[n].setVelocity(bladeVelocity);
			bladeSources[n].setPitch(rotorPitch);

			bladeSources[n].setGain(rotorPitch);

			if (n == 0) {
				bladeSource.setPosition(bladePosition);
				bladeSource.setVelocity(bladeVelocity);
			}
		}

		if (tailSource != null) {
			tailPosition[0] = emitter.getCenter().getX();
			tailPosition[1] = emitter.getCenter().getY();
			tailPosition[2] = emitter.getCenter().getZ();

			tailVelocity[0] = emitter.getCenterVelocity().getX();
			tailVelocity[1] = emitter.getCenterVelocity().getY();
			tailVelocity[2] = emitter.getCenterVelocity().getZ();

			tailSource.setPosition(tailPosition);
			tailSource.setVelocity(tailVelocity);
		}

		float rotorPitch;
		float fadedVolume;

		if (tailSource != null) {
			rotorPitch = 0.15f + 0.85f * emitter.getRotorSpeed(0);
			tailSource.setPitch(rotorPitch);

			// The tail is muted when its pitch is below 0.5, which means a rotor speed below about
			// 0.41.
			fadedVolume = 0.30f + 0.7f * emitter.getTailLoad();

			if (rotorPitch < 0.5f) {
				fadedVolume = 0.00f;
			}

			tailSource.setGain(fadedVolume);
		}

		rotorPitch = emitter.getLoad();
		fadedVolume = rotorPitch + 0.1f * emitter.getBladeSpeed(0);

		// The blade sound is muted when the blade speed is below 0.2, whatever the load.
		if (emitter.getBladeSpeed(0) < 0.2f) {
			fadedVolume = 0.00f;
		}

		bladeSource.setGain(fadedVolume);
		// From here rotorPitch is the blade pitch. The 0.2 thresholds below therefore mean a
		// blade speed of about 0.059.
		rotorPitch = 0.15f + 0.85f * emitter.getBladeSpeed(0);
		bladeSource.setPitch(rotorPitch);

		if (emitter.isOutOfSimulation() && playing) {
			for (int n = 0; n < bladeCount; n++) {
				bladeSources[n].pause();
			}

			bladeSource.pause();

			if (tailSource != null) {
				tailSource.pause();
			}
			playing = false;
		}

		// Unlike the pause out of the simulation, this leaves bladeSource playing.
		if ((rotorPitch <= 0.2) && playing) {
			for (int n = 0; n < bladeCount; n++) {
				bladeSources[n].pause();
			}

			if (tailSource != null) {
				tailSource.pause();
			}
			playing = false;
		}

		// Resumes the whole group only while the emitter is in the simulation; playing marks that
		// the group is playing.
		if ((rotorPitch > 0.2) && !playing && !emitter.isOutOfSimulation()) {
			for (int n = 0; n < bladeCount; n++) {
				bladeSources[n].play();
			}

			if (tailSource != null) {
				tailSource.play();
			}

			bladeSource.play();
			playing = true;
		}
	}
}
