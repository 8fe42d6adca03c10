package app.heli.core.main;

import app.actions.Action;
import app.actions.ActionRegistry;
import app.calibration.StickConfigDialog;
import app.game.core.main.ViewState;
import app.heli.config.ProjectFile;
import app.heli.core.session.SessionCallbacks;
import app.heli.engine.system.World;
import app.i18n.LocaleManager;
import app.net.session.JoinSessionDialog;
import app.net.session.Profile;
import app.net.session.SessionManager;
import app.settings.TagEditDialog;
import app.settings.WindDialog;
import app.sound.StallMeter;
import app.sound.WindMeter;
import app.sound.PanelHost;
import app.sound.ScreenshotTaker;
import app.sound.SideMeter;
import app.sound.SlipMeter;
import app.sound.StickDisplay;
import app.training.panels.BalloonTrainingController;
import app.training.panels.InputManager;
import app.ui.settings.CameraConfigDialog;
import app.ui.settings.ShadowConfigDialog;
import app.update.Installer;
import app.update.UpdateDialog;
import app.util.AppPaths;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.xith3d.ui.hud.HUD;

/**
 * The client's main frame: the view with the HUD painted over a plain background, the menu bar,
 * and the one simulation world.
 */
public final class MainWindow extends JFrame
{
	/** Languages the program has texts in, with their countries. */
	private static final String[][] LANGUAGES = { { "en", "US" }, { "de", "DE" }, { "fr", "FR" }, { "cs", "CZ" } };

	private final HUD hud = new HUD(1024f, 768f);

	private final JPanel view;

	private final World world;

	private final BalloonTrainingController training = new BalloonTrainingController();

	/**
	 * Each HUD panel's width, as AspectPanel.fitToAspect reports it (width times height in width
	 * units: an area), and its left and top, in HUD units.
	 */
	private final ProjectFile panels = new ProjectFile(AppPaths.getConfigDirectory() + "panels.xml");

