package app.sound;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import com.jogamp.openal.AL;

import app.sound2.SoundDriver;
import app.sound2.SoundSource;

/**
 * Reads back what a rotor sound set gave OpenAL.
 */
public final class Sources
{
	private Sources()
	{
	}

	/**
	 * The OpenAL source of the set's sound in the field, the first where it holds several.
	 */
	public static int of(BladeSoundSet set, String field) throws ReflectiveOperationException
	{
		Field sounds = BladeSoundSet.class.getDeclaredField(field);
		sounds.setAccessible(true);
		Object sound = sounds.get(set);
		Field id = SoundSource.class.getDeclaredField("sourceId");
		id.setAccessible(true);
		return ((int[]) id.get(sound.getClass().isArray() ? Array.get(sound, 0) : sound))[0];
	}

	public static float get(int source, int parameter)
	{
		float[] value = new float[1];
		SoundDriver.getAL().alGetSourcef(source, parameter, value, 0);
		return value[0];
	}

	public static int state(int source)
	{
		int[] state = new int[1];
		SoundDriver.getAL().alGetSourcei(source, AL.AL_SOURCE_STATE, state, 0);
		return state[0];
	}
}
