/*
 * Opens the controller settings on the client's shared window and world and works its buttons by
 * key on the Swing event thread. Before each test a CalibrationHost is built; after it the host is
 * disposed, all seven virtual axes go back to 0 and controller.xml is deleted, so no test sees
 * another's axis values or stored settings. Tests check that OK passes pitch curves and gyro gains
 * to the helicopter and stores them for a new HelicopterModel, that cancel changes nothing, that
 * the wizard maps moved axes and directions to channels, and that a saved curve set loads again.
 */
package app.calibration;

import static app.settings.Dialogs.button;
import static app.settings.Dialogs.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.heli.core.main.Client;
import app.input.Transmitter;
import app.settings.Dialogs;
import app.settings.SaveDialog;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import app.vehicle.tire.InputAxisMapper;
import transmitter.VirtualTransmitter;

/**
 * The controller settings as the client opens them on its world.
 */
class CalibrationHostTest extends Client
{
	/**
	 * OK stores the settings here, and the cancel test checks that the file is absent.
	 */
	private static final File SETTINGS = new File(AppPaths.getConfigDirectory() + "controller.xml");

	private CalibrationHost host;

	@BeforeEach
	void open() throws Exception
	{
		// The host is built on the event thread and assigned before any test runs.
		SwingUtilities.invokeAndWait(() -> host = new CalibrationHost(window, world));
	}

