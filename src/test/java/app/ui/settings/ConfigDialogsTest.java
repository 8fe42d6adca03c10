/*
 * Drives the client's camera, shadow and simulation option dialogs through their menu actions and
 * checks that confirmed values reach the running view, the stored settings files and the world's
 * status line. Each test opens a dialog with Dialogs.open, edits its fields inside
 * Dialogs.confirm, then polls the shared window and world with Client.await, because the view
 * updates asynchronously. close() runs after every test and restores the camera and shadow state,
 * so tests do not depend on each other's order. The helpers locate nested panels, labelled
 * options, the camera place and the shadow's texture mapping.
 */
package app.ui.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Matrix4f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Shape3D;

import app.heli.config.CameraSettings;
import app.heli.config.ProjectFile;
import app.heli.config.ShadowSettings;
import app.heli.core.main.Client;
import app.i18n.LocaleManager;
import app.scene.EnvironmentNode;
import app.settings.Dialogs;
import app.surface.SurfaceManager;
import app.ui.MessageDialog;
import app.util.AppPaths;
import app.view.ViewManager;

/**
 * The camera, shadow and simulation option dialogs as the client opens them from its menu.
 */
class ConfigDialogsTest extends Client
{
	/**
	 * The Field airport, loaded by the tests that need a fresh scenery and a shadow.
	 */
	private static final String AIRPORT = AppPaths.getAirportsDirectory() + "Field/Field.xml";

	/**
	 * The stored file is deleted before the fresh CameraSettings is built, because the tests read
	 * a newly built CameraSettings as the stored state; otherwise the test's values would come
	 * back. The shadow file is deleted after the flags are reset, so no ShadowSettings.xml is left
	 * behind.
	 */
	@AfterEach
	void close()
	{
		new File(AppPaths.getSettingsDirectory() + "CameraSettings.xml").delete();
		ViewManager.getInstance().setCameraSettings(new CameraSettings());
		ShadowSettings.getInstance().setShadows(true, false, false, false, false, false, false, false, false, false, false, false, false);
		new File(AppPaths.getSettingsDirectory() + "ShadowSettings.xml").delete();
	}

	/**
	 * The dialog's zoom panel is the first ZoomSettingsPanel found in its content pane.
	 */
	private static ZoomSettingsPanel zoomPanel(CameraConfigDialog dialog)
	{
		return Dialogs.find(dialog.getContentPane(), ZoomSettingsPanel.class).get(0);
	}

	@Test
	void cameraOkHandsTheSettingsToTheCameraAndStoresThem() throws Exception
	{
		CameraConfigDialog dialog = Dialogs.open(window, "menuCamera", CameraConfigDialog.class);
		Dialogs.confirm(dialog, () -> {
			zoomPanel(dialog).viewAnglePanel.defaultAngleField.setText("30");
			zoomPanel(dialog).horizontalZoomPanel.timeConstantField.setText("0.4");
			zoomPanel(dialog).fpvPanel.fpvCheckBox.setSelected(true);
		});

		// The field takes degrees and the camera holds radians, so 30 degrees must arrive as about
		// 0.5236.
		assertEquals(Math.toRadians(30), ViewManager.getInstance().getCameraSettings().getDefaultAngle(), 1e-5);
		CameraSettings stored = new CameraSettings();
		assertEquals(Math.toRadians(30), stored.getDefaultAngle(), 1e-5);
		assertEquals(0.4f, stored.getHorizontalTimeConstant(), 1e-6f);
		assertTrue(stored.isFirstPersonView());
		// 20 degrees are zoom 1.
		assertTrue(world.getStatusLine().contains("First-person view  Zoom 0.67"));
	}