	private final Profile profile = new Profile();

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
				setBackground(background());
				super.paintComponent(g);
				hud.paint((Graphics2D) g, getWidth(), getHeight());
				String status = world.getStatusLine();
				if (status != null)
				{
					g.setColor(Color.BLACK);
					g.drawString(status, 8, getHeight() - 8);
				}
			}
		};
		view.setPreferredSize(new Dimension(1024, 768));
		hud.attach(view);
		getContentPane().add(view);

		PanelHost.getInstance().setHud(hud);
		ScreenshotTaker.getInstance().setView(view);
		WindMeter.getInstance().setHud(hud);
		WindMeter.getInstance().setMainWindow(this);
		WindMeter.getInstance().setViewState(new ViewState());
		SideMeter.getInstance().setHud(hud);
		SideMeter.getInstance().setMainWindow(this);
		SlipMeter.getInstance().setHud(hud);
		SlipMeter.getInstance().setMainWindow(this);
		StallMeter.getInstance().setHud(hud);
		StallMeter.getInstance().setMainWindow(this);
		StickDisplay.getInstance().setHud(hud);
		StickDisplay.getInstance().setMainWindow(this);

		world = new World(view);
		ActionRegistry.getInstance().initialize(world);
		bindKeys(AppPaths.getConfigDirectory() + "keys.properties");
		training.setWorld(world);
		InputManager.getInstance().setTask(InputManager.BALLOON_TRAINING, training);
		setJMenuBar(createMenuBar());
		// The menus are built again in the language chosen.
		LocaleManager.getInstance().addListener(() -> {
			setJMenuBar(createMenuBar());
			validate();
		});
		pack();
		world.start();
	}

	/**
	 * The view's plain background: sky or ground grey, lit by the environment's lightness and
	 * paled by fog.
	 */
	private Color background()
	{
		Color color = world.isSky() ? new Color(150, 190, 225) : new Color(150, 150, 150);
		float light = world.getEnvironment().getLightness() / 50f;
		float fog = world.isFog() ? 0.5f : 0f;
		return new Color(shade(color.getRed(), light, fog), shade(color.getGreen(), light, fog), shade(color.getBlue(), light, fog));
	}

	private static int shade(int value, float light, float fog)
	{
		return (int) Math.min(255f, (value * light) * (1f - fog) + 230f * fog);
	}

	/**
	 * Binds each key of the key file (a key name such as R, F1 or PAGE_UP) to the action it names:
	 * a press runs the action's fine step, with Shift its coarse one. Unknown keys and actions are
	 * reported and skipped.
	 */
	private void bindKeys(String file)
	{
		Properties keys = new Properties();
		try (FileInputStream in = new FileInputStream(file))
		{
			keys.load(in);
		}
		catch (IOException e)
		{
			System.err.println("No key file " + file);
		}
		ActionRegistry registry = ActionRegistry.getInstance();
		InputMap inputs = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (String key : keys.stringPropertyNames())
		{
			String name = keys.getProperty(key).trim();
			int index = registry.indexOfAction(name);
			KeyStroke stroke = KeyStroke.getKeyStroke("pressed " + key);
			if (index < 0 || stroke == null)
			{
				System.err.println("Key file: ignored " + key + "=" + name);
				continue;
			}
			final Action action = (Action) registry.getActions().get(index);
			for (final int mode : new int[] { 0, 1 })
			{
				String id = name + mode;
				inputs.put(mode == 0 ? stroke : KeyStroke.getKeyStroke("shift pressed " + key), id);
				view.getActionMap().put(id, new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						action.execute(mode);
					}
				});
			}
		}
	}

	/**
	 * A menu item that runs an action of the registry by its name.
	 */
	private JMenuItem actionItem(final String name)
	{
		final Action action = (Action) ActionRegistry.getInstance().getActions().get(ActionRegistry.getInstance().indexOfAction(name));
		return item(action.getLabel(), e -> action.execute(0));
	}

	/**
	 * A menu item with the text that runs the listener.
	 */
	private static JMenuItem item(String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}

	public final World getWorld()
	{
		return world;
	}

	/**
	 * The player's name in sessions and his default network address.
	 */
	public final Profile getProfile()
	{
		return profile;
	}

	// The panels report their place as (left, top), in parameters named the other way round.

	public final void setArrowPanelWidth(float width)
	{
		storePanel("ArrowPanelWidth", width);
	}

	public final void setArrowPanelLocation(float left, float top)
	{
		storePanel("ArrowPanelX", left);
		storePanel("ArrowPanelY", top);
	}

	public final void setRudderPanelWidth(float width)
	{
		storePanel("RudderPanelWidth", width);
	}

	public final void setRudderPanelLocation(float left, float top)
	{
		storePanel("RudderPanelX", left);
		storePanel("RudderPanelY", top);
	}

	public final void setHeadingPanelWidth(float width)
	{
		storePanel("HeadingPanelWidth", width);
	}

	public final void setHeadingPanelLocation(float left, float top)
	{
		storePanel("HeadingPanelX", left);
		storePanel("HeadingPanelY", top);
	}

	public final void setStickPanelWidth(float width)
	{
		storePanel("StickPanelWidth", width);
	}

	public final void setStickPanelLocation(float left, float top)
	{
		storePanel("StickPanelX", left);
		storePanel("StickPanelY", top);
	}

	/** The stall meter's (GaugePanel's) width. */
	public final void setGaugePanelWidth(float width)
	{
		storePanel("GaugePanelWidth", width);
	}

	/** The stall meter's (GaugePanel's) place. */
	public final void setGaugePanelLocation(float left, float top)
	{
		storePanel("GaugePanelX", left);
		storePanel("GaugePanelY", top);
	}

	/** The wind meter's (ArrowPanel's) stored width: an area, 120 x 120 by default. */
	public final float getOverlayArea()
	{
		return getPanelArea("ArrowPanel", 14400f);
	}

	public final float getOverlayX()
	{
		return getPanelX("ArrowPanel", 884f);
	}

	public final float getOverlayY()
	{
		return getPanelY("ArrowPanel", 20f);
	}

	/**
	 * The stored width of the panel (its class name, e.g. "RudderPanel"): an area, see
	 * {@link #panels}; defaultArea if none is stored.
	 */
	public final float getPanelArea(String panel, float defaultArea)
	{
		return loadPanel(panel + "Width", defaultArea);
	}

	public final float getPanelX(String panel, float defaultX)
	{
		return loadPanel(panel + "X", defaultX);
	}

	public final float getPanelY(String panel, float defaultY)
	{
		return loadPanel(panel + "Y", defaultY);
	}

	/** Panels report from the event thread (drags) and the simulation loop (scaling). */
	private void storePanel(String tag, float value)
	{
		synchronized (panels)
		{
			panels.setString(tag, Float.toString(value));
			panels.save();
		}
	}

	private float loadPanel(String tag, float defaultValue)
	{
		synchronized (panels)
		{
			return panels.getFloat(tag, false, defaultValue);
		}
	}

	private JMenuBar createMenuBar()
	{
		ResourceBundle bundle = LocaleManager.getInstance().getBundle();
		JMenuBar menuBar = new JMenuBar();
		// The keys of the key file run their actions, not the menu bar's own bindings (F10).
		for (KeyStroke stroke : view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys())
		{
			menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "none");
		}

		JMenu fileMenu = new JMenu(bundle.getString("menuFile"));
		for (String name : new String[] { "airportSelection", "helicopterSelection", "utilitySelection", "sceneSelection" })
		{
			fileMenu.add(actionItem(name));
		}
		fileMenu.add(item(bundle.getString("menuSaveScene"), e -> world.saveScene()));
		fileMenu.add(item(bundle.getString("menuEditValues"), e -> {
			JFileChooser chooser = new JFileChooser(AppPaths.getBasePath());
			chooser.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				new TagEditDialog(this, chooser.getSelectedFile().getPath());
			}
		}));
		fileMenu.addSeparator();
		fileMenu.add(item(bundle.getString("menuUpdate"), e -> new UpdateDialog(this, world, "").setVisible(true)));
		fileMenu.add(item(bundle.getString("menuAddons"), e -> new Installer(this).setVisible(true)));
		fileMenu.addSeparator();
		fileMenu.add(item(bundle.getString("menuExit"), e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING))));
		menuBar.add(fileMenu);

		JMenu optionsMenu = new JMenu(bundle.getString("menuOptions"));
		JMenu languageMenu = new JMenu(bundle.getString("menuLanguage"));
		for (final String[] language : LANGUAGES)
		{
			languageMenu.add(item(new Locale(language[0]).getDisplayLanguage(Locale.ENGLISH),
					e -> LocaleManager.getInstance().setLocale(language[0], language[1])));
		}
		optionsMenu.add(languageMenu);
		JMenu lookMenu = new JMenu(bundle.getString("menuLookAndFeel"));
		for (final UIManager.LookAndFeelInfo look : UIManager.getInstalledLookAndFeels())
		{
			lookMenu.add(item(look.getName(), e -> LocaleManager.getInstance().setLookAndFeel(look.getClassName())));
		}
		optionsMenu.add(lookMenu);
		optionsMenu.add(item(bundle.getString("selectController"), e -> world.selectController()));
		optionsMenu.add(actionItem("controllerSetup"));
		optionsMenu.add(actionItem("simulationSetup"));
		optionsMenu.add(actionItem("toggleSound"));
		optionsMenu.add(item(bundle.getString("menuWind"), e -> new WindDialog(this, world).setVisible(true)));
		optionsMenu.add(item(bundle.getString("menuCamera"), e -> new CameraConfigDialog(this, world).setVisible(true)));
		optionsMenu.add(item(bundle.getString("menuShadows"), e -> new ShadowConfigDialog(this)));
		optionsMenu.add(item(bundle.getString("menuStickDisplay"), e -> new StickConfigDialog(this).setVisible(true)));
		menuBar.add(optionsMenu);

		JMenu simulationMenu = new JMenu(bundle.getString("menuSimulation"));
		for (String name : new String[] { "reset", "pause", "StorePos", "RestorePos", "recordFlight", "replayFlight", "screenshot", "info" })
		{
			simulationMenu.add(actionItem(name));
		}
		simulationMenu.add(item(bundle.getString("menuReplayFile"), e -> {
			JFileChooser chooser = new JFileChooser(AppPaths.getFlightsDirectory());
			chooser.setFileFilter(new FileNameExtensionFilter("Flights", "flight"));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				world.replayFlight(chooser.getSelectedFile().getPath());
			}
		}));
		simulationMenu.add(item(bundle.getString("menuSlowMotion"), e -> world.showSlowMotion()));
		simulationMenu.add(item(bundle.getString("menuTraining"), e -> training.showDialog(this, world)));
		menuBar.add(simulationMenu);

		JMenu sessionMenu = new JMenu(bundle.getString("menuSession"));
		sessionMenu.add(item(bundle.getString("joinSession"), e -> {
			JoinSessionDialog dialog = new JoinSessionDialog(this);
			dialog.setVisible(true);
			if (dialog.isConnected())
			{
				SessionManager.getInstance().startSession(this, dialog.getPlayerName(), dialog.getIp(), dialog.getPort(),
						dialog.getMyPort(), false, dialog.getMode(), dialog.getPassword(),
						new SessionCallbacks(world.getEnvironment().getDirectory(), world.getEnvironment().getName()), world, "", null);
			}
		}));
		sessionMenu.add(item(bundle.getString("chatWindow"), e -> SessionManager.getInstance().showChat()));
		sessionMenu.add(item(bundle.getString("pilotsInformation"), e -> SessionManager.getInstance().showPilots()));
		sessionMenu.add(item(bundle.getString("buttonDisconnect"), e -> SessionManager.getInstance().stopSession(null)));
		menuBar.add(sessionMenu);

		return menuBar;
	}
}
