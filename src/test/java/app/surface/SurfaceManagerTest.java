package app.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import app.actions.Action;
import app.actions.ActionRegistry;
import app.heli.core.main.Client;
import app.physics.bodies.PhysicsWorld;
import app.scene.EnvironmentNode;
import app.util.AppPaths;

/**
 * The shipped airport's surfaces, built into the physics world as the client loads and reloads
 * them, give its ground height.
 */
class SurfaceManagerTest extends Client
{
	@Test
	void shippedAirportGivesThePadTheRampAndTheField() throws Exception
	{
		world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
		Client.await(() -> world.getEnvironment().getName().equals("Field.xml"));
		assertGround();
		// The pad and the two ramp triangles are shown.
		assertEquals(3, world.getEnvironment().getGroup().numChildren());

		// Reloading the topography rebuilds the same ground from the airport's node.
		PhysicsWorld.getInstance().beginScene();
		SurfaceManager.buildSurfaces(null, world.getEnvironment());
		assertGround();
	}

	@Test
	void reloadedTopographyReplacesTheSurfacesAndTheStartHeight() throws Exception
	{
		Path topography = Paths.get(AppPaths.getAirportsDirectory() + "Field/topography.xml");
		String shipped = new String(Files.readAllBytes(topography));
		EnvironmentNode before = world.getEnvironment();
		world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
		Client.await(() -> world.getEnvironment() != before);
		Thread.sleep(500);
		float rest = world.getAircraft().getBody().getPosition().getY() - 0.3f;
		try
		{
			// The pad raised to 0.8 m; the start (1, 2) is on it.
			Files.write(topography, shipped.replace("0.3", "0.8").getBytes());
			run("reloadTopography");
			assertEquals(3, world.getEnvironment().getGroup().numChildren());
			run("reset");
			Thread.sleep(500);
			assertEquals(0.8f + rest, world.getAircraft().getBody().getPosition().getY(), 0.03f);
		}
		finally
		{
			Files.write(topography, shipped.getBytes());
			run("reloadTopography");
			run("reset");
		}
	}

	private static void run(String name)
	{
		ActionRegistry registry = ActionRegistry.getInstance();
		((Action) registry.getActions().get(registry.indexOfAction(name))).execute(0);
	}

	private static void assertGround()
	{
		assertEquals(0.3f, SurfaceManager.getSurfaceHeight(-2f, 2.5f), 1e-5f);
		assertEquals(0.15f, SurfaceManager.getSurfaceHeight(4.5f, -1f), 1e-5f);
		assertEquals(0.15f, SurfaceManager.getSurfaceHeight(4.5f, 2.5f), 1e-5f);
		assertEquals(0f, SurfaceManager.getSurfaceHeight(20f, -20f), 1e-5f);
	}
}
