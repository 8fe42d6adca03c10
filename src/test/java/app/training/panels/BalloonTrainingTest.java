/*
 * Runs balloon training inside the client the class inherits, reading the balloons and ropes back
 * from the world's root group. Training is started in one of two ways: through the training dialog
 * from the menu, with its choices set in the combo boxes, or directly through a
 * BalloonTrainingController given the world. Balloons are popped by moving the helicopter's body
 * onto them. After every test, training is switched off and the test waits until the ring has left
 * the scene, so each test starts without balloons.
 */
package app.training.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Group;
import org.xith3d.scenegraph.Shape3D;

import app.heli.config.Settings;
import app.heli.config.WindSettings;
import app.heli.core.main.Client;
import app.heli.core.session.SessionCallbacks;
import app.mode.Mode;
import app.mode.ModeManager;
import app.net.session.ConnectionMode;
import app.net.session.SessionManager;
import app.physics.bodies.AnchorSet;
import app.physics.bodies.Rope;
import app.physics.bodies.Steppable;
import app.scene.BalloonModel;
import app.settings.Dialogs;
import app.sound.WindController;
import app.surface.SurfaceManager;
import app.util.AppPaths;

/**
 * Balloon training as the client runs it: the training dialog from its menu, the ring of balloons
 * on their ropes, popping them, the rebuilt ring, stopping, the helicopter's reset and sessions.
 */
class BalloonTrainingTest extends Client
{
	@BeforeAll
	static void loadField() throws Exception
	{
		// Away from the origin, which the ring is laid out from.
		world.loadAirport(AppPaths.getAirportsDirectory() + "Field/Field.xml");
		// The airport is loaded once for the class, and the wait holds the tests back until the
		// environment node carries the airport's name.
		Client.await(() -> world.getEnvironment().getName().equals("Field.xml"));
	}

	@AfterEach
	void trainingOff() throws Exception
	{
		// The wait after switching off is what clears the scene between tests; without it, the
		// next test could count the balloons left by this one.
		InputManager.getInstance().setState(InputManager.BALLOON_TRAINING, false);
		Client.await(() -> balloons().isEmpty() && ropes().isEmpty());
	}

	private static List<BalloonModel> balloons()
	{
		return children(BalloonModel.class);
	}

	private static List<Rope> ropes()
	{
		return children(Rope.class);
	}

	/**
	 * The nodes of the type in the world's root group.
	 */
	private static <T> List<T> children(Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		BranchGroup root = world.getRootGroup();
		// Only direct children of the root are examined, with no recursion as in Dialogs.find, so
		// balloons and ropes are counted only where they sit at the root.
		for (int i = 0; i < root.numChildren(); i++)
		{
			if (type.isInstance(root.getChild(i)))
			{
				found.add(type.cast(root.getChild(i)));
			}
		}
		return found;
	}

	/**
	 * Opens the training dialog from its menu item.
	 */
	private static TrainingDialog openDialog() throws Exception
	{
		return Dialogs.open(window, "menuTraining", TrainingDialog.class);
	}

	/**
	 * Opens the training dialog, switches training on or off and chooses the balloons: their
	 * number, size (1 to 5), altitude level and rope, then presses OK.
	 */
	private static void train(boolean on, int count, int size, int altitude, int rope) throws Exception
	{
		TrainingDialog dialog = openDialog();
		Dialogs.confirm(dialog, () -> {
			// The combo boxes are taken in layout order. Box 0 takes count − 1, so a count of 3
			// picks index 2. Box 1 takes size + 2, so a size of 3 picks index 5. Box 2 is left
			// alone, box 3 takes the altitude and box 4 the rope.
			List<JComboBox> boxes = Dialogs.find(dialog.getContentPane(), JComboBox.class);
			Dialogs.find(dialog.getContentPane(), JCheckBox.class).get(0).setSelected(on);
			boxes.get(0).setSelectedIndex(count - 1);
			boxes.get(1).setSelectedIndex(size + 2);
			boxes.get(3).setSelectedIndex(altitude);
			boxes.get(4).setSelectedIndex(rope);
		});
	}

