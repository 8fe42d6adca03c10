package app.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the relevant button click actions
 */
final class ClickHandler
	implements ActionListener
{

	private ModelSelector dialog;


	ClickHandler(ModelSelector dialog)
	{
		this.dialog = dialog;
	}

	
	/**
	 * Every click from any attached source runs the dialog's clickAction, and the source is not
	 * checked.
	 */
	public final void actionPerformed(ActionEvent ae)
	{
		this.dialog.clickAction.perform();
	}
}
