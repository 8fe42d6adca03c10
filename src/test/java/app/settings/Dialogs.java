package app.settings;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Works the program's modal dialogs from a test as a user would: the call that shows one runs on
 * the event thread, where it blocks until the dialog is closed, while the test finds the dialog,
 * fills its fields and presses its buttons through the event thread.
 */
public final class Dialogs
{
	private Dialogs()
	{
	}

	/**
	 * Runs the call on the event thread and returns the dialog of the type it shows.
	 */
	public static <T extends Window> T open(Runnable show, Class<T> type) throws InterruptedException
	{
		SwingUtilities.invokeLater(show);
		return await(type);
	}

	/**
	 * The showing window of the type, waited for up to five seconds.
	 */
	public static <T extends Window> T await(Class<T> type) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing())
				{
					return type.cast(window);
				}
			}
			Thread.sleep(25);
		}
		return fail("no " + type.getSimpleName() + " shows");
	}

	/**
	 * The components of the type in the container, in layout order.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * Runs the work on the event thread, then presses the dialog's default button (OK or Save).
	 */
	public static void confirm(JDialog dialog, Runnable work) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			work.run();
			dialog.getRootPane().getDefaultButton().doClick();
		});
		// Lets the call that showed the dialog finish.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
