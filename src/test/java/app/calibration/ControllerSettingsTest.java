/*
 * Checks that a controller chosen in ControllerSelectDialog with its checkbox ticked is returned
 * and then returned again by a second chooseController call without the dialog. The first call is
 * answered on the event thread; the second is not answered at all, so its future completes within
 * five seconds only if no dialog waits.
 */
package app.calibration;

import static app.settings.Dialogs.await;
import static app.settings.Dialogs.button;
import static app.settings.Dialogs.find;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.heli.config.ControllerSelectDialog;
import app.util.AppPaths;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;
import transmitter.VirtualTransmitter;

class ControllerSettingsTest
{
	@Test
	void aControllerKeptAsStandardIsTakenWithoutAskingAgain() throws Exception
	{
		// A second controller with no components that never delivers events, there only to be
		// chosen by name.
		Controller second = new AbstractController("Second stick", new Component[0], new Controller[0], new Rumbler[0])
		{
			@Override
			protected boolean getNextDeviceEvent(Event event)
			{
				return false;
			}
		};
		Controller[] controllers = { VirtualTransmitter.getInstance(), second };
		JFrame owner = new JFrame();
		try
		{
			CompletableFuture<Controller> asked = choose(owner, controllers);
			ControllerSelectDialog dialog = await(ControllerSelectDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				find(dialog, JComboBox.class).get(0).setSelectedItem("Second stick");
				find(dialog, JCheckBox.class).get(0).setSelected(true);
				button(dialog, "buttonOK").doClick();
			});
			assertSame(second, asked.get(5, TimeUnit.SECONDS));

			// No dialog is answered here, so this get times out unless the kept choice is taken at
			// once.
			assertSame(second, choose(owner, controllers).get(5, TimeUnit.SECONDS));
		}
		finally
		{
			owner.dispose();
			// Deleting controller.xml keeps the kept choice out of other tests.
			new File(AppPaths.getConfigDirectory() + "controller.xml").delete();
		}
	}

	/**
	 * Chooses on the event thread as the client does.
	 */
	private static CompletableFuture<Controller> choose(JFrame owner, Controller[] controllers)
	{
		CompletableFuture<Controller> chosen = new CompletableFuture<Controller>();
		// invokeLater leaves the test thread free to answer the modal dialog that blocks this call
		// on the event thread.
		SwingUtilities.invokeLater(() -> chosen.complete(new ControllerSettings().chooseController(owner, controllers, false)));
		return chosen;
	}
}
