package app.surface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.heli.core.main.Client;
import app.physics.bodies.Renderer;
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
		Renderer.getInstance().beginScene();
		SurfaceManager.buildSurfaces(null, world.getEnvironment());
		assertGround();
	}

	private static void assertGround()
	{
		assertEquals(0.3f, SurfaceManager.getSurfaceHeight(-2f, 2.5f), 1e-5f);
		assertEquals(0.15f, SurfaceManager.getSurfaceHeight(4.5f, -1f), 1e-5f);
		assertEquals(0.15f, SurfaceManager.getSurfaceHeight(4.5f, 2.5f), 1e-5f);
		assertEquals(0f, SurfaceManager.getSurfaceHeight(20f, -20f), 1e-5f);
	}
}