	@Test
	void autoZoomAndTheAimFollowTheHelicopter() throws Exception
	{
		CameraConfigDialog dialog = Dialogs.open(window, "menuCamera", CameraConfigDialog.class);
		Dialogs.confirm(dialog, () -> {
			zoomPanel(dialog).zoomAutoPanel.enabledCheckBox.setSelected(true);
			zoomPanel(dialog).zoomAutoPanel.setDistance(5f);
			zoomPanel(dialog).horizontalZoomPanel.innerAreaField.setText("0");
			zoomPanel(dialog).verticalZoomPanel.innerAreaField.setText("0");
		});
		// 20 m from the pilot's eyes along x: four times the reference distance, factor 0.5.
		world.getAircraft().getBody().setPosition(20f, SurfaceManager.getPlayerHeight(), 0f);
		// The first orientation component above 0.99 means the camera looks almost straight along
		// +x, towards the helicopter.
		Client.await(() -> world.getStatusLine().contains("Zoom 2.00") && ViewManager.getInstance().getOrientation()[0] > 0.99f);
		// Puts the helicopter back so later tests start from the usual place.
		world.reset();
	}

	@Test
	void theFirstPersonViewsModePlacesTheCameraItsDistanceAway() throws Exception
	{
		EnvironmentNode before = world.getEnvironment();
		world.loadAirport(AIRPORT);
		// Loading is asynchronous, so the test waits until the environment object differs from the
		// one held before.
		Client.await(() -> world.getEnvironment() != before);
		// Paused at rest at the start, the nose along +z; the camera still moves.
		world.togglePause();
		Vector3f at = world.getAircraft().getBody().getPosition();
		// Mode -1 puts the camera at the pilot's place, looking along +z. In modes 0 to 2 the
		// distance counts tenths of a metre: 50 puts the camera 5 m behind along -z, 100 puts it
		// 10 m behind and 200 puts it 20 m behind.
		firstPerson(-1, 35);
		Client.await(() -> near(at.getX(), at.getY(), at.getZ()) && ViewManager.getInstance().getOrientation()[2] > 0.99f);
		firstPerson(0, 50);
		Client.await(() -> near(at.getX(), at.getY(), at.getZ() - 5f));
		firstPerson(1, 100);
		Client.await(() -> near(at.getX(), at.getY(), at.getZ() - 10f));
		// On the ground, eyes high, towards where the camera stood.
		firstPerson(2, 200);
		Client.await(() -> near(at.getX(), SurfaceManager.getPlayerHeight(), at.getZ() - 20f)
				&& ViewManager.getInstance().getOrientation()[2] > 0.99f);
		world.togglePause();
	}

	/**
	 * Reopens the camera dialog for each setting, switches first-person view on and confirms the
	 * given mode and distance.
	 */
	private static void firstPerson(int mode, int distance) throws Exception
	{
		CameraConfigDialog dialog = Dialogs.open(window, "menuCamera", CameraConfigDialog.class);
		Dialogs.confirm(dialog, () -> {
			zoomPanel(dialog).fpvPanel.fpvCheckBox.setSelected(true);
			zoomPanel(dialog).fpvPanel.setFpvMode(mode);
			zoomPanel(dialog).fpvPanel.setDistance(distance);
		});
	}

	/**
	 * True when the view's place lies within 0.05 of the point on all three axes.
	 */
	private static boolean near(float x, float y, float z)
	{
		float[] place = ViewManager.getInstance().getPlace();
		return Math.abs(place[0] - x) < 0.05f && Math.abs(place[1] - y) < 0.05f && Math.abs(place[2] - z) < 0.05f;
	}

	/**
	 * The default angle is held in radians while the minimum angle is read back as 2.5, in
	 * degrees. The reopened dialog must show 22.5 unrounded, or confirming it unchanged would
	 * store a different angle.
	 */
	@Test
	void viewAnglesKeepTheirFractionWhenConfirmedAgain() throws Exception
	{
		CameraConfigDialog dialog = Dialogs.open(window, "menuCamera", CameraConfigDialog.class);
		Dialogs.confirm(dialog, () -> {
			zoomPanel(dialog).viewAnglePanel.defaultAngleField.setText("22.5");
			zoomPanel(dialog).viewAnglePanel.minDefaultAngleField.setText("2.5");
		});

		CameraConfigDialog again = Dialogs.open(window, "menuCamera", CameraConfigDialog.class);
		assertEquals("22.5", zoomPanel(again).viewAnglePanel.defaultAngleField.getText());
		Dialogs.confirm(again, () -> { });

		assertEquals(Math.toRadians(22.5), new CameraSettings().getDefaultAngle(), 1e-5);
		assertEquals(2.5f, new CameraSettings().getMinAngle(), 1e-6f);
	}

