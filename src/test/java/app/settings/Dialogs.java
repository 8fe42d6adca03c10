package app.settings;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.i18n.LocaleManager;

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
	 * Clicks the item of the window's menus with the text of the bundle key and returns the dialog
	 * of the type it shows.
	 */
	public static <T extends Window> T open(JFrame window, String key, Class<T> type) throws InterruptedException
	{
		String text = LocaleManager.getInstance().getBundle().getString(key);
		JMenuBar bar = window.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			for (JMenuItem item : find(bar.getMenu(i).getPopupMenu(), JMenuItem.class))
			{
				if (text.equals(item.getText()))
				{
					return open(item::doClick, type);
				}
			}
		}
		return fail("no menu item " + text);
	}

	/**
	 * Runs the call that shows the selector on the event thread, chooses the entry of that name and
	 * presses OK.
	 */
	public static void choose(Runnable show, String name) throws Exception
	{
		ModelSelector selector = open(show, ModelSelector.class);
		JList list = find(selector.getContentPane(), JList.class).get(0);
		confirm(selector, () -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				if (list.getModel().getElementAt(i).toString().equals(name))
				{
					list.setSelectedIndex(i);
				}
			}
		});
	}

	/**
	 * The showing window of the type, waited for up to five seconds.
	 */
	public static <T extends Window> T await(Class<T> type) throws InterruptedException
	{
		return await(type, window -> true);
	}

	/**
	 * The showing message (the dialog of an option pane), waited for up to five seconds.
	 */
	public static JDialog message() throws InterruptedException
	{
		return await(JDialog.class, dialog -> !find(dialog.getContentPane(), JOptionPane.class).isEmpty());
	}

	private static <T extends Window> T await(Class<T> type, Predicate<T> test) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing() && test.test(type.cast(window)))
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
	 * The button in the container with the text of the bundle key.
	 */
	public static JButton button(Container container, String key)
	{
		String text = LocaleManager.getInstance().getBundle().getString(key);
		for (JButton button : find(container, JButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return fail("no button " + text);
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