	/**
	 * Flies the helicopter's rotor into each balloon in turn and waits until it has popped.
	 */
	private static void popAll() throws Exception
	{
		// The balloon list is read once, before any pop, so the loop goes over the ring as it
		// stood at the start.
		for (BalloonModel balloon : balloons())
		{
			Vector3f at = balloon.getBody().getPosition();
			world.getAircraft().getBody().setPosition(at.getX(), at.getY(), at.getZ());
			// Each balloon is awaited until its body is disposed before the helicopter moves on to
			// the next one.
			Client.await(() -> balloon.getBody().isDisposed());
		}
	}

	@Test
	void trainingFromItsMenuPlacesTheBalloonsOnRopesThatHoldThemAtTheirLength() throws Exception
	{
		// The position is copied before training starts, so the reference stays where the
		// helicopter stood.
		Vector3f helicopter = new Vector3f(world.getAircraft().getBody().getPosition());
		train(true, 3, 3, 3, 0);

		Client.await(() -> balloons().size() == 3 && ropes().size() == 3);
		for (BalloonModel balloon : balloons())
		{
			Vector3f offset = new Vector3f();
			offset.sub(balloon.getBody().getPosition(), helicopter);
			// Only the horizontal distance counts. If the ring's centre lies 6 m away, its radius
			// of 5 m puts balloons between 1 and 11 m away, and the bounds widen this by 0.5 m.
			offset.setY(0f);
			// The ring of radius 5 m passes 1 m from the helicopter.
			assertTrue(offset.length() > 0.5f && offset.length() < 11.5f, "balloon " + offset.length() + " m away");
		}
		// Three seconds let the ropes settle before their ends are measured.
		Thread.sleep(3000);
		for (Rope rope : ropes())
		{
			Point3f knot = new Point3f();
			rope.getEndPosition(knot);
			// Each rope's end must hang 1 m above the ground beneath it, within 5 cm.
			assertEquals(1f, knot.getY() - SurfaceManager.getSurfaceHeight(knot.getX(), knot.getZ()), 0.05f);
		}

		// The same dialog with training off; the other choices are passed only because the helper
		// needs them.
		train(false, 3, 3, 3, 0);
		Client.await(() -> balloons().isEmpty() && ropes().isEmpty());
	}

	@Test
	void aFinishedRingIsRebuiltAfterTheCountdown() throws Exception
	{
		BalloonTrainingController training = new BalloonTrainingController();
		training.setWorld(world);
		// begin must report that training started. The ring is expected to have one more balloon
		// than the stored count index.
		assertTrue(training.begin());
		try
		{
			Client.await(() -> balloons().size() == Settings.getInstance().getBalloonCountIndex() + 1);
			List<BalloonModel> first = balloons();
			popAll();

			// 9999 ticks must leave the popped ring in place, as the same objects in the same
			// order. The next tick, the 10000th, is expected to build a new ring of the same size
			// from new balloons.
			for (int i = 0; i < 9999; i++)
			{
				training.tick();
			}
			Thread.sleep(200);
			assertEquals(first, balloons());
			training.tick();
			Client.await(() -> balloons().size() == first.size() && !balloons().contains(first.get(0)));
		}
		finally
		{
			// Stopping in finally keeps a failed check from leaving this controller's ring in the
			// world.
			training.stop();
		}
	}

	@Test
	void stopRemovesTheBalloonsAndTheCountdown() throws Exception
	{
		BalloonTrainingController training = new BalloonTrainingController();
		training.setWorld(world);
		training.begin();
		Client.await(() -> !balloons().isEmpty());
		popAll();

		training.stop();
		// Even 10000 ticks after stop, more than the rebuild needed in the previous test, must
		// bring back no ring, and the mode must have returned to DEFAULT.
		for (int i = 0; i < 10000; i++)
		{
			training.tick();
		}
		Thread.sleep(200);

		assertTrue(balloons().isEmpty());
		assertTrue(ropes().isEmpty());
		assertEquals(Mode.DEFAULT, ModeManager.getInstance().getMode());
	}