	@Test
	void shadowOkStoresTheFlagsThatTheNextSceneryUses() throws Exception
	{
		ShadowConfigDialog dialog = Dialogs.open(window, "menuShadows", ShadowConfigDialog.class);
		// The first check box is the helicopter's shadow on the ground, on by default because
		// close() sets the first flag.
		JCheckBox heliOnGround = Dialogs.find(dialog.getContentPane(), JCheckBox.class).get(0);
		assertTrue(heliOnGround.isSelected());
		// Unticking and confirming brings up a warning, so Dialogs.open waits for that
		// MessageDialog. Pressing its first button lets the option dialog close.
		MessageDialog warning = Dialogs.open(() -> {
			heliOnGround.setSelected(false);
			dialog.getRootPane().getDefaultButton().doClick();
		}, MessageDialog.class);
		SwingUtilities.invokeAndWait(() -> Dialogs.find(warning.getContentPane(), JButton.class).get(0).doClick());
		Client.await(() -> !dialog.isDisplayable());

		ProjectFile stored = new ProjectFile(AppPaths.getSettingsDirectory() + "ShadowSettings.xml");
		assertFalse(stored.getBoolean("HeliShadowOnGround", true));
		// Only the next loaded scenery picks up the stored flag, so the test loads one and then
		// expects no shadow.
		world.loadAirport(AIRPORT);
		Client.await(() -> world.getShadow() == null);
		assertFalse(world.getStatusLine().contains("Shadow"));
	}

	@Test
	void theShadowFollowsTheHelicopterWhileShadowsAreOn() throws Exception
	{
		// The flags are set directly, so the scenery loaded next gets a shadow.
		ShadowSettings.getInstance().setShadows(true, false, false, false, false, false, false, false, false, false, false, false, false);
		EnvironmentNode before = world.getEnvironment();
		world.loadAirport(AIRPORT);
		Client.await(() -> world.getEnvironment() != before && world.getShadow() != null);
		assertTrue(world.getStatusLine().contains("Shadow"));

		float y = world.getAircraft().getBody().getPosition().getY();
		world.getAircraft().getBody().setPosition(3f, y, -2f);
		// The ground point under the helicopter is the texture's middle.
		Client.await(() -> Math.abs(u(3f, -2f) - 0.5f) < 0.05f && Math.abs(v(3f, -2f) - 0.5f) < 0.05f);
		assertEquals(1f, u(4f, -2f), 0.05f);

		// With shadows off, the transform must stay where it was: after the move and 200 ms, the
		// old point still maps to u = 0.5.
		world.toggleShadow();
		assertFalse(world.getStatusLine().contains("Shadow"));
		world.getAircraft().getBody().setPosition(-5f, y, 6f);
		Thread.sleep(200);
		assertEquals(0.5f, u(3f, -2f), 0.05f);
		// Switches shadows back on for the following tests.
		world.toggleShadow();
	}

	@Test
	void theShadowLiesOnTheGroundWhileShadowsAreOn() throws Exception
	{
		ShadowSettings.getInstance().setShadows(true, false, false, false, false, false, false, false, false, false, false, false, false);
		EnvironmentNode before = world.getEnvironment();
		world.loadAirport(AIRPORT);
		// The helipad's second texture unit is the same object as the world's shadow while shadows
		// are on, and it is removed when they are toggled off.
		Client.await(() -> world.getEnvironment() != before && groundShadow() == world.getShadow());
		world.toggleShadow();
		Client.await(() -> groundShadow() == null);
		world.toggleShadow();
		Client.await(() -> groundShadow() == world.getShadow());
	}

