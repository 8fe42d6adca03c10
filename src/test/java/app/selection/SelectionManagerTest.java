/*
 * Tests each selection dialog: airport, helicopter, utility and scene choices loaded into the
 * world. This class launches a new main window before each test and disposes of it after, so every
 * test starts from a fresh world.
 */
package app.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.core.main.Client;
import app.heli.core.main.MainWindow;
import app.heli.engine.system.World;
import app.scene.Aircraft;
import app.settings.Dialogs;
import app.settings.PositionDialog;
import app.vehicle.HelicopterModel;

/**
 * Each selection loads the entry chosen in the selector into the client's world.
 */
class SelectionManagerTest
{
	private MainWindow window;
	private World world;

	@BeforeEach
	void launch() throws Exception
	{
		window = Client.launch();
		world = window.getWorld();
	}

	@AfterEach
	void close()
	{
		window.dispose();
	}

	@Test
	void airportLandsTheHelicopterOnItsStartPointWhereItRests() throws Exception
	{
		// Resting on its skids at the origin of the plain field, then on the airport.
		Thread.sleep(500);
		// The helicopter's resting height on the plain field, read after half a second to settle;
		// it is the skids' offset above the ground.
		float rest = world.getAircraft().getBody().getPosition().getY();
		Dialogs.choose(SelectionManager.getInstance()::showAirportSelection, "Field");
		Client.await(() -> world.getEnvironment().getName().equals("Field.xml"));
		// After the airport's name shows, another half second lets the helicopter settle on the
		// start point.
		Thread.sleep(500);

		// The start point (1, 2) lies on the helipad, 0.3 m over the field.
		Vector3f position = world.getAircraft().getBody().getPosition();
		assertEquals(1f, position.getX(), 0.01f);
		// Example: a rest height of 0.25 m expects 0.55 m on the helipad, within 0.02 m.
		assertEquals(0.3f + rest, position.getY(), 0.02f);
		assertEquals(2f, position.getZ(), 0.01f);
	}

	@Test
	void helicopterBecomesTheOwnHelicopter() throws Exception
	{
		HelicopterModel before = world.getAircraft();
		Dialogs.choose(SelectionManager.getInstance()::showHelicopterSelection, "Trainer");
		// Passes once the world holds a different helicopter object.
		Client.await(() -> world.getAircraft() != before);
	}

	@Test
	void utilityIsAddedAtThePlaceTyped() throws Exception
	{
		Dialogs.choose(SelectionManager.getInstance()::showUtilitySelection, "Pylon");
		PositionDialog dialog = Dialogs.await(PositionDialog.class);
		List<JTextField> xyz = Dialogs.find(dialog.getContentPane(), JTextField.class);
		// Types x 2, y 0, z -4 and confirms; the utility then stands at x 2, z -4.
		Dialogs.confirm(dialog, () -> {
			xyz.get(0).setText("2");
			xyz.get(1).setText("0");
			xyz.get(2).setText("-4");
		});

		Aircraft pylon = world.getUtilities().get(0);
		assertEquals("Pylon", pylon.getType());
		Vector3f position = pylon.getBody().getPosition();
		assertEquals(2f, position.getX(), 1e-6f);
		assertEquals(-4f, position.getZ(), 1e-6f);
	}

	@Test
	void sceneLoadsItsAirportAndUtilities() throws Exception
	{
		Dialogs.choose(SelectionManager.getInstance()::showSceneSelection, "Practice");
		// Practice holds three utilities, and the list keeps them in the order Box, Pylon,
		// Heliport.
		Client.await(() -> world.getUtilities().size() == 3);

		assertEquals("Field.xml", world.getEnvironment().getName());
		assertEquals(List.of("Box", "Pylon", "Heliport"),
				world.getUtilities().stream().map(Aircraft::getType).collect(Collectors.toList()));
	}
}