	@Test
	void resettingTheHelicopterPutsThePoppedBalloonsBackOnTheirRopesAndCountsThemAfresh() throws Exception
	{
		// Two balloons of size 4 at altitude level 2 with rope 1. For these, the rope ends are
		// expected to hang 0.75 m above the ground after the reset.
		train(true, 2, 4, 2, 1);
		Client.await(() -> balloons().size() == 2 && ropes().size() == 2);
		List<BalloonModel> ring = balloons();
		popAll();

		world.reset();
		// Three seconds let the reset balloons and ropes settle.
		Thread.sleep(3000);

		for (Rope rope : ropes())
		{
			Point3f end = new Point3f();
			rope.getEndPosition(end);
			assertEquals(0.75f, end.getY() - SurfaceManager.getSurfaceHeight(end.getX(), end.getZ()), 0.1f);
			boolean onKnot = false;
			for (BalloonModel balloon : balloons())
			{
				Vector3f centre = balloon.getBody().getPosition();
				// A rope end counts as under a balloon when it lies within 5 cm of the balloon's
				// centre in X and in Z, and below it.
				onKnot |= Math.abs(end.getX() - centre.getX()) < 0.05f && Math.abs(end.getZ() - centre.getZ()) < 0.05f
						&& end.getY() < centre.getY();
				// The first shape under the balloon's first child group must be visible again
				// after the reset.
				assertTrue(((Shape3D) ((Group) balloon.getChild(0)).getChild(0)).isVisible());
			}
			assertTrue(onKnot, "rope end not under a balloon");
		}
		// The countdown of the popped ring is gone, and the ring popped again starts a new one.
		for (int i = 0; i < 10000; i++)
		{
			// 10000 input updates must leave the same ring in place, because the reset cleared the
			// countdown the first pop had started.
			InputManager.getInstance().update();
		}
		assertEquals(ring, balloons());
		popAll();
		for (int i = 0; i < 10000; i++)
		{
			InputManager.getInstance().update();
		}
		// After a second pop, the same number of updates is expected to replace the ring with new
		// balloons.
		Client.await(() -> !balloons().isEmpty() && !balloons().contains(ring.get(0)));
		// The helicopter back at its start for the next test.
		world.reset();
		// The short sleep gives the reset time to take effect before the next test begins.
		Thread.sleep(200);
	}

	@Test
	void optionsAreStoredAndShownAgain() throws Exception
	{
		TrainingDialog dialog = openDialog();
		Dialogs.confirm(dialog, () -> {
			List<JComboBox> boxes = Dialogs.find(dialog.getContentPane(), JComboBox.class);
			// Twelve boxes in layout order. Each box stores its index as is, except box 1, which
			// stores its index minus 2: index 0 becomes balloon mode −2, just as size 3 in train
			// picks index 5.
			int[] choices = { 6, 0, 4, 5, 2, 7, 3, 2, 3, 1, 3, 1 };
			for (int i = 0; i < choices.length; i++)
			{
				boxes.get(i).setSelectedIndex(choices[i]);
			}
			// Check boxes 1 to 3 are set, leaving box 0, the on or off switch, alone; they come
			// back as hover inverted, hover reverse and promenade reverse.
			for (JCheckBox box : Dialogs.find(dialog.getContentPane(), JCheckBox.class).subList(1, 4))
			{
				box.setSelected(true);
			}
		});

		Settings stored = Settings.getInstance();
		assertEquals(6, stored.getBalloonCountIndex());
		assertEquals(-2, stored.getBalloonMode());
		assertEquals(4, stored.getRadius());
		assertEquals(5, stored.getAltitudeLevel());
		assertEquals(2, stored.getStackMode());
		assertEquals(7, stored.getHoverHeightIndex());
		assertEquals(3, stored.getHoverViewIndex());
		assertEquals(2, stored.getHoverSpeedIndex());
		assertTrue(stored.isHoverInverted() && stored.isHoverReverse());
		assertEquals(3, stored.getPromenadeSpeedIndex());
		assertTrue(stored.isPromenadeReverse());
		assertEquals(1, stored.getRopeHeliportCount());
		assertEquals(3, stored.getRopeHeliportSpacingIndex());
		assertEquals(1, stored.getRopeHeliportSizeIndex());

		TrainingDialog again = openDialog();
		List<JComboBox> boxes = Dialogs.find(again.getContentPane(), JComboBox.class);
		assertEquals(6, boxes.get(0).getSelectedIndex());
		assertEquals(2, boxes.get(4).getSelectedIndex());
		assertEquals(1, boxes.get(11).getSelectedIndex());
		assertTrue(Dialogs.find(again.getContentPane(), JCheckBox.class).get(3).isSelected());
		// Hiding the modal dialog returns the call that showed it, so its event task is not left
		// blocked.
		SwingUtilities.invokeAndWait(() -> again.setVisible(false));
	}

