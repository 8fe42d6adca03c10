/*
 * Caches OpenAL sources for one sound file. acquire hands back an idle source if one is marked
 * free; otherwise it loads the WAV file into a new buffer, queues that buffer on a new source and
 * records both. release marks a source free again, and destroy stops and deletes every recorded
 * source and buffer. The three vectors are parallel, so index i in inUse, buffers and sources
 * always describes the same source. A returned array whose first element is 0 means loading
 * failed, and such arrays are never stored.
 */
package app.sound2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

import com.jogamp.openal.AL;
import com.jogamp.openal.util.ALut;

public final class CachedSound {

	private String path;
	/**
	 * Holds one Boolean per source; false means release has returned the source and acquire may
	 * hand it out again.
	 */
	private Vector inUse;
	private Vector buffers;
	private Vector sources;

	public CachedSound(String path) {
		this.path = path;
		inUse = new Vector();
		buffers = new Vector();
		sources = new Vector();
	}

	/**
	 * Matches by array identity, so the caller must pass the same int[] that acquire returned; any
	 * other array changes nothing.
	 */
	public final void release(int[] sourceID) {
		for (int i=0; i<sources.size(); i++) {
			if ((int[])sources.get(i) == sourceID) {
				inUse.set(i, false);
			}
		}
	}

	public final int[] acquire(boolean changePitch, boolean loop)
	{
		// A reused source keeps the pitch and looping chosen when it was created; changePitch and
		// loop only take effect on newly built sources.
		for (int i=0; i<inUse.size(); i++) {
			if (!((Boolean)inUse.get(i)).booleanValue()) {
				inUse.set(i, true);
				return (int[])sources.get(i);
			}
		}

		// Single-element arrays act as out-parameters that ALut and AL fill in.
		int[] format = {0};
		int[] size = {0, 0};
		ByteBuffer[] data = { null };
		int[] freq = {0};
		int[] loopAux = {0};
		int[] buffer = {0};
		int[] source = {0};

		AL al = SoundDriver.getAL();
		int error = al.alGetError(); // Clear out the error bucket
		if(error != 0) {
			System.out.println("S0 Sound error: " + error);
		}

		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("Sound file "+path+" could not be loaded");
			return source;
		}

		ALut.alutLoadWAVFile(in, format, data, size, freq, loopAux);
		try {
			in.close();
		} catch (IOException e) {
			// the sound is loaded
		}

		al.alGenBuffers(1, buffer, 0);
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S1 Sound error: " + error);
		}

		final int bufferID = buffer[0];
		// A zero id means no buffer was made; source[0] is still 0 here, so the caller sees a
		// failed acquire.
		if (bufferID == 0) {
			return source;
		}

		al.alGenSources(1, source, 0);
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S2 Sound error: " + error);
		}

		final int sourceID = source[0];
		if (sourceID == 0) {
			// Deletes the buffer just made, so a failed source does not leave it allocated.
			al.alDeleteBuffers(1, buffer, 0);
			buffer[0] = 0;
			return source;
		}

		al.alBufferData(bufferID, format[0], data[0], size[0], freq[0]);
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S3 Sound error: " + error);
		}

		al.alSourceQueueBuffers(sourceID, 1, buffer, 0);
		error = al.alGetError();
		if(error != 0) {
			System.out.println("S4 Sound error: " + error);
		}

		al.alGetError(); // clear the error buffer

		// When requested, a new source starts at the driver's minimum pitch.
		if (changePitch) {
			al.alSourcef(source[0], AL.AL_PITCH, SoundDriver.getInstance().getMinPitch()); // pitch of source
		}
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S5 Sound error: " + error);
		}

		al.alSourcef(sourceID, AL.AL_GAIN, 1.0f); // gain of source
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S6 Sound error: " + error);
		}

		if (loop) {
			al.alSourcei(sourceID, AL.AL_LOOPING, AL.AL_TRUE);
		} else {
			al.alSourcei(sourceID, AL.AL_LOOPING, AL.AL_FALSE);
		}
		error = al.alGetError();
		if (error != 0) {
			System.out.println("S7 Sound error: " + error);
		}

		// Appending to all three vectors together keeps their indices aligned.
		inUse.add(Boolean.valueOf(true));
		buffers.add(buffer);
		sources.add(source);
		return source;
	}


	public final void destroy() {
		for (int i=0; i<inUse.size(); i++) {
			final int[] sourceID = (int[])sources.get(i);
			SoundDriver.getInstance().getAL().alSourceStop(sourceID[0]);
			SoundDriver.getInstance().getAL().alDeleteSources(1, sourceID, 0);
			final int[] buf = (int[])buffers.get(i);
			SoundDriver.getInstance().getAL().alDeleteBuffers(1, buf, 0);
		}
	}

}
