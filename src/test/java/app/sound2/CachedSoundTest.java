package app.sound2;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
		assertEquals(driver.getMinPitch(), pitch[0]);
	}
}