	/**
	 * Hosts a session on a free port.
	 */
	private static void startSession() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; the socket is closed before the session binds
		// that port.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		assertTrue(SessionManager.getInstance().startSession(null, "Test", "", port, 0, false, ConnectionMode.TCP_UDP_CLIENT_SERVER,
				"", new SessionCallbacks("Field", "Field"), world, "", null));
	}

	@Test
	void aReplayEndsTheTrainingAndASessionEndsTheReplay() throws Exception
	{
		train(true, 2, 3, 3, 0);
		Client.await(() -> balloons().size() == 2);
		File flight = File.createTempFile("hover", ".flight");
		flight.deleteOnExit();
		// A flight of 1000 identical lines is long enough for the replay to still be running when
		// the status line is checked.
		Files.write(flight.toPath(), String.join("", Collections.nCopies(1000, "0 5 0 1 0 0 0 1 0 0 0 1\n")).getBytes("UTF-8"));

		// Starting the replay on the event thread is expected to remove the ring and put "Replay"
		// into the status line. Starting a session must then take the replay out of the status
		// line.
		SwingUtilities.invokeAndWait(() -> world.replayFlight(flight.getPath()));
		Client.await(() -> balloons().isEmpty() && ropes().isEmpty());
		assertTrue(world.getStatusLine().contains("Replay"));
		startSession();
		try
		{
			assertFalse(world.getStatusLine().contains("Replay"));
		}
		finally
		{
			// The session is stopped in finally so that later tests run without one.
			SessionManager.getInstance().stopSession(null);
		}
	}

	@Test
	void trainingDoesNotStartWhileASessionRuns() throws Exception
	{
		startSession();
		try
		{
			// While the session runs, the mode stays ONLINE_SERVER and the training asked for
			// through the dialog must place no balloons.
			train(true, 1, 1, 1, 0);
			Thread.sleep(300);

			assertTrue(balloons().isEmpty());
			assertEquals(Mode.ONLINE_SERVER, ModeManager.getInstance().getMode());
		}
		finally
		{
			SessionManager.getInstance().stopSession(null);
		}
		// The refused training is not started later by itself.
		Thread.sleep(300);
		assertTrue(balloons().isEmpty());
	}

	@Test
	void windBlowsTheBalloonsDownwindOnTheirRopes() throws Exception
	{
		train(true, 1, 3, 3, 0);
		Client.await(() -> balloons().size() == 1);
		// Two seconds let the single balloon settle before its calm rope end is taken.
		Thread.sleep(2000);
		Point3f calm = new Point3f();
		ropes().get(0).getEndPosition(calm);
		// The rope's length is taken as the calm end's height above the ground beneath it.
		float length = calm.getY() - SurfaceManager.getSurfaceHeight(calm.getX(), calm.getZ());
		WindSettings wind = new WindSettings();
		wind.setString("WindSpeed", "3");
		wind.setString("WindDirection", "0");
		wind.setBoolean("WindActive", true);
		// The wind is saved to the file and then applied from freshly read settings. With
		// direction 0, the end is expected to be blown more than 0.2 m toward +Z.
		wind.save();
		try
		{
			WindController.getInstance().apply(new WindSettings());
			Thread.sleep(2000);

			Point3f blown = new Point3f();
			ropes().get(0).getEndPosition(blown);
			assertTrue(blown.getZ() > calm.getZ() + 0.2f, "not blown downwind");
			// This vector runs from the point that lies length below the calm end to the blown
			// end. Its length must stay within 10 % of the rope's length.
			Vector3f rope = new Vector3f(blown.getX() - calm.getX(), blown.getY() - calm.getY() + length, blown.getZ() - calm.getZ());
			assertEquals(length, rope.length(), 0.1f * length);
		}
		finally
		{
			// Deleting the file and applying again hands later tests the wind an absent file
			// yields.
			new File(AppPaths.getSettingsDirectory() + "WindSettings.xml").delete();
			WindController.getInstance().apply(new WindSettings());
		}
	}

	@Test
	void aFreeRopeEndThatMeetsABalloonsKnotIsTiedToIt() throws Exception
	{
		// The training choices are stored directly, without the dialog, before the controller
		// starts.
		Settings.getInstance().setBalloonTraining(3, 3, 3, 3, 0);
		BalloonTrainingController training = new BalloonTrainingController();
		training.setWorld(world);
		training.begin();
		Client.await(() -> balloons().size() > 1);
		// The world is paused while the test steps the balloon and the rope by hand, and it is
		// unpaused in finally.
		world.togglePause();
		try
		{
			Thread.sleep(100);
			Rope rope = ropes().get(0);
			Point3f end = new Point3f();
			rope.getEndPosition(end);
			BalloonModel popped = null;
			for (BalloonModel balloon : balloons())
			{
				Vector3f knot = new Vector3f();
				// Anchor 1 of each balloon is taken in world coordinates. The balloon whose anchor
				// 1 lies within 1 cm of the rope's end is the one popped next.
				balloon.getBody().pointToWorld(knot, ((AnchorSet) balloon.getBody()).getAnchor(1));
				knot.sub(end);
				popped = knot.length() < 0.01f ? balloon : popped;
			}
			BalloonModel other = balloons().get(balloons().get(0) == popped ? 1 : 0);
			Vector3f at = popped.getBody().getPosition();
			world.getAircraft().getBody().setPosition(at.getX(), at.getY(), at.getZ());
			((Steppable) popped.getBody()).step(0.02f);
			// One step of the balloon, with the helicopter on it, must dispose its body.
			assertTrue(popped.getBody().isDisposed());
			rope.getEndPosition(end);
			Vector3f knot = ((AnchorSet) other.getBody()).getAnchor(1);
			// The other balloon is placed so that its anchor 1, offset from the body's position,
			// lands on the rope's now free end.
			other.getBody().setPosition(end.getX() - knot.getX(), end.getY() - knot.getY(), end.getZ() - knot.getZ());

			rope.step(0.02f);
			other.getBody().setPosition(end.getX(), end.getY() + 1f, end.getZ());
			// The rope steps while that anchor touches its end. The balloon is then lifted 1 m and
			// the rope solved, and the end must follow the anchor to within 1e-4.
			rope.solve(0.02f);

			Vector3f tied = new Vector3f();
			other.getBody().pointToWorld(tied, knot);
			rope.getEndPosition(end);
			tied.sub(end);
			assertEquals(0f, tied.length(), 1e-4f);
		}
		finally
		{
			world.togglePause();
			// Training stops only after the world runs again.
			training.stop();
		}
	}
}
