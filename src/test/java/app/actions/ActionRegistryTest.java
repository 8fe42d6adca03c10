/*
 * Runs the client's actions by name against one launched client, since the class extends Client
 * and shares its window and world across tests. run looks each action up in ActionRegistry and
 * executes it with a mode value; effects that the simulation loop applies later are checked
 * through Client.await, which polls for up to five seconds. The VirtualTransmitter's Z axis moves
 * the helicopter: 1 makes it climb and -1 keeps it down or brings it down. Tests also check stored
 * panel places, zoom and view, pause and stored positions, lightness and wind, render toggles, the
 * flight path trail and the registry's index maps.
 */
package app.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.TransformGroup;

import app.heli.config.ProjectFile;
import app.heli.core.main.Client;
import app.sound.StallMeter;
import app.sound.WindMeter;
import app.sound.SideMeter;
import app.sound.SlipMeter;
import app.sound.StickDisplay;
import app.sound.WindController;
import app.util.AppPaths;
import app.view.ViewManager;
import net.java.games.input.Component.Identifier.Axis;
import transmitter.VirtualTransmitter;

/**
 * The actions as the client runs them: through the registry it initialises with its world.
 */
class ActionRegistryTest extends Client
{
	@AfterAll
	static void close()
	{
		// The transmitter is shared, so Z goes back to 0 so that later test classes do not start
		// with the helicopter climbing or descending.
		VirtualTransmitter.getInstance().setValue(Axis.Z, 0f);
	}

	private static void run(String name, int mode)
	{
		// indexOfAction gives the action's position in getActions(), whose elements are cast to
		// Action.
		ActionRegistry registry = ActionRegistry.getInstance();
		((Action) registry.getActions().get(registry.indexOfAction(name))).execute(mode);
	}

	@Test
	void meterActionsShowHideToggleAndScaleTheirMeters() throws Exception
	{
		run("showSideMeter", 0);
		await(SideMeter::isShown);
		run("hideSideMeter", 0);
		await(() -> !SideMeter.isShown());
		run("toggleSideMeter", 0);
		await(SideMeter::isShown);
		// The area before enlarging is what the enlarged panel must exceed.
		float area = window.getPanelArea("RudderPanel", 0f);
		run("enlargeSideMeter", 1);
		await(() -> window.getPanelArea("RudderPanel", 0f) > area);

		run("toggleSticks", 0);
		await(() -> StickDisplay.getInstance().isShown());
		run("toggleStallMeter", 0);
		await(StallMeter::isShown);
		run("toggleSlipMeter", 0);
		await(SlipMeter::isShown);
		run("toggleWindMeter", 0);
		await(WindMeter::isOverlayShown);
		run("hideWindMeter", 0);
		await(() -> !WindMeter.isOverlayShown());

		// A delay of 60 frames, of 20 ms or more each, shows the meter after a second at the earliest.
		WindMeter.showWithDelay(60);
		Thread.sleep(1000);
		assertFalse(WindMeter.isOverlayShown());
		await(WindMeter::isOverlayShown);
		run("hideWindMeter", 0);
		await(() -> !WindMeter.isOverlayShown());
	}

	@Test
	void panelSizeAndPlaceAreStoredAndReadBack()
	{
		// Setting width and place writes panels.xml at once, so a fresh ProjectFile on it reads
		// the width back.
		window.setHeadingPanelWidth(0.3f);
		window.setHeadingPanelLocation(120f, 40f);

		ProjectFile stored = new ProjectFile(AppPaths.getConfigDirectory() + "panels.xml");
		assertEquals(0.3f, stored.getFloat("HeadingPanelWidth", false, 0f), 1e-6f);
		assertEquals(0.3f, window.getPanelArea("HeadingPanel", 0f), 1e-6f);
		assertEquals(120f, window.getPanelX("HeadingPanel", 0f), 1e-6f);
		assertEquals(40f, window.getPanelY("HeadingPanel", 0f), 1e-6f);
	}

	@Test
	void viewActionsZoomSwitchAndReset()
	{
		ViewManager view = ViewManager.getInstance();
		// Resetting first makes the recorded view name the one a reset returns to, whatever
		// earlier tests left.
		run("resetView", 0);
		String pilot = view.getViewName();
		run("zoomIn", 1);
		assertTrue(view.getZoom() > 1f);
		run("resetZoom", 0);
		assertEquals(1f, view.getZoom(), 1e-6f);
		run("toggleView", 0);
		assertNotEquals(pilot, view.getViewName());
		run("resetView", 0);
		assertEquals(pilot, view.getViewName());
	}

	@Test
	void simulationControlPausesStoresRestoresAndResets() throws Exception
	{
		float start = height();
		VirtualTransmitter.getInstance().setValue(Axis.Z, 1f);
		// A climb of over 2 m leaves room for the later checks against start + 0.3 and start +
		// 1.5.
		await(() -> height() > start + 2f);

		// The first pause stops the loop and the second resumes it; between them the height must
		// stay unchanged for 200 ms.
		run("pause", 0);
		assertTrue(world.getStatusLine().contains("Paused"));
		float paused = height();
		Thread.sleep(200);
		assertEquals(paused, height(), 1e-6f);
		run("pause", 0);

		// The stored position is the climbed one, so after descending, RestorePos must lift the
		// helicopter back above start + 1.5.
		run("StorePos", 0);
		VirtualTransmitter.getInstance().setValue(Axis.Z, -1f);
		await(() -> height() < start + 0.3f);
		run("RestorePos", 0);
		await(() -> height() > start + 1.5f);

		// The reset puts it back on the ground at once, not after a descent.
		run("reset", 0);
		Thread.sleep(150);
		// A tolerance of 0.05 m allows for settling on the ground within the 150 ms.
		assertEquals(start, height(), 0.05f);
	}

