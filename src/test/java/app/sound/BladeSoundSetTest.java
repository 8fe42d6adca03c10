/*
 * Tests the rotor sound set against a proxy SoundEmitter whose methods each return the value
 * stored in a map under the method's name. A test changes what the set sees by putting a new value
 * into the map and calling update. The OpenAL sources are then read back through Sources from the
 * set's private fields. Each test gets a freshly built set, and the set is disposed after the
 * test.
 */
package app.sound;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import com.jogamp.openal.AL;

import app.sound2.SoundEmitter;
import app.util.AppPaths;

/**
 * The rotor sound set against an emitter whose values the test sets (the same for every slot).
 */
class BladeSoundSetTest
{
	private final Map<String, Object> emitter = new HashMap<String, Object>();
	private BladeSoundSet set;

	@BeforeEach
	void create()
	{
		for (String name : new String[] { "getPosition", "getVelocity", "getCenter", "getCenterVelocity" })
		{
			emitter.put(name, new Vector3f());
		}
		for (String name : new String[] { "getRotorSpeed", "getBladeSpeed", "getLoad", "getTailLoad" })
		{
			emitter.put(name, 0.5f);
		}
		emitter.put("isCrashed", false);
		emitter.put("isOutOfSimulation", false);
		// Because the proxy answers only by method name, every slot the set asks for reads the
		// same position, speed and load.
		set = new BladeSoundSet(AppPaths.getModelsDirectory() + "Trainer/main.wav", null, (SoundEmitter) Proxy.newProxyInstance(
				SoundEmitter.class.getClassLoader(), new Class<?>[] { SoundEmitter.class }, (proxy, method, args) -> emitter.get(method.getName())),
				1f, 0.5f, 1f, 0.5f, 0);
	}

	@AfterEach
	void dispose()
	{
		set.dispose();
	}

	@Test
	void pitchAndGainFollowTheRotorAndItsLoad() throws Exception
	{
		set.update();
		int main = Sources.of(set, "bladeSources");
		int tail = Sources.of(set, "tailSource");
		int blade = Sources.of(set, "bladeSource");
		// Speed 0.5 gives the pitch 0.15 + 0.85 * 0.5; load 0.5 the tail's gain 0.3 + 0.7 * 0.5 and
		// the blades' 0.5 + 0.1 * 0.5, each times its volume.
		assertEquals(0.575f, Sources.get(main, AL.AL_PITCH), 1e-6f);
		// With speed 0.5 the pitch is 0.15 + 0.425 = 0.575, and the main sound's gain is expected
		// to equal it.
		assertEquals(0.575f, Sources.get(main, AL.AL_GAIN), 1e-6f);
		assertEquals(0.575f, Sources.get(tail, AL.AL_PITCH), 1e-6f);
		// The tail's gain is 0.3 + 0.35 = 0.65, halved by a volume of 0.5 to 0.325. The blades'
		// gain is 0.5 + 0.05 = 0.55, halved to 0.275.
		assertEquals(0.325f, Sources.get(tail, AL.AL_GAIN), 1e-6f);
		assertEquals(0.575f, Sources.get(blade, AL.AL_PITCH), 1e-6f);
		assertEquals(0.275f, Sources.get(blade, AL.AL_GAIN), 1e-6f);
		for (int source : new int[] { main, tail, blade })
		{
			assertEquals(AL.AL_PLAYING, Sources.state(source));
		}

		// Under a pitch of 0.5 the tail is silent, under a speed of 0.2 the blades.
		emitter.put("getRotorSpeed", 0.3f);
		// A rotor speed of 0.3 gives the pitch 0.15 + 0.85 × 0.3 = 0.405, below 0.5, so the tail
		// falls silent. A blade speed of 0.1 is below 0.2, so the blades fall silent too.
		emitter.put("getBladeSpeed", 0.1f);
		set.update();
		assertEquals(0f, Sources.get(tail, AL.AL_GAIN));
		assertEquals(0f, Sources.get(blade, AL.AL_GAIN));
	}

	@Test
	void crashPlaysOnceWhenItBegins() throws Exception
	{
		int crash = Sources.of(set, "crashSource");
		set.update();
		// Before the crash flag is set, the crash source must not be playing.
		assertNotEquals(AL.AL_PLAYING, Sources.state(crash));

		emitter.put("isCrashed", true);
		set.update();
		assertEquals(AL.AL_PLAYING, Sources.state(crash));
		// After 200 ms a further update, with the flag still set, must not restart the sound, so
		// its offset has moved past 0.1 s instead of falling back to 0.
		Thread.sleep(200);
		set.update();
		assertTrue(Sources.get(crash, AL.AL_SEC_OFFSET) >= 0.1f, "the crash goes on, it does not start again");
	}

	@Test
	void updatesAfterDisposeDoNothing()
	{
		set.update();
		// The @AfterEach disposes the set again, so this test also covers a second dispose, as
		// well as updates after dispose.
		set.dispose();
		assertDoesNotThrow(() -> {
			set.update();
			set.update();
		});
	}
}
