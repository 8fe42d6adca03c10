/*
 * Checks the client's sound: rotor pitch and gain follow rotor speed, the OpenAL listener follows
 * the camera, a rotor striking the ground starts the crash source, and the airport's ambient loop
 * and the sound toggle behave as expected. Each test uses the world shared through Client. Tests
 * pause the world so the values they read hold still. Each puts pause, view or settings back in
 * finally, so later tests find the world as it was. The last test starts a separate client process
 * with no sound output and reads its log.
 */
package app.heli.engine.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import com.jogamp.openal.AL;

import app.heli.config.ViewSettings;
import app.heli.core.main.Client;
import app.sound.BladeSoundSet;
import app.sound.Sources;
import app.sound2.SoundDriver;
import app.surface.RecordingMixerProvider;
import app.surface.SurfaceManager;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import app.view.ViewManager;

/**
 * The client's sound, with OpenAL Soft's null output as its device.
 */
class WorldSoundTest extends Client
{
	@Test
	void rotorSoundFollowsTheRotorAndTheListenerTheCamera() throws Exception
	{
		assertTrue(world.isSoundEnabled());
		HelicopterModel helicopter = world.getAircraft();
		// Rotor speed 1 must pass 0.3 before the pause, so the pitch and gain derived from it lie
		// well above their 0.15 floor.
		Client.await(() -> helicopter.getRotorSpeed(1) > 0.3f);
		// Pausing holds the rotor speed still, so the value read below is the one the sources were
		// set from; finally toggles again to unpause.
		world.togglePause();
		try
		{
			// Gives the sound update time to run with the paused values before they are read.
			Thread.sleep(100);
			int main = Sources.of((BladeSoundSet) helicopter.getSounds().get(0), "bladeSources");
			assertEquals(AL.AL_PLAYING, Sources.state(main));
			// Pitch and gain both map rotor speed s to 0.15 + 0.85 s: at s = 0.4 that is 0.15 +
			// 0.34 = 0.49, and at full speed 1 it is 1.
			assertEquals(0.15f + 0.85f * helicopter.getRotorSpeed(1), Sources.get(main, AL.AL_PITCH), 1e-6f);
			assertEquals(0.15f + 0.85f * helicopter.getRotorSpeed(1), Sources.get(main, AL.AL_GAIN), 1e-6f);

			// In the default view the listener stands at the origin at the player's eye height.
			assertArrayEquals(new float[] { 0f, SurfaceManager.getPlayerHeight(), 0f }, listener(AL.AL_POSITION), 1e-6f);
			// Following the model puts the listener on the helicopter body; the sleep lets that
			// change reach OpenAL before it is read.
			ViewManager.getInstance().followModel();
			Thread.sleep(100);
			Vector3f position = helicopter.getBody().getPosition();
			assertArrayEquals(new float[] { position.getX(), position.getY(), position.getZ() }, listener(AL.AL_POSITION), 1e-6f);
		}
		finally
		{
			// Undoes the camera change and the pause even after a failed assertion, so later tests
			// start in the default view, unpaused.
			ViewManager.getInstance().resetView();
			world.togglePause();
		}
	}

	@Test
	void rotorStrikingTheGroundPlaysTheCrash() throws Exception
	{
		world.togglePause();
		try
		{
			Thread.sleep(100);
			int crash = Sources.of((BladeSoundSet) world.getAircraft().getSounds().get(0), "crashSource");
			// The crash source must be silent first, so the playing state awaited below can only
			// come from the strike.
			assertNotEquals(AL.AL_PLAYING, Sources.state(crash));
			// On its side: the body's up axis turned onto -x, the rotor disc reaching into the ground.
			float[] turned = { 0f, -1f, 0f, 1f, 0f, 0f, 0f, 0f, 1f };
			// Fills the 3x3 rotation row by row: index i goes to row i / 3 and column i % 3, so
			// turned[1] = -1 lands at (0, 1) and turned[3] = 1 at (1, 0).
			for (int i = 0; i < 9; i++)
			{
				world.getAircraft().getBody().getRotation().set(i / 3, i % 3, turned[i]);
			}
			Client.await(() -> Sources.state(crash) == AL.AL_PLAYING);
		}
		finally
		{
			// The reset undoes the tilt before unpausing, so the helicopter does not carry on from
			// its side.
			world.reset();
			world.togglePause();
		}
	}