	@Test
	void reloadAndResetOnABoxPutTheHelicopterOnTheBox() throws Exception
	{
		// Holding Z at -1 keeps the helicopter resting after the reset, so rest is its resting
		// height on plain ground.
		VirtualTransmitter.getInstance().setValue(Axis.Z, -1f);
		run("reset", 0);
		Thread.sleep(500);
		float rest = height();
		world.getUtilities().choose(AppPaths.getUtilsDirectory() + "Box/Box.xml");
		// Places the chosen Box utility at the origin.
		world.getUtilities().addEntry("Box", "Box", new float[] { 0f, 0f, 0f });
		try
		{
			Object helicopter = world.getAircraft();
			run("reload", 0);
			// Reload builds a new aircraft object, so waiting until the reference changes shows
			// that it is done.
			await(() -> world.getAircraft() != helicopter);
			Thread.sleep(500);
			// The box is 1 m high.
			assertEquals(1f + rest, height(), 0.03f);
			run("reset", 0);
			Thread.sleep(500);
			assertEquals(1f + rest, height(), 0.03f);
		}
		finally
		{
			// Removing the box and resetting puts the helicopter back on the ground for later
			// tests.
			world.getUtilities().removeUtilities();
			run("reset", 0);
		}
	}

	/**
	 * The body's Y position serves as the height in every check.
	 */
	private static float height()
	{
		return world.getAircraft().getBody().getPosition().getY();
	}

	@Test
	void environmentAndWindActionsChangeLightnessAndWind()
	{
		int lightness = world.getEnvironment().getLightness();
		run("environmentDarker", 1);
		// Darker with mode 1 lowers lightness by 5 and brighter with mode 0 raises it by 1, so
		// from 50 it goes to 45 and then 46, that is lightness - 4.
		assertEquals(lightness - 5, world.getEnvironment().getLightness());
		run("environmentBrighter", 0);
		assertEquals(lightness - 4, world.getEnvironment().getLightness());

		boolean active = WindController.getInstance().isActive();
		run("toggleWind", 0);
		assertNotEquals(active, WindController.getInstance().isActive());
		float speed = WindController.getInstance().getSpeed();
		run("increaseWind", 0);
		assertTrue(WindController.getInstance().getSpeed() > speed);
		run("decreaseWind", 0);
		// Increase followed by decrease must give back the exact speed.
		assertEquals(speed, WindController.getInstance().getSpeed(), 1e-6f);
	}

	@Test
	void renderTogglesChangeWhatTheViewShows()
	{
		boolean fog = world.isFog();
		run("toggleFog", 0);
		assertNotEquals(fog, world.isFog());
		boolean sky = world.isSky();
		run("toggleSky", 0);
		assertNotEquals(sky, world.isSky());
		boolean sound = world.isSoundEnabled();
		run("toggleSound", 0);
		assertNotEquals(sound, world.isSoundEnabled());
		assertNotNull(world.getStatusLine());
		// The status line is null while the display is off; the second toggle turns it back on for
		// tests that read it.
		run("toggleStatusDisplay", 0);
		assertNull(world.getStatusLine());
		run("toggleStatusDisplay", 0);
	}

	@Test
	void flightPathFollowsTheFlyingHelicopter() throws Exception
	{
		BranchGroup scene = world.getRootGroup();
		int nodes = scene.numChildren();
		run("showFlightpath", 0);
		VirtualTransmitter.getInstance().setValue(Axis.Z, 1f);
		// Showing the flight path adds a node to the root group once the helicopter moves.
		await(() -> scene.numChildren() > nodes);
		await(() -> height() > 3f);

		// The trail is the last child of the root group, one TransformGroup per point.
		TransformGroup trail = (TransformGroup) scene.getChild(scene.numChildren() - 1);
		float highest = 0f;
		for (int i = 0; i < trail.numChildren(); i++)
		{
			// Entry (1, 3) of the 4x4 matrix is the Y translation, so highest is the highest trail
			// point.
			highest = Math.max(highest, ((TransformGroup) trail.getChild(i)).getTransform().getMatrix4f().get(1, 3));
		}
		assertTrue(highest > 2f);

		run("hideFlightpath", 0);
		await(() -> scene.numChildren() == nodes);
		// Z is set to -1 so the helicopter descends after the trail is checked.
		VirtualTransmitter.getInstance().setValue(Axis.Z, -1f);
	}

	@Test
	void indexMapsLeadBackToTheSameAction()
	{
		ActionRegistry registry = ActionRegistry.getInstance();
		for (int i = 0; i < registry.getActions().size(); i++)
		{
			int continuous = registry.actionToContinuousIndex(i);
			// An action has a continuous index of 0 or more exactly when it is continuous, and
			// that index maps back to the same action.
			assertEquals(((Action) registry.getActions().get(i)).isContinuous(), continuous >= 0);
			if (continuous >= 0)
			{
				assertEquals(i, registry.continuousToActionIndex(continuous));
			}
			int discrete = registry.actionToDiscreteIndex(i);
			// Discrete indexes are checked only where they exist, as a negative value means none.
			if (discrete >= 0)
			{
				assertEquals(i, registry.discreteToActionIndex(discrete));
			}
		}
		assertFalse(registry.getContinuousActions().isEmpty());
	}
}
