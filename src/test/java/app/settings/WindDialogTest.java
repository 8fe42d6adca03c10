/*
 * Drives the wind dialog and the slow motion dialog through the client's menu bar, using the
 * window and world the class inherits from Client. Values are set on the event thread, and then OK
 * or a window close is sent. Afterwards the stored settings, the world's environment, the wind
 * controller and the status line are read back. All tests share the settings file, which is
 * removed once every test has run.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.config.WindSettings;
import app.heli.core.main.Client;
import app.i18n.LocaleManager;
import app.sound.WindController;
import app.util.AppPaths;

/**
 * The wind and light and the slow motion dialogs as the client opens them from its menu.
 */
class WindDialogTest extends Client
{
	@AfterAll
	static void close()
	{
		// Deleting the stored file and applying the settings again hands later test classes
		// whatever wind an absent file yields.
		new File(AppPaths.getSettingsDirectory() + "WindSettings.xml").delete();
		world.applyWindSettings();
	}

	private static WindDialog open() throws Exception
	{
		// "menuWind" is a bundle key; Dialogs.open looks up its text in the current locale and
		// clicks the menu item with that text.
		return Dialogs.open(window, "menuWind", WindDialog.class);
	}

	/** Speed, direction, turbulent speed and time constant, in layout order. */
	private static List<JTextField> fields(WindDialog dialog)
	{
		return Dialogs.find(dialog.getContentPane(), JTextField.class);
	}

	@Test
	void okStoresTheWindAndLightnessAndAppliesThem() throws Exception
	{
		WindDialog dialog = open();
		// All the values are set, and OK is pressed, within one event-thread task, so the dialog
		// reads the new text when it handles the click.
		Dialogs.confirm(dialog, () -> {
			fields(dialog).get(0).setText("8");
			fields(dialog).get(1).setText("90");
			Dialogs.find(dialog.getContentPane(), JCheckBox.class).get(0).setSelected(true);
			Dialogs.find(dialog.getContentPane(), JSlider.class).get(0).setValue(80);
		});

		WindSettings stored = new WindSettings();
		assertEquals(8f, stored.getSpeed(), 1e-6f);
		// A direction typed as 90 is stored as π/2, in radians. With speed 8 the controller's
		// velocity must then be 8 along X and 0 along Z.
		assertEquals(Math.PI / 2, stored.getDirection(), 1e-5);
		assertTrue(stored.isWindActive());
		assertEquals(80, stored.getLightness());
		assertEquals(80, world.getEnvironment().getLightness());
		Vector3f wind = new Vector3f();
		WindController.getInstance().getVelocity(wind);
		assertEquals(8f, wind.getX(), 1e-4f);
		assertEquals(0f, wind.getZ(), 1e-4f);

		// Reopening shows the stored speed formatted as a float, "8.0", and the direction back in
		// degrees, "90".
		WindDialog again = open();
		assertEquals("8.0", fields(again).get(0).getText());
		assertEquals("90", fields(again).get(1).getText());
		SwingUtilities.invokeAndWait(again::dispose);
	}

	@Test
	void directionOutOfRangeIsReportedAndStoredAsZero() throws Exception
	{
		WindDialog dialog = open();
		SwingUtilities.invokeAndWait(() -> fields(dialog).get(1).setText("400"));
		// invokeLater rather than invokeAndWait: the click shows a modal error message that blocks
		// its event task until it is closed, so waiting on that task would hang the test.
		SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
		JDialog error = Dialogs.message();
		assertEquals(LocaleManager.getInstance().getBundle().getString("value0360"),
				Dialogs.find(error.getContentPane(), JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeAndWait(() -> Dialogs.find(error.getContentPane(), JButton.class).get(0).doClick());
		// After the message's button is pressed, the dialog closes by itself. The test waits until
		// it is no longer displayable, then expects the rejected 400 degrees to be stored as 0.
		Client.await(() -> !dialog.isDisplayable());

		assertEquals(0f, new WindSettings().getDirection(), 1e-6f);
	}

	@Test
	void closingTheWindowPutsBackTheLightness() throws Exception
	{
		int lightness = world.getEnvironment().getLightness();
		WindDialog dialog = open();
		SwingUtilities.invokeAndWait(() -> Dialogs.find(dialog.getContentPane(), JSlider.class).get(0).setValue(lightness + 20));
		// Moving the slider changes the world's lightness at once, before any OK, which is what
		// the close check then has to undo.
		assertEquals(lightness + 20, world.getEnvironment().getLightness());

		// A WINDOW_CLOSING event stands in for the title bar's close button. The dialog must
		// dispose itself and put back the lightness read at the start.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

		assertFalse(dialog.isDisplayable());
		assertEquals(lightness, world.getEnvironment().getLightness());
	}

	@Test
	void slowMotionFromItsMenuSlowsTheSimulation() throws Exception
	{
		SlowMotionDialog dialog = Dialogs.open(window, "menuSlowMotion", SlowMotionDialog.class);
		Dialogs.confirm(dialog, () -> Dialogs.find(dialog.getContentPane(), JSlider.class).get(0).setValue(50));

		// The slider value 50 is expected to appear as "Slow motion 50 %" in the world's status
		// line after OK.
		assertTrue(world.getStatusLine().contains("Slow motion 50 %"));
	}
}
