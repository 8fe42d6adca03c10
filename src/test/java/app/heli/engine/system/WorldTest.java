/*
 * Checks saving and loading scenes, and storing the helicopter's position, on the client's shared
 * world. The first test saves an airport, a box and a copied helicopter through the save dialog
 * and then changes the utilities and helicopter. It loads the scene back and checks each part,
 * with the helicopter resting on the box. The second test loads a hand-written scene without a
 * helicopter, and the third restores a position before any was stored. Both give full throttle on
 * the virtual transmitter and set it back to -1 afterwards.
 */
package app.heli.engine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.core.main.Client;
import app.scene.Aircraft;
import app.scene.EnvironmentNode;
import app.settings.Dialogs;
import app.settings.SaveDialog;
import app.surface.SurfaceManager;
import app.util.AppPaths;
import net.java.games.input.Component.Identifier.Axis;
import transmitter.VirtualTransmitter;

/**
 * The client's world saves its scene and loads it back.
 */
class WorldTest extends Client
{
	@Test
	void savedSceneRestoresItsAirportUtilitiesAndHelicopter() throws Exception
	{
		String box = AppPaths.getUtilsDirectory() + "Box/Box.xml";
		String trainer = AppPaths.getModelsDirectory() + "Trainer/Trainer.xml";
		File other = new File(AppPaths.getModelsDirectory() + "Trainer/Other.xml");
		File saved = new File(AppPaths.getScenesDirectory() + "Saved.xml");
		try
		{
			// The copy under another name keeps the restored helicopter apart from the trainer
			// loaded in between; Files.copy fails if Other.xml is left from an earlier run.
			Files.copy(Paths.get(trainer), other.toPath());
			world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
			Client.await(() -> world.getEnvironment().getName().equals("Field.xml"));
			world.loadHelicopter(other.getPath());
			Client.await(() -> world.getAircraft().getName().equals("Other"));
			Thread.sleep(500);
			// Paused, the helicopter stands at the start (1, 2) while a box is put under it.
			world.togglePause();
			// The body's height above the ground at (1, 2) before the box exists; the restored
			// helicopter should stand this much above the box's 1 m top.
			float rest = world.getAircraft().getBody().getPosition().getY() - SurfaceManager.getSurfaceHeight(1f, 2f);
			world.getUtilities().choose(box);
			// The box goes at x 1, z 2, right under the helicopter's start.
			world.getUtilities().addEntry("Box", "Box", new float[] { 1f, 0f, 2f });

			// Opens the save dialog through world.saveScene and confirms it with the name Saved,
			// which becomes Saved.xml in the scenes directory.
			SaveDialog dialog = Dialogs.open(world::saveScene, SaveDialog.class);
			Dialogs.confirm(dialog, () -> Dialogs.find(dialog.getContentPane(), JTextField.class).get(0).setText("Saved"));
			assertTrue(saved.isFile());

			// Moves utilities and helicopter away from the saved state, and keeps the current
			// airport object so the check below can tell the load replaced it.
			world.getUtilities().removeUtilities();
			world.loadHelicopter(trainer);
			Client.await(() -> world.getAircraft().getName().equals("Trainer"));
			EnvironmentNode airport = world.getEnvironment();
			world.loadScene(saved.getPath());
			// Waits for the one utility and the copied helicopter, then unpauses so the helicopter
			// settles onto the box during the half second.
			Client.await(() -> world.getUtilities().size() == 1 && world.getAircraft().getName().equals("Other"));
			world.togglePause();
			Thread.sleep(500);

			// The load builds a new environment object, even though it is the same Field airport.
			assertNotSame(airport, world.getEnvironment());
			assertEquals("Field.xml", world.getEnvironment().getName());
			Aircraft restored = world.getUtilities().get(0);
			assertEquals("Box", restored.getType());
			assertEquals(new File(box), new File(world.getUtilities().getFile(restored)));
			Vector3f position = restored.getBody().getPosition();
			assertEquals(1f, position.getX(), 1e-6f);
			assertEquals(2f, position.getZ(), 1e-6f);
			// The helicopter rests on the box.
			Vector3f place = world.getAircraft().getBody().getPosition();
			assertEquals(1f, place.getX(), 0.01f);
			assertEquals(2f, place.getZ(), 0.01f);
			// Example: a rest of 0.25 m above the field expects a height of 1.25 m on the box,
			// within 0.02 m.
			assertEquals(1f + rest, place.getY(), 0.02f);
		}
		finally
		{
			// Removes the saved scene and the copied model so reruns start without them.
			saved.delete();
			other.delete();
		}
	}

	@Test
	void aSceneWithoutHelicopterKeepsTheOneFlownAtTheStart() throws Exception
	{
		File scene = new File(AppPaths.getScenesDirectory() + "Bare.xml");
		// A scene naming an airport and one pylon at (10, 0, 0), with no helicopter element.
		Files.write(scene.toPath(), ("<project><Airport>airports/Field/Field.xml</Airport><UtilityCount>1</UtilityCount>"
				+ "<Utility0>utils/Pylon/Pylon.xml</Utility0><UtilityPosition0>10,0,0</UtilityPosition0></project>").getBytes("UTF-8"));
		try
		{
			// Emptied first, so the await's count of one can only be the scene's pylon.
			world.getUtilities().removeUtilities();
			Aircraft flown = world.getAircraft();
			Vector3f place = flown.getBody().getPosition();
			world.loadScene(scene.getPath());
			// Besides the pylon, waits until the helicopter's position reaches the start point (1,
			// 2).
			Client.await(() -> world.getUtilities().size() == 1 && Math.abs(place.getX() - 1f) < 0.01f && Math.abs(place.getZ() - 2f) < 0.01f);
			assertSame(flown, world.getAircraft());
			// The clock runs on: the helicopter climbs.
			VirtualTransmitter.getInstance().setValue(Axis.Z, 1f);
			Client.await(() -> flown.getBody().getVelocity().getY() > 1.5f);
		}
		finally
		{
			// Throttle back to -1 so the next test does not start out climbing.
			VirtualTransmitter.getInstance().setValue(Axis.Z, -1f);
			scene.delete();
		}
	}

	@Test
	void restoreBeforeAnyStoreIsUsedUp() throws Exception
	{
		Vector3f velocity = world.getAircraft().getBody().getVelocity();
		// Restoring with nothing stored must not hold the helicopter: full throttle then has to
		// lift it past 1.5 m/s.
		world.restorePosition();
		VirtualTransmitter.getInstance().setValue(Axis.Z, 1f);
		try
		{
			Client.await(() -> velocity.getY() > 1.5f);
			// Storing the position does not put the climbing helicopter back at rest there.
			world.storePosition();
			// 60 ms after storing, a vertical speed still above 1 shows the store did not bring
			// the helicopter to rest.
			Thread.sleep(60);
			assertTrue(velocity.getY() > 1f);
		}
		finally
		{
			VirtualTransmitter.getInstance().setValue(Axis.Z, -1f);
		}
	}
}
