package app.heli.engine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.core.main.Client;
import app.scene.Aircraft;
import app.scene.RenderNode;
import app.settings.Dialogs;
import app.settings.SaveDialog;
import app.util.AppPaths;

/**
 * The client's world saves its scene and loads it back.
 */
class AudioSystem2Test extends Client
{
	@Test
	void savedSceneRestoresItsAirportAndUtilities() throws Exception
	{
		String box = AppPaths.getUtilsDirectory() + "Box/Box.xml";
		File saved = new File(AppPaths.getScenesDirectory() + "Saved.xml");
		try
		{
			world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
			Client.await(() -> world.getEnvironment().getName().equals("Field.xml"));
			world.getUtilities().choose(box);
			world.getUtilities().addEntry("Box", "Box", new float[] { 1f, 0f, 8f });

			SaveDialog dialog = Dialogs.open(world::saveScene, SaveDialog.class);
			Dialogs.confirm(dialog, () -> Dialogs.find(dialog.getContentPane(), JTextField.class).get(0).setText("Saved"));
			assertTrue(saved.isFile());

			world.getUtilities().removeUtilities();
			RenderNode airport = world.getEnvironment();
			world.loadScene(saved.getPath());
			Client.await(() -> world.getUtilities().size() == 1);

			assertNotSame(airport, world.getEnvironment());
			assertEquals("Field.xml", world.getEnvironment().getName());
			Aircraft restored = world.getUtilities().get(0);
			assertEquals("Box", restored.getType());
			assertEquals(new File(box), new File(world.getUtilities().getFile(restored)));
			Vector3f position = restored.getBody().getPosition();
			assertEquals(1f, position.getX(), 1e-6f);
			assertEquals(8f, position.getZ(), 1e-6f);
		}
		finally
		{
			saved.delete();
		}
	}
}
