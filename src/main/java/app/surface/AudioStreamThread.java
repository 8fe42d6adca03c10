/*
 * Plays an Ogg Vorbis file repeatedly on a minimum-priority thread until stopPlayback is called or
 * a pass fails. Each pass opens the file, decodes it to 16-bit little-endian signed PCM at the
 * file's sample rate, and streams it in 4096-byte chunks to a newly opened audio line. The open
 * line is kept in a field so setVolume, called from another thread, can change its master gain
 * during playback. The stored volume is also reapplied each time a new line opens.
 */
package app.surface;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import javazoom.spi.vorbis.sampled.convert.VorbisFormatConversionProvider;
import javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader;

/**
 * Ogg-player
 *
 */

public final class AudioStreamThread extends Thread {

	private String path;
	/**
	 * Volatile so a stopPlayback call from another thread is seen by this loop. It is checked
	 * between passes and between chunks.
	 */
	private volatile boolean stopped;
	private SourceDataLine line = null;
	/**
	 * Fraction of the gain control's range: 0 maps to the minimum and 1 to the maximum.
	 */
	private float volume;

	public AudioStreamThread(String path, float volume) {
		setPriority(Thread.MIN_PRIORITY);

		this.path = path;
		this.volume = volume;
	}

	/**
	 * Playback ends after the chunk in progress is written and the line is drained; the thread
	 * itself is not interrupted.
	 */
	public final void stopPlayback() {
		this.stopped = true;
	}

	@Override
	public final void run() {
		// Replays the file until stopped. An error, such as a missing file or no audio line, is
		// reported and ends the playback.
		while (!this.stopped) {
			try {
				try {
					File file = new File(this.path);

					VorbisAudioFileReader reader = new VorbisAudioFileReader();
					AudioInputStream inputStream = reader.getAudioInputStream(file);
					if (inputStream != null) {
						AudioFormat baseFormat = inputStream.getFormat();
						// The frame size is the channel count times 2 bytes per 16-bit sample, so
						// stereo gives 2 << 1 = 4 bytes. The frame rate equals the sample rate.
						AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, baseFormat.getSampleRate(), 16,
								baseFormat.getChannels(), baseFormat.getChannels() << 1, baseFormat.getSampleRate(), false);
						
						VorbisFormatConversionProvider decoder = new VorbisFormatConversionProvider();
						AudioInputStream decodedInputStream = decoder.getAudioInputStream(decodedFormat, inputStream);

						// Play now.
						playStream(decodedFormat, decodedInputStream);
						// If the reader returns no stream, nothing plays and the loop opens the
						// file again at once.
						inputStream.close();
					}
				} catch (Exception exc) {
					System.out.println("Ambient sound " + this.path + ": " + exc);
					// Any failure while reading, decoding or opening the line ends the loop
					// instead of retrying.
					this.stopped = true;
				}
			} catch (Exception exc) {

			}
		}
	}

	public final void setVolume(float volume) {
		this.volume = volume;

		applyVolume();
	}

	private void applyVolume() {
		// read once: the player thread clears the field as a pass ends
		SourceDataLine line = this.line;
		if (line != null) {
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			if (gain != null) {
				// Linear mapping over the control's range. For example, with a range of -80 to 6
				// dB and volume 0.5 the gain is -80 + 0.5 * 86 = -37 dB. A volume outside 0 to 1
				// gives a value outside the range, which FloatControl.setValue rejects with an
				// IllegalArgumentException.
				gain.setValue(gain.getMinimum() + this.volume * (gain.getMaximum() - gain.getMinimum()));
			}
		}
	}

	private void playStream(AudioFormat format, AudioInputStream stream)

			throws IOException, LineUnavailableException {
		byte[] tempBuffer = new byte[4096];
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
		SourceDataLine sourceDataLine = (SourceDataLine) AudioSystem.getLine(info);

		sourceDataLine.open(format);
		// Stored before the gain is applied, so any setVolume call from this point reaches the new
		// line.
		this.line = sourceDataLine;
		applyVolume();

		if (line != null) {
			line.start();
			int numBytesRead = 0;
			// Stops at the end of the stream or as soon as stopped is set, whichever comes first.
			while (numBytesRead != -1 && !this.stopped) {
				numBytesRead = stream.read(tempBuffer, 0, tempBuffer.length);
				if (numBytesRead != -1) {
					line.write(tempBuffer, 0, numBytesRead);
				}
			}
			// drain blocks until the buffered audio has played, so the last chunk is heard before
			// the line closes.
			line.drain();
			line.stop();
			line.close();
			stream.close();
		}
		// Cleared so applyVolume ignores the closed line until the next pass opens another.
		this.line = null;
	}
}
