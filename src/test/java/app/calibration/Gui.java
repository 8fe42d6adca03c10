package app.calibration;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import app.i18n.LocaleManager;

/**
 * Finds the windows and components a test works the dialogs through.
 */
final class Gui
{
	private Gui()
	{
	}

	/**
	 * Waits up to five seconds for a window of this class to show.
	 */
	static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException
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
		return fail("No " + type.getSimpleName() + " shown");
	}

	/**
	 * The components of this class inside the container, in their order.
	 */
	static <T> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (java.awt.Component component : container.getComponents())
		{
			if (type.isInstance(component))
			{
				found.add(type.cast(component));
			}
			if (component instanceof Container)
			{
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * The button whose text is the bundle's text of this key.
	 */
	static AbstractButton button(Container container, String key)
	{
		String text = LocaleManager.getInstance().getBundle().getString(key);
		for (JButton button : all(container, JButton.class))
		{
			if (text.equals(button.getText()))
			{
				return button;
			}
		}
		return fail("No button " + text);
	}
}
