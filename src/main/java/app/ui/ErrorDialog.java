package app.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal error message. The constructor shows it; callers discard the object.
 */
public final class ErrorDialog
{
	public ErrorDialog(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
