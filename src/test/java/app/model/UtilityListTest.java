/*
 * Tests the world's utility list. It must add an object of the chosen file's type at the given
 * place, make a box solid ground but not a pylon, and add nothing after clear. The list is taken
 * once from the shared world and emptied after each test, so tests never see each other's objects.
 */
package app.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.BranchGroup;

import app.heli.core.main.Client;
import app.scene.Aircraft;
import app.surface.SurfaceManager;
import app.util.AppPaths;

/**
 * The world's utilities as the sink PositionDialog hands the chosen place to.
 */
class UtilityListTest extends Client
{
	private static UtilityList utilities;

	@BeforeAll
	static void utilities()
	{
		utilities = world.getUtilities();
	}

	@AfterEach
	void removeUtilities()
	{
		utilities.removeUtilities();
	}

	@Test
	void entryAddsAnObjectOfItsTypeThereAndABoxIsGround() throws Exception
	{
		String box = AppPaths.getUtilsDirectory() + "Box/Box.xml";
		utilities.choose(box);
		// Only x and z of the place are checked; the y given is 0.
		utilities.addEntry("Box", "Box", new float[] { 40f, 0f, 30f });

		Aircraft added = utilities.get(0);
		assertEquals("Box", added.getType());
		assertEquals(box, utilities.getFile(added));
		Vector3f position = added.getBody().getPosition();
		assertEquals(40f, position.getX(), 1e-6f);
		assertEquals(30f, position.getZ(), 1e-6f);
		// It joins the scene on the next frame.
		BranchGroup scene = world.getRootGroup();
		// Added objects join the root group later, so the test polls until one child is the added
		// object itself.
		Client.await(() -> IntStream.range(0, scene.numChildren()).anyMatch(i -> scene.getChild(i) == added));
		// The box is 1 m high and 1 m wide.
		assertEquals(1f, SurfaceManager.getSurfaceHeight(40.4f, 30f), 1e-6f);
		assertEquals(0f, SurfaceManager.getSurfaceHeight(40.6f, 30f), 1e-6f);

		utilities.choose(AppPaths.getUtilsDirectory() + "Pylon/Pylon.xml");
		utilities.addEntry("Pylon", "Pylon", new float[] { 50f, 0f, 30f });
		// A pylon adds no walkable surface: the height at its place stays 0.
		assertEquals(0f, SurfaceManager.getSurfaceHeight(50f, 30f), 1e-6f);
	}

	@Test
	void clearDropsTheChoiceSoNothingIsAdded()
	{
		utilities.choose(AppPaths.getUtilsDirectory() + "Box/Box.xml");
		utilities.clear();
		// With the choice dropped, addEntry has no file to build from and the list stays empty.
		utilities.addEntry("Box", "Box", new float[] { 40f, 0f, 30f });
		assertTrue(utilities.isEmpty());
	}
}