	@Test
	void ambientSoundOfTheAirportPlaysWhenTheOptionIsOnAndToggleSoundSilencesAll() throws Exception
	{
		// Routes Java Sound playback through the recording mixer, whose playing list and gain
		// control the test reads.
		RecordingMixerProvider.use();
		useAmbientSound(true);
		try
		{
			// Cleared first, so the await below only passes on playback started by this airport
			// load.
			RecordingMixerProvider.playing = null;
			world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
			Client.await(() -> RecordingMixerProvider.playing != null && RecordingMixerProvider.playing.size() > 0);
			FloatControl gain = RecordingMixerProvider.gain;
			// Ambient gain sits at 90% of the control's range: a range of 0 to 10 would read 9,
			// and a range of -80 to 6 reads -80 + 0.9 * 86 = -2.6.
			assertEquals(gain.getMinimum() + 0.9f * (gain.getMaximum() - gain.getMinimum()), gain.getValue(), 1e-3f);
			assertEquals(1f, listener(AL.AL_GAIN)[0]);

			// Toggling sound off drops the ambient control to its minimum and the listener gain to
			// 0. The second toggle puts the listener gain back to 1 and leaves sound on for the
			// tests that follow.
			world.toggleSound();
			assertFalse(world.isSoundEnabled());
			assertEquals(gain.getMinimum(), gain.getValue());
			assertEquals(0f, listener(AL.AL_GAIN)[0]);
			world.toggleSound();
			assertEquals(1f, listener(AL.AL_GAIN)[0]);
		}
		finally
		{
			// Turns the option back off even after a failure, so the saved settings do not keep
			// ambient sound on.
			useAmbientSound(false);
		}
	}

	@Test
	void clientStartsWithSoundOffWhereNoDeviceOpens() throws Exception
	{
		// The child's merged output and error go to a temporary file, which is read only after the
		// process has ended.
		File log = File.createTempFile("client", ".log");
		// A separate JVM on this test's java home and class path, with the app's base path, so the
		// missing device affects only that process.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dapp.home=" + AppPaths.getBasePath(), "HELIX").redirectErrorStream(true).redirectOutput(log);
		// OpenAL Soft with no output to open.
		builder.environment().put("ALSOFT_DRIVERS", "none");
		Process client = builder.start();
		try
		{
			// After five seconds the process must still be running, so failing to open a device
			// must not end the client.
			Thread.sleep(5000);
			assertTrue(client.isAlive());
		}
		finally
		{
			// Destroy, then waitFor, so the log is complete before it is read.
			client.destroy();
			client.waitFor();
		}
		String output = new String(Files.readAllBytes(log.toPath()));
		log.delete();
		// The log must hold the driver's failure message and no uncaught exception, whose default
		// report starts with "Exception in thread".
		assertTrue(output.contains("SoundDriver could not initialized"), output);
		assertFalse(output.contains("Exception in thread"), output);
	}

	/**
	 * Reads a listener parameter into three floats. Vector parameters such as AL_POSITION fill all
	 * three; scalar ones such as AL_GAIN fill only the first.
	 */
	private static float[] listener(int parameter)
	{
		float[] value = new float[3];
		SoundDriver.getAL().alGetListenerfv(parameter, value, 0);
		return value;
	}

	/**
	 * Switches the view settings' ambient sound option, as the options do.
	 */
	private static void useAmbientSound(boolean on)
	{
		// Saves every setting with its current value except the ambient-sound argument, the one
		// between isOnlineCrash and isUseElasticBladesPitch, which takes on. The arguments must
		// stay in the save's order, or another setting changes.
		ViewSettings s = ViewSettings.getInstance();
		s.save(s.getResolution(), s.getBpp(), s.getFrequency(), s.getAntialiasing(), s.isVsync(), s.getMaxFps(), s.isDisplayListEnabled(),
				s.isVBOsEnabled(), s.isEasyCollision(), s.isSuperEasyCollision(), s.isEasyThrust(), s.getOctreeSize(), s.getMaxContactPoints(),
				s.isShowTimer(), s.isResetAsCrash(), s.isSmokeOnOwnHeli(), s.isSmokeOnVideoHeli(), s.isSmokeOnRemoteHeli(), s.isNoSafetyZone(),
				s.isOnlineCrash(), on, s.isUseElasticBladesPitch(), s.isUseElasticBladesCyclic(), s.isUseDynamicBladeNormals(), s.isHideMouse(),
				s.isDeactivateScreenSaver());
	}
}
