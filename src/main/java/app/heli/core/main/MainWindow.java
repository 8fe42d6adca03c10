package app.heli.core.main;

import app.heli.engine.system.AudioSystem2;
import app.i18n.LocaleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.xith3d.ui.hud.HUD;

/**
 * The client's main frame: the view with the HUD painted over a plain background, the menu bar,
 * and the one simulation world.
 */
public final class MainWindow extends JFrame
{
	/** Languages the locale manager knows, with their countries. */
	private static final String[][] LANGUAGES = { { "en", "US" }, { "de", "DE" }, { "fr", "FR" }, { "cs", "CZ" },
			{ "no", "NO" }, { "pl", "PL" }, { "it", "IT" }, { "ru", "RU" }, { "ja", "JP" } };

	private final HUD hud = new HUD(1024f, 768f);

	private final JPanel view;

	private final AudioSystem2 world;

	/**
	 * Builds the window on the event thread and starts the simulation.
	 */
	public static void launch()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new MainWindow().setVisible(true);
			}
		});
	}

	private MainWindow()
	{
		super("HELIX");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		LocaleManager.getInstance().setRootComponent(this);

		view = new JPanel()
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				hud.paint((Graphics2D) g, getWidth(), getHeight());
			}
		};
		view.setBackground(new Color(150, 190, 225));
		view.setPreferredSize(new Dimension(1024, 768));
		hud.attach(view);
		getContentPane().add(view);

		setJMenuBar(createMenuBar());
		pack();

		world = new AudioSystem2(view);
		world.start();
	}

	public final AudioSystem2 getWorld()
	{
		return world;
	}

	private JMenuBar createMenuBar()
	{
		ResourceBundle bundle = LocaleManager.getInstance().getBundle();
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(bundle.getString("menuFile"));
		JMenuItem exitItem = new JMenuItem(bundle.getString("menuExit"));
		exitItem.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);

		JMenu optionsMenu = new JMenu(bundle.getString("menuOptions"));
		JMenu languageMenu = new JMenu(bundle.getString("menuLanguage"));
		for (final String[] language : LANGUAGES)
		{
			JMenuItem item = new JMenuItem(new Locale(language[0]).getDisplayLanguage(Locale.ENGLISH));
			item.addActionListener(e -> LocaleManager.getInstance().setLocale(language[0], language[1]));
			languageMenu.add(item);
		}
		optionsMenu.add(languageMenu);
		JMenu lookMenu = new JMenu(bundle.getString("menuLookAndFeel"));
		for (final UIManager.LookAndFeelInfo look : UIManager.getInstalledLookAndFeels())
		{
			JMenuItem item = new JMenuItem(look.getName());
			item.addActionListener(e -> LocaleManager.getInstance().setLookAndFeel(look.getClassName()));
			lookMenu.add(item);
		}
		optionsMenu.add(lookMenu);
		menuBar.add(optionsMenu);

		return menuBar;
	}
}
