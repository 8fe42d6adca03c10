/*
 * Plays Ogg files through AudioStreamThread with sound output routed to RecordingMixerProvider.
 * That provider paces each write at the real rate and keeps the bytes of each thread's first
 * closed line.
 */
package app.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.heli.core.main.Client;
import app.util.AppPaths;

class AudioStreamThreadTest
{
	@BeforeAll
	static void record()
	{
		// The provider property is set once, before any test opens a line.
		RecordingMixerProvider.use();
	}

	@Test
	void shippedAmbientSoundDecodesToItsTone() throws Exception
	{
		AudioStreamThread player = new AudioStreamThread(AppPaths.getAirportsDirectory() + "Field/ambient.ogg", 1f);
		player.start();
		// The map gets the player's entry only when its line closes, so this waits for the first
		// pass through the file to end.
		Client.await(() -> RecordingMixerProvider.firstPass.containsKey(player));
		player.stopPlayback();
		player.join(5000);

		// Two seconds of 16-bit mono samples at 22050 Hz: a 220 Hz hum, which crosses zero 880 times,
		// under a low wind.
		byte[] pcm = RecordingMixerProvider.firstPass.get(player);
		// Two seconds × 22050 samples × 2 bytes gives 88200 bytes, with 4096 bytes allowed either
		// way.
		assertEquals(88200, pcm.length, 4096);
		int crossings = 0;
		for (int i = 2; i + 1 < pcm.length; i += 2)
		{
			// Only the odd bytes are compared, one per 16-bit sample; in little-endian order these
			// hold each sample's sign. The expected count is 220 Hz × 2 s × 2 crossings per cycle
			// = 880.
			if ((pcm[i + 1] < 0) != (pcm[i - 1] < 0))
			{
				crossings++;
			}
		}
		assertEquals(880, crossings, 10);
	}

	@Test
	void missingFileEndsThePlayback() throws Exception
	{
		AudioStreamThread player = new AudioStreamThread(AppPaths.getAirportsDirectory() + "Field/missing.ogg", 1f);
		player.setDaemon(true);
		player.start();
		// The daemon flag keeps a hung thread from holding the JVM open. The join waits up to 5 s,
		// after which the thread must have ended.
		player.join(5000);
		assertFalse(player.isAlive());
	}
}
