/*
 * Adds 3D placement to a SoundSource, with setters for position, velocity, gain limits, distance
 * attenuation and pitch; each setter returns without effect when the source id is 0.
 */
package app.sound2;

import com.jogamp.openal.AL;

/**
 * Encapsulates functions for positioned sounds.
 */
public final class PositionalSound extends SoundSource {

	public PositionalSound(String fileName, boolean changePitch, boolean loop, float gain) {
		super(fileName, changePitch, loop, gain);

		// setGain(1) leaves the effective gain at the constructor's gain. Attenuation begins at
		// the reference distance of 10 and stops growing at 100, the gain stays between 0 and 1,
		// and the source starts paused until play is called.
		setGain(1.0F);
		setMaxGain(1.0F);
		setMinGain(0.0F);
		setMaxDistance(100.0F);
		setReferenceDistance(10.0F);
		pause();
	}

	public final void setPosition(float[] position) {
		if (sourceId[0]==0)
			return;
		int error = al.alGetError();

		if (error != 0) {
			System.out.println("PS1 Sound error: " + error);
		}
		// Expects three floats, x, y and z, read from index 0; errors before and after the call
		// are printed but do not stop it.
		al.alSourcefv(sourceId[0], AL.AL_POSITION, position, 0);

		error = al.alGetError();
		if (error != 0) {
			System.out.println("PS2 Sound error: " + error);
		}
	}

	public final void setVelocity(float[] velocity) {
		if (sourceId[0] == 0)
			return;
		int error = al.alGetError();
		if (error != 0) {
			System.out.println("PS3 Sound error: " + error);
		}

		// Velocity drives OpenAL's Doppler shift, together with the driver's Doppler factor.
		al.alSourcefv(sourceId[0], AL.AL_VELOCITY, velocity, 0);

		error = al.alGetError();
		if (error != 0) {
			System.out.println("PS4 Sound error: " + error);
		}
	}

	public final void setMaxGain(float gain) {
		if (sourceId[0] == 0)
			return;
		al.alSourcef(sourceId[0], AL.AL_MAX_GAIN, gain);
	}

	public final void setMinGain(float gain) {
		if (sourceId[0] == 0)
			return;
		al.alSourcef(sourceId[0], AL.AL_MIN_GAIN, gain);
	}

	public final void setMaxDistance(float distance) {
		if (sourceId[0] == 0)
			return;
		al.alSourcef(sourceId[0], AL.AL_MAX_DISTANCE, distance);
	}

	public final void setPitch(float pitch) {
		if (sourceId[0] == 0)
			return;
		al.alSourcef(sourceId[0], AL.AL_PITCH, pitch);
	}

	public final void setReferenceDistance(float distance) {
		if (sourceId[0] == 0)
			return;
		al.alSourcef(sourceId[0], AL.AL_REFERENCE_DISTANCE, distance);
	}

}
