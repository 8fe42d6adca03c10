/*
 * Opens the update dialog from the main window's menu, enters a name and a key that does not pass
 * activation, and confirms. It expects a message with the failActivationKey text; closing that
 * message also closes the update dialog.
 */
package app.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.heli.core.main.Client;
import app.i18n.LocaleManager;
import app.settings.Dialogs;
import app.ui.MessageDialog;

/**
 * The update dialog as the client opens it from its menu.
 */
class UpdateDialogTest extends Client
{
	@Test
	void madeUpKeyIsRefused() throws Exception
	{
		UpdateDialog dialog = Dialogs.open(window, "menuUpdate", UpdateDialog.class);
		// The dialog must be owned by the main window.
		assertSame(window, dialog.getOwner());
		List<JTextField> fields = Dialogs.find(dialog.getContentPane(), JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("Jane Doe");
			fields.get(1).setText("1234567890");
		});

		// Pressing the default button must open the message, which Dialogs.open waits for.
		MessageDialog message = Dialogs.open(dialog.getRootPane().getDefaultButton()::doClick, MessageDialog.class);
		assertEquals(LocaleManager.getInstance().getBundle().getString("failActivationKey"),
				Dialogs.find(message.getContentPane(), JLabel.class).get(0).getText());
		SwingUtilities.invokeAndWait(Dialogs.find(message.getContentPane(), JButton.class).get(0)::doClick);
		// An empty task on the event thread lets the events queued by the button press run before
		// the dialog is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(dialog.isDisplayable());
	}
}