	@AfterEach
	void dispose() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> host.dispose());
		for (int axis = 0; axis < 7; axis++)
		{
			VirtualTransmitter.getInstance().setValue(axis, 0f);
		}
		SETTINGS.delete();
	}

	@Test
	void okHandsTheCurvesAndGainsToTheHelicopterAndKeepsThemForTheNextStart() throws Exception
	{
		// Five points across the stick: with the curve ending at 50 and 25 at half stick, pitch at
		// 0.5 is half of pitch at 1, as checked below.
		int[] half = { -100, -50, 0, 25, 50 };
		SwingUtilities.invokeAndWait(() -> {
			host.pitchPanels[0].setValues(half);
			host.gyroPanels[0].setGain(0.5f);
			button(host, "buttonOK").doClick();
		});

		InputAxisMapper mapper = world.getAircraft().getMapper();
		assertEquals(mapper.evaluatePitch(1f, 0) / 2f, mapper.evaluatePitch(0.5f, 0), 1e-6f);
		assertEquals(0.5f, world.getAircraft().getGyroGains()[0]);
		// A new model with a new Transmitter reads the stored settings as a later start would.
		HelicopterModel restarted = new HelicopterModel(AppPaths.getModelsDirectory() + "Trainer/Trainer.xml", new Transmitter());
		assertArrayEquals(half, restarted.getMapper().getPitchCurves()[0]);
		assertEquals(0.5f, restarted.getGyroGains()[0]);
	}

	@Test
	void cancelChangesNothing() throws Exception
	{
		// A copy keeps the values to compare against even if the mapper's array were changed.
		int[] before = world.getAircraft().getMapper().getPitchCurves()[0].clone();
		SwingUtilities.invokeAndWait(() -> {
			host.pitchPanels[0].setValues(new int[5]);
			button(host, "buttonCancel").doClick();
		});

		assertArrayEquals(before, world.getAircraft().getMapper().getPitchCurves()[0]);
		// Cancel must not have written the settings file.
		assertFalse(SETTINGS.exists());
	}

	@Test
	void theWizardGivesEachChannelTheAxisMovedForItAndItsDirection() throws Exception
	{
		// Dialogs.open runs the click and returns the AutoConfigDialog it opened.
		AutoConfigDialog wizard = Dialogs.open(() -> button(host, "autoConfiguration").doClick(), AutoConfigDialog.class);
		// Centers, then every axis to both ends.
		click(wizard, "buttonNext");
		for (int axis = 0; axis < 7; axis++)
		{
			// Each axis goes to both ends and back to the center, 150 ms per step.
			move(axis, 1f);
			move(axis, -1f);
			move(axis, 0f);
		}
		click(wizard, "buttonNext");
		// Positive pitch with the slider down, roll right with y, minimum nick with x down, yaw left
		// with rz.
		int[] axes = { 6, 1, 0, 5 };
		float[] ends = { -1f, 1f, -1f, 1f };
		for (int channel = 0; channel < 4; channel++)
		{
			// One channel per wizard page: its axis goes to the given end and back, then Next.
			move(axes[channel], ends[channel]);
			move(axes[channel], 0f);
			click(wizard, "buttonNext");
		}
		click(wizard, "buttonFinish");
		click(host, "buttonOK");

		Transmitter transmitter = world.getTransmitter();
		for (int channel = 0; channel < 4; channel++)
		{
			// Setting the same ends again must give 1 on every channel, so the inverted slider and
			// x axis read positive.
			VirtualTransmitter.getInstance().setValue(axes[channel], ends[channel]);
		}
		Client.await(() -> transmitter.getPitch() == 1f && transmitter.getRoll() == 1f && transmitter.getNick() == 1f
				&& transmitter.getYaw() == 1f);
		// Reading the settings again maps pitch to axis 6, inverted.
		Transmitter restarted = ControllerSettings.openTransmitter(window, false);
		assertEquals(6, restarted.getChannel(Transmitter.PITCH).getIndex());
		assertTrue(restarted.isInverted(Transmitter.PITCH));
	}

	@Test
	void cancelInTheWizardLeavesTheChannelsAsTheyWere() throws Exception
	{
		for (int axis = 0; axis < 7; axis++)
		{
			// At 0.5 on each axis every bar shows 50 or -50 before the wizard starts.
			move(axis, 0.5f);
		}
		List<JProgressBar> bars = find(host.getContentPane(), JProgressBar.class);
		int[] before = bars.stream().mapToInt(JProgressBar::getValue).toArray();
		assertTrue(Arrays.stream(before).allMatch(value -> Math.abs(value) == 50));
		AutoConfigDialog wizard = Dialogs.open(() -> button(host, "autoConfiguration").doClick(), AutoConfigDialog.class);
		click(wizard, "buttonNext");
		click(wizard, "buttonNext");
		click(wizard, "buttonCancel");

		// After cancel the bars must show the values from before.
		Client.await(() -> Arrays.equals(before, bars.stream().mapToInt(JProgressBar::getValue).toArray()));
	}

	@Test
	void aSavedCurveSetLoadsAgain() throws Exception
	{
		int[] soft = { -60, -30, 0, 30, 60 };
		File set = new File(AppPaths.getCurvesDirectory() + "Soft.xml");
		try
		{
			SwingUtilities.invokeAndWait(() -> host.pitchPanels[1].setValues(soft));
			// Saving under the name "Soft" writes Soft.xml in the curves folder.
			SaveDialog save = Dialogs.open(() -> button(host, "saveStickCurves").doClick(), SaveDialog.class);
			Dialogs.confirm(save, () -> find(save, JTextField.class).get(0).setText("Soft"));
			Client.await(set::exists);
			// Clearing the panel makes the loaded values the only way back to the soft curve.
			SwingUtilities.invokeAndWait(() -> host.pitchPanels[1].setValues(new int[5]));

			Dialogs.choose(() -> button(host, "loadStickCurves").doClick(), "Soft");

			assertArrayEquals(soft, host.pitchPanels[1].values);
		}
		finally
		{
			// Deleting the file keeps the curves folder as it was.
			set.delete();
		}
	}

	private static void click(java.awt.Container container, String key) throws Exception
	{
		// Runs the click on the event thread and waits for it.
		SwingUtilities.invokeAndWait(() -> button(container, key).doClick());
	}

	/**
	 * Puts the virtual transmitter's axis there and waits for the device to be polled.
	 */
	private static void move(int axis, float value) throws InterruptedException
	{
		VirtualTransmitter.getInstance().setValue(axis, value);
		Thread.sleep(150);
	}
}
