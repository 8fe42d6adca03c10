/*
 * Each test launches its own client through Client.launch and disposes its window, as the class
 * does not extend Client. Tests check that the window opens with menu bar, world and a live
 * "Simulation loop" thread, that F10 runs its bound action instead of opening the menu, and that
 * choosing a language relabels menus and the next dialog. The last test checks that
 * LocaleManager.getJarPath returns null within five seconds when run from the classes folder.
 */
package app.heli.core.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.time.Duration;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.i18n.LocaleManager;
import app.settings.Dialogs;
import app.ui.settings.ShadowConfigDialog;

class MainWindowTest
{
	@Test
	void launchOpensTheWindowWithItsWorldAndRunsTheLoop() throws Exception
	{
		MainWindow window = Client.launch();
		assertNotNull(window);
		assertTrue(window.isVisible());
		assertNotNull(window.getJMenuBar());
		assertNotNull(window.getWorld());
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("Simulation loop") && t.isAlive()));
		window.dispose();
	}

	@Test
	void f10RunsItsActionRatherThanOpeningTheMenu() throws Exception
	{
		MainWindow window = Client.launch();
		JComponent view = (JComponent) window.getContentPane().getComponent(0);
		// The key press goes through processKeyBindings on the event thread, where F10 would
		// otherwise select the menu bar.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(
				new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED)));
		assertTrue(window.getWorld().getStatusLine().contains("Wireframe"));
		// An empty selected path shows that no menu was opened.
		assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
		window.dispose();
	}

	@Test
	void choosingALanguageRelabelsTheMenusAndTheNextDialog() throws Exception
	{
		MainWindow window = Client.launch();
		try
		{
			// Each row gives the language code, the expected File menu text and the expected
			// shadow dialog title; English comes last so the window ends in English.
			for (String[] texts : new String[][] { { "de", "Datei", "Schatteneinstellungen" }, { "fr", "Fichier", "Réglages des ombres" },
					{ "cs", "Soubor", "Nastavení stínů" }, { "en", "File", "Shadow Settings" } })
			{
				// Options, Language, the language by its English name.
				JMenu languages = (JMenu) window.getJMenuBar().getMenu(1).getMenuComponent(0);
				for (JMenuItem item : Dialogs.find(languages.getPopupMenu(), JMenuItem.class))
				{
					// Items are matched by the language's English display name, for example
					// "German" for "de".
					if (item.getText().equals(new Locale(texts[0]).getDisplayLanguage(Locale.ENGLISH)))
					{
						SwingUtilities.invokeAndWait(item::doClick);
					}
				}
				assertEquals(texts[1], window.getJMenuBar().getMenu(0).getText());
				ShadowConfigDialog dialog = Dialogs.open(window, "menuShadows", ShadowConfigDialog.class);
				assertEquals(texts[2], dialog.getTitle());
				SwingUtilities.invokeAndWait(() -> Dialogs.button(dialog.getContentPane(), "buttonCancel").doClick());
			}
		}
		finally
		{
			// Resets the locale even when a row fails partway.
			LocaleManager.getInstance().setLocale("en", "US");
			window.dispose();
		}
	}

	@Test
	void runFromItsClassesFolderTheProgramHasNoJarPath()
	{
		// The call runs on another thread and fails after five seconds.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), LocaleManager::getJarPath));
	}
}
