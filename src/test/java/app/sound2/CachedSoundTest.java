/*
 * Checks the OpenAL sound driver singleton and the sounds built on it. The tests cover the
 * starting pitch of a new source, bringing the driver up again after it is disposed, and sounds
 * that are played while no driver can be made.
 */
package app.sound2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.jogamp.openal.AL;

import app.util.AppPaths;

class CachedSoundTest
{
	@Test
	void sourceWhosePitchChangesStartsAtTheLowestPitch()
	{
		SoundDriver driver = SoundDriver.getInstance();
		CachedSound sound = new CachedSound(AppPaths.getModelsDirectory() + "Trainer/main.wav");
		int[] source = sound.acquire(true, true);
		float[] pitch = new float[1];
		SoundDriver.getAL().alGetSourcef(source[0], AL.AL_PITCH, pitch, 0);
		sound.destroy();
		// The sound is destroyed before the assertion, so its source is freed even when the check
		// fails.
		assertEquals(driver.getMinPitch(), pitch[0]);
	}

	@Test
	void aDisposedDriverStartsOpenALAgain()
	{
		SoundDriver.getInstance().dispose();
		// getInstance after dispose must give a working driver whose acquire returns a non-zero
		// source id.
		SoundDriver driver = SoundDriver.getInstance();
		assertNotNull(SoundDriver.getAL());
		assertNotEquals(0, driver.acquire(AppPaths.getModelsDirectory() + "Trainer/main.wav", false, false)[0]);
	}

	@Test
	void withoutADriverASoundPlaysNothing()
	{
		SoundDriver.getInstance().dispose();
		// A pitch that is no number fails the driver.
		System.setProperty("heliX.minimalSoundPitch", "low");
		try
		{
			// With that property set, getInstance returns null, and a SoundSource must still play
			// and stop without throwing.
			assertNull(SoundDriver.getInstance());
			SoundSource sound = new SoundSource(AppPaths.getModelsDirectory() + "Trainer/main.wav", false, true, 1f);
			sound.play();
			sound.stop();
		}
		finally
		{
			// Clearing the property in finally lets later tests build a driver again.
			System.clearProperty("heliX.minimalSoundPitch");
		}
	}
}