	/** The shadow's texture unit on the airport's first ground surface, the helipad. */
	private static Object groundShadow()
	{
		// Casts the environment group's first child to Shape3D and reads its texture unit 1.
		return ((Shape3D) world.getEnvironment().getGroup().getChild(0)).getAppearance().getTextureUnit(1);
	}

	/** The shadow texture's coordinates of a ground point. */
	private static float u(float x, float z)
	{
		// Row 0 of the texture transform applied to (x, z, 1). The y column is left out, so a
		// ground point is given by x and z alone.
		Matrix4f m = world.getShadow().getTextureAttributes().getTextureTransform().getMatrix4f();
		return m.get(0, 0) * x + m.get(0, 2) * z + m.get(0, 3);
	}

	private static float v(float x, float z)
	{
		// Row 1 of the same transform gives v in the same way.
		Matrix4f m = world.getShadow().getTextureAttributes().getTextureTransform().getMatrix4f();
		return m.get(1, 0) * x + m.get(1, 2) * z + m.get(1, 3);
	}

	/**
	 * The component after the label with the text of the bundle key, in the options dialog.
	 */
	private static <T extends Component> T option(SimulationConfigDialog dialog, String key, Class<T> type)
	{
		// Matches the localized label text, not the key, so the dialog must use the current
		// bundle.
		String text = LocaleManager.getInstance().getBundle().getString(key);
		for (JPanel panel : Dialogs.find(dialog.getContentPane(), JPanel.class))
		{
			Component[] children = panel.getComponents();
			// The loop stops one short of the end, so any matched label has a following child to
			// return.
			for (int i = 0; i + 1 < children.length; i++)
			{
				if (children[i] instanceof JLabel && text.equals(((JLabel) children[i]).getText()))
				{
					return type.cast(children[i + 1]);
				}
			}
		}
		// fail throws, and its generic return type lets this statement compile as T.
		return fail("no option " + text);
	}

	@Test
	void optionsOkStoresTheViewSettingsAndTheyTakeEffect() throws Exception
	{
		// The view is captured before the dialog opens, because the mouse option changes its
		// cursor.
		Component view = window.getContentPane().getComponent(0);
		SimulationConfigDialog dialog = Dialogs.open(window, "simulationSetup", SimulationConfigDialog.class);
		assertTrue(option(dialog, "showTimer", JCheckBox.class).isSelected());
		Dialogs.confirm(dialog, () -> {
			option(dialog, "showTimer", JCheckBox.class).setSelected(false);
			option(dialog, "hideMouse", JCheckBox.class).setSelected(true);
			option(dialog, "smokeOnOwnHeli", JCheckBox.class).setSelected(false);
			// The octree size is stored as an integer, so the text "40" must come back as 40.
			option(dialog, "octreeSize", JTextField.class).setText("40");
		});

		ProjectFile stored = new ProjectFile(AppPaths.getSettingsDirectory() + "ViewSettings.xml");
		assertFalse(stored.getBoolean("ShowTimer", true));
		assertTrue(stored.getBoolean("HideMouse", false));
		assertEquals(40, stored.getInt("OctreeSize", false, 0));
		assertTrue(world.getStatusLine().startsWith("Height"));
		assertFalse(world.getStatusLine().contains("Smoke"));
		assertEquals(Cursor.CUSTOM_CURSOR, view.getCursor().getType());

		// The reopened dialog must show the stored values.
		SimulationConfigDialog again = Dialogs.open(window, "simulationSetup", SimulationConfigDialog.class);
		assertFalse(option(again, "showTimer", JCheckBox.class).isSelected());
		assertEquals("40", option(again, "octreeSize", JTextField.class).getText());
		// Confirming again restores the timer, the visible mouse and the smoke for the tests that
		// follow.
		Dialogs.confirm(again, () -> {
			option(again, "showTimer", JCheckBox.class).setSelected(true);
			option(again, "hideMouse", JCheckBox.class).setSelected(false);
			option(again, "smokeOnOwnHeli", JCheckBox.class).setSelected(true);
			option(again, "octreeSize", JTextField.class).setText("30");
		});
		assertTrue(world.getStatusLine().contains("Smoke"));
		assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
	}
}
