package app.heli.engine.system;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.ui.hud.base.Widget;

import app.calibration.CalibrationHost;
import app.calibration.ControllerSettings;
import app.factory.NodeFactory;
import app.heli.config.CameraSettings;
import app.heli.config.EmptyProjectWriter;
import app.heli.config.SceneDefinition;
import app.heli.config.ProjectFile;
import app.heli.config.ShadowSettings;
import app.heli.config.ViewSettings;
import app.heli.config.WindSettings;
import app.heli.core.sound.FlightState;
import app.heli.engine.sim.RigidBody;
import app.hud.DescentRateLabel;
import app.input.Transmitter;
import app.mode.Mode;
import app.mode.ModeListener;
import app.mode.ModeManager;
import app.model.UtilityList;
import app.net.session.SessionManager;
import app.paths.PathResolver;
import app.physics.bodies.PhysicsWorld;
import app.render.AircraftSelector;
import app.render.trail.TrailEffect;
import app.scene.Aircraft;
import app.scene.GroupEvent;
import app.scene.EnvironmentNode;
import app.scene.SceneAttacher;
import app.scene.SceneDetacher;
import app.selection.SelectionManager;
import app.settings.PositionDialog;
import app.settings.SaveDialog;
import app.settings.SaveType;
import app.settings.SlowMotionDialog;
import app.sound.BladeSoundSet;
import app.sound.StallMeter;
import app.sound.WindMeter;
import app.sound.PanelHost;
import app.sound.SideMeter;
import app.sound.SlipMeter;
import app.sound.SoundBase;
import app.sound.SteppableList;
import app.sound.StickDisplay;
import app.sound.WindController;
import app.sound2.SoundDriver;
import app.surface.BiasedProjectiveTexture;
import app.surface.SurfaceManager;
import app.surface.SurfaceStyle;
import app.surface.TextureAnimator;
import app.training.panels.InputManager;
import app.ui.ErrorDialog;
import app.ui.settings.SimulationConfigDialog;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import app.view.ViewManager;

/**
 * The simulation world. Its loop runs on one thread: each frame it reads the transmitter, applies
 * the requests of the actions, steps the own helicopter and the physics world (or replays the
 * recorded flight), attaches and detaches the queued nodes and repaints the view. The actions run
 * on the event thread; what they change in the simulation is applied by the loop.
 */
public final class World implements Runnable, ModeListener
{
	/** Length of one frame in milliseconds. */
	private static final long FRAME_MILLIS = 20;

	/**
	 * The ambient sound's volume, 0 to 1 across its line's gain range: a little under 0 dB on a
	 * line from -80 to +6 dB.
	 */
	private static final float AMBIENT_VOLUME = 0.9f;

	private final Component view;

	/** The own helicopter's model file at the start. */
	private static final String MODEL_FILE = AppPaths.getModelsDirectory() + "Trainer/Trainer.xml";

	/** The own helicopter's model file. */
	private volatile String modelFile = MODEL_FILE;

	/** The transmitter model over the chosen controller. */
	private Transmitter transmitter;

	/** The own helicopter. */
	private HelicopterModel aircraft;

	/** Height of the helicopter's centre of mass over the ground when it rests on its skids. */
	private float restHeight;

	/** The airport's start point, of which X and Z count; the origin until an airport is loaded. */
	private final Vector3f startPoint = new Vector3f();

	/** Airport and scene files to load on the next frame, or null. */
	private volatile String airportRequest;
	private volatile String sceneRequest;

	/** The utility objects. */
	private final UtilityList utilities = new UtilityList(this);

	/** The dialogs open on the world, e.g. the update while it downloads. */
	private final Vector<JDialog> dialogs = new Vector<JDialog>();

	private volatile boolean paused;
	private volatile boolean resetRequested;
	private volatile boolean storeRequested;
	private volatile boolean restoreRequested;
	private volatile boolean reloadRequested;
	private volatile boolean recording;
	private volatile boolean replaying;
	/** Set when the program exits. */
	private volatile boolean ending;
	private volatile boolean statusDisplay = true;
	/** The sound driver, or null where OpenAL opens no device: sound stays off then. */
	private final SoundDriver soundDriver = SoundDriver.getInstance();
	private volatile boolean soundEnabled = soundDriver != null;
	private volatile boolean fog;
	private volatile boolean shadow = true;
	private volatile boolean smoke = true;
	private volatile boolean sky = true;
	private volatile boolean texture = true;
	private volatile boolean wireframe;

	/** Half the width of the helicopter's shadow on the ground, in metres. */
	private static final float SHADOW_RADIUS = 1f;

	/** The ground's texture unit that takes the shadow, after the ground's own texture. */
	private static final int SHADOW_UNIT = 1;

	/**
	 * The own helicopter's shadow on the ground, projected straight down; null while its shadow
	 * setting is off when the scenery is loaded.
	 */
	private volatile BiasedProjectiveTexture shadowTexture;

	/** Simulated time of the slow motion in percent of real time. */
	private volatile int slowMotion = 100;

	/** Seconds flown since the start or the last reset. */
	private float flightTime;

	private final Vector3f startPosition = new Vector3f();
	private final Vector3f storedPosition = new Vector3f();
	private final Matrix3f storedRotation = new Matrix3f();
	private boolean positionStored;

	/** The recorded flight: per frame the position and then the rotation's nine entries. */
	private final Vector<float[]> flight = new Vector<float[]>();
	private int replayFrame;

	/** The sink rate, in the middle at the top of the view. */
	private final DescentRateLabel descentLabel = new DescentRateLabel();

	private final Vector3f wind = new Vector3f();

	/** The root group of the scene. */
	private final BranchGroup rootGroup = new BranchGroup();

	/** The loaded airport's node; empty until one is loaded. */
	private volatile EnvironmentNode environment = new EnvironmentNode("", "");

	/** Render nodes that SceneAttacher attaches on the next frame. */
	private final Vector<EnvironmentNode> renderNodesToAttach = new Vector<EnvironmentNode>();

	/** Render nodes that SceneDetacher detaches on the next frame. */
	private final Vector<EnvironmentNode> renderNodesToDetach = new Vector<EnvironmentNode>();

	/** Group events that SceneAttacher attaches on the next frame. */
	private final Vector<GroupEvent> groupEventsToAttach = new Vector<GroupEvent>();

	/** Group events that SceneDetacher detaches on the next frame. */
	private final Vector<GroupEvent> groupEventsToDetach = new Vector<GroupEvent>();

	public World(Component view)
	{
		this.view = view;
		transmitter = ControllerSettings.openTransmitter(getFrame(), false);
		SceneAttacher.getInstance().setWorld(this);
		SceneDetacher.getInstance().setWorld(this);
		// Airports build their surfaces into this world; until one is loaded the ground is the
		// plane y = 0.
		SurfaceManager.setWorld(this);
		applySound();
		PhysicsWorld.getInstance().beginScene();
		PhysicsWorld.getInstance().addPlane(0f, 1f, 0f, 0f, 1f, 1f);
		SurfaceManager.updateHeightMap();
		createHelicopter();
		TrailEffect.getInstance().setHost(this);
		TrailEffect.getInstance().setSource(aircraft.getBody());
		AircraftSelector.getInstance().setWorld(this);
		AircraftSelector.getInstance().addListener(TrailEffect.getInstance());
		AircraftSelector.getInstance().addListener(ViewManager.getInstance());
		SelectionManager.getInstance().setWorld(this);
		AircraftSelector.getInstance().selectOwnAircraft();
		PanelHost.getInstance().addPanel(descentLabel, 162f, 10f);
		applyWindSettings();
		createShadow();
		applyViewSettings();
	}

	/**
	 * Repaints the view after a HUD widget changed.
	 */
	public final void refresh(Widget widget)
	{
		view.repaint();
	}

	public final Transmitter getTransmitter()
	{
		return transmitter;
	}

	/**
	 * Puts the helicopter back at its start, at rest, and restarts the flight timer; a running
	 * training puts its objects back too.
	 */
	public final void reset()
	{
		resetRequested = true;
	}

	public final void togglePause()
	{
		paused = !paused;
	}

	/** Stores the helicopter's position and attitude for {@link #restorePosition()}. */
	public final void storePosition()
	{
		storeRequested = true;
	}

	/** Puts the helicopter at rest at the stored position and attitude, if one is stored. */
	public final void restorePosition()
	{
		restoreRequested = true;
	}

	/** Reads the helicopter's model file again and starts it anew. */
	public final void reload()
	{
		reloadRequested = true;
	}

	/**
	 * Makes the helicopter of the model file the own helicopter, at the start point.
	 */
	public final void loadHelicopter(String modelFile)
	{
		this.modelFile = modelFile;
		reload();
	}

	/**
	 * Loads the airport of the scene file on the next frame: its ground and objects replace the
	 * last airport's, the utilities are removed, and the helicopter rests at its start point.
	 */
	public final void loadAirport(String sceneFile)
	{
		airportRequest = sceneFile;
	}

	/**
	 * Loads a saved scene on the next frame: its airport, then its utilities, then its helicopter
	 * at its place.
	 */
	public final void loadScene(String sceneFile)
	{
		sceneRequest = sceneFile;
	}

	/**
	 * Asks where to put an object of the utility file; the utilities list adds it there.
	 */
	public final void addUtility(String utilityFile)
	{
		utilities.choose(utilityFile);
		new PositionDialog(getFrame(), utilities, entryName(utilityFile), utilityType(utilityFile));
	}

	/**
	 * The utility objects, also the sink PositionDialog adds them through.
	 */
	public final UtilityList getUtilities()
	{
		return utilities;
	}

	public final Vector<JDialog> getDialogs()
	{
		return dialogs;
	}

	/**
	 * Asks a name and a comment and saves the airport and its utilities as a scene of that name.
	 */
	public final void saveScene()
	{
		SaveDialog dialog = new SaveDialog(getFrame(), this, SaveType.SCENE);
		dialog.setVisible(true);
		if (dialog.getFileName() != null)
		{
			saveScene(dialog.getFileName(), dialog.getComment());
		}
	}

	/**
	 * Writes the scene file of this name into the scenes folder: the date as its version, the
	 * comment, the airport, the helicopter's model file and position, and each utility's file and
	 * position. Files are named relative to the base folder.
	 */
	private void saveScene(String fileName, String comment)
	{
		String file = AppPaths.getScenesDirectory() + fileName + ".xml";
		EmptyProjectWriter.writeEmptyProject(file);
		ProjectFile scene = new ProjectFile(file);
		scene.setString("Version", LocalDate.now().toString());
		scene.setString("Comment", comment);
		EnvironmentNode airport = environment;
		scene.setString("Airport", airport.getName().length() == 0 ? "" : relative(PathResolver.resolve(airport.getDirectory(), airport.getName())));
		final Vector3f place = aircraft.getBody().getPosition();
		scene.setString("Helicopter", relative(modelFile));
		scene.setString("HelicopterPosition", place.getX() + "," + place.getY() + "," + place.getZ());
		Aircraft[] objects = utilities.toArray(new Aircraft[0]);
		scene.setInt("UtilityCount", objects.length);
		for (int i = 0; i < objects.length; i++)
		{
			Vector3f position = objects[i].getBody().getPosition();
			scene.setString("Utility" + i, relative(utilities.getFile(objects[i])));
			scene.setString("UtilityPosition" + i, position.getX() + "," + position.getY() + "," + position.getZ());
		}
		scene.save();
	}

	public final void toggleFog()
	{
		fog = !fog;
	}

	public final void toggleShadow()
	{
		shadow = !shadow;
	}

	public final void toggleSmoke()
	{
		smoke = !smoke;
	}

	public final void toggleSky()
	{
		sky = !sky;
	}

	public final void toggleTexture()
	{
		texture = !texture;
	}

	/**
	 * Switches the wireframe view on or off.
	 */
	public final void toggleWireframe(boolean unused)
	{
		wireframe = !wireframe;
	}

	/**
	 * Switches all sound on or off: the listener's gain and the airport's ambient sound. Without a
	 * sound driver it stays off.
	 */
	public final void toggleSound()
	{
		soundEnabled = !soundEnabled && soundDriver != null;
		applySound();
	}

	/**
	 * Sets the listener's gain and the ambient sound's volume as the sound is on or off.
	 */
	private void applySound()
	{
		if (soundDriver != null)
		{
			soundDriver.setMasterGain(soundEnabled ? 1f : 0f);
		}
		SurfaceManager.setVolume(soundEnabled ? AMBIENT_VOLUME : 0f);
	}

	public final boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	/**
	 * Builds the own helicopter from its model file, at rest on its skids at the start point, and
	 * queues it to join the scene. Where there is a sound driver it gets its rotor sounds: main.wav
	 * from its model folder, the blade, tail and crash sounds from there or else from the sound
	 * folder.
	 */
	private void createHelicopter()
	{
		aircraft = new HelicopterModel(modelFile, transmitter);
		if (soundDriver != null)
		{
			aircraft.getSounds().add(new BladeSoundSet(modelFile.substring(0, modelFile.lastIndexOf('/') + 1) + "main.wav", this,
					aircraft, 1f, 0.5f, 1f, 0.5f, 0));
		}
		restHeight = aircraft.getBody().getPosition().getY();
		placeAtStart();
		// In the physics world at once, so that its first step takes one frame's forces.
		PhysicsWorld.getInstance().addBody(aircraft.getBody());
		FlightState.getInstance().setBody(aircraft.getBody());
		attach(new GroupEvent(aircraft, rootGroup));
	}

	/**
	 * The own helicopter's sounds follow it, the camera follows the followed aircraft (the pilot's
	 * eyes stand above the origin), and the listener takes the camera's place and aim.
	 */
	private void updateSounds()
	{
		for (SoundBase sound : aircraft.getSounds())
		{
			sound.update();
		}
		ViewManager.getInstance().update(0f, SurfaceManager.getPlayerHeight(), 0f, FRAME_MILLIS / 1000f);
		if (soundDriver != null && ViewManager.getInstance().getFollowed() != null)
		{
			SoundDriver.setListenerPosition(ViewManager.getInstance().getPlace());
			SoundDriver.setListenerOrientation(ViewManager.getInstance().getOrientation());
		}
	}

	public final void toggleStatusDisplay()
	{
		statusDisplay = !statusDisplay;
	}

	/** Whether surfaces hide what lies behind them; the view draws no surfaces, so none reads it. */
	public final void setDepthTest(boolean depthTest)
	{
	}

	/** Whether the back faces of surfaces are left out; the view draws no surfaces, so none reads it. */
	public final void setCulling(boolean culling)
	{
	}

	public final boolean isFog()
	{
		return fog;
	}

	public final boolean isSky()
	{
		return sky;
	}

	/**
	 * Starts recording the helicopter's flight, or stops it; the recording replaces the last one.
	 * On stop it asks a name and a comment and saves the flight under that name. A replay is not
	 * recorded.
	 */
	public final void recordFlight()
	{
		if (replaying)
		{
			return;
		}
		if (!recording)
		{
			flight.clear();
		}
		recording = !recording;
		if (!recording && !flight.isEmpty())
		{
			SaveDialog dialog = new SaveDialog(getFrame(), this, SaveType.FLIGHT);
			dialog.setVisible(true);
			if (dialog.getFileName() != null)
			{
				saveFlight(dialog.getFileName(), dialog.getComment());
			}
		}
	}

	/**
	 * Writes the recorded flight into the flights folder under this name: the comment on a line
	 * starting with #, then a line per frame with the position and the rotation's nine entries.
	 */
	private void saveFlight(String fileName, String comment)
	{
		String file = AppPaths.getFlightsDirectory() + fileName + ".flight";
		try (PrintWriter out = new PrintWriter(new FileWriter(file)))
		{
			out.println("# " + comment.replaceAll("\\s+", " "));
			for (float[] frame : flight.toArray(new float[0][]))
			{
				for (float value : frame)
				{
					out.print(value + " ");
				}
				out.println();
			}
		}
		catch (IOException e)
		{
			new ErrorDialog(getFrame(), e.getMessage());
		}
	}

	/**
	 * Reads a saved flight and plays it back as {@link #replayFlight()} does; a file that holds no
	 * flight is reported.
	 */
	public final void replayFlight(String file)
	{
		if (recording || replaying)
		{
			return;
		}
		Vector<float[]> frames = new Vector<float[]>();
		try
		{
			for (String line : Files.readAllLines(Paths.get(file)))
			{
				if (!line.startsWith("#") && line.trim().length() > 0)
				{
					String[] values = line.trim().split("\\s+");
					float[] frame = new float[12];
					for (int i = 0; i < frame.length; i++)
					{
						frame[i] = Float.parseFloat(values[i]);
					}
					frames.add(frame);
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			new ErrorDialog(getFrame(), file + ": " + e);
			return;
		}
		flight.clear();
		flight.addAll(frames);
		replayFlight();
	}

	/**
	 * Plays the last recorded flight back into the helicopter, in the video mode; not during a
	 * network session.
	 */
	public final void replayFlight()
	{
		if (!flight.isEmpty() && !recording && !SessionManager.getInstance().isActive())
		{
			replayFrame = 0;
			aircraft.getBody().setFrozen(true);
			ModeManager.getInstance().addListener(this);
			ModeManager.getInstance().setMode(Mode.VIDEO);
			replaying = true;
		}
	}

	/**
	 * Ends a replay, so that the helicopter flies in the training that starts.
	 */
	public final void prepareTraining()
	{
		if (replaying)
		{
			endReplay();
		}
	}

	/**
	 * Ends a running replay when another mode, e.g. a joined session, replaces the video mode.
	 */
	public final void onModeChanged(Mode mode)
	{
		if (replaying && mode != Mode.VIDEO)
		{
			endReplay();
		}
	}

	/**
	 * Gives the helicopter back to the simulation and ends the video mode.
	 */
	private void endReplay()
	{
		replaying = false;
		aircraft.getBody().setFrozen(false);
		ModeManager.getInstance().resetIf(Mode.VIDEO);
	}

	/**
	 * Lets the user choose the controller the helicopter flies from.
	 */
	public final void selectController()
	{
		transmitter = ControllerSettings.openTransmitter(getFrame(), true);
		aircraft.setTransmitter(transmitter);
	}

	/**
	 * Opens the settings of the controller the helicopter flies from.
	 */
	public final void showControllerSetup()
	{
		new CalibrationHost(getFrame(), this).setVisible(true);
	}

	/**
	 * Lets the user choose the slow motion.
	 */
	public final void showSlowMotion()
	{
		SlowMotionDialog dialog = new SlowMotionDialog(getFrame(), this, slowMotion);
		dialog.setVisible(true);
		slowMotion = dialog.getFactor();
	}

	/**
	 * Lets the user choose the simulation and graphics options; those read while the client runs
	 * take effect at once, the others at the next start.
	 */
	public final void showSimulationSetup()
	{
		new SimulationConfigDialog(getFrame()).setVisible(true);
		applyViewSettings();
	}

	/**
	 * Hides the mouse pointer over the view if the view settings say so.
	 */
	private void applyViewSettings()
	{
		view.setCursor(ViewSettings.getInstance().isHideMouse()
				? Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "hidden")
				: Cursor.getDefaultCursor());
	}

	/**
	 * Puts the stored wind into the wind and the stored lightness into the environment.
	 */
	public final void applyWindSettings()
	{
		WindSettings settings = new WindSettings();
		WindController.getInstance().apply(settings);
		environment.setLightness(settings.getLightness());
	}

	/**
	 * Hands the camera settings to the camera.
	 */
	public static void setCameraSettings(CameraSettings settings)
	{
		ViewManager.getInstance().setCameraSettings(settings);
	}

	/**
	 * The own helicopter's shadow on the ground, or null while it has none.
	 */
	public final BiasedProjectiveTexture getShadow()
	{
		return shadowTexture;
	}

	/**
	 * Gives the own helicopter its shadow on the ground if its shadow setting is on.
	 */
	private void createShadow()
	{
		shadowTexture = ShadowSettings.getInstance().isHeliShadowOnGround()
				? new BiasedProjectiveTexture(TextureLoader.getInstance().loadTexture(World.class.getResource("/shadow.png")))
				: null;
	}

	/**
	 * While shadows are on, centres the shadow under the helicopter: the texture matrix maps the
	 * ground point below it to 0 and a point SHADOW_RADIUS from there along x or z to 1, which the
	 * bias then takes to the middle and the edge of the texture.
	 */
	private void updateShadow()
	{
		final BiasedProjectiveTexture texture = shadowTexture;
		if (shadow && texture != null)
		{
			final Vector3f position = aircraft.getBody().getPosition();
			final float scale = 1f / SHADOW_RADIUS;
			texture.getTextureMatrix().set(scale, 0f, 0f, -scale * position.getX(), 0f, 0f, scale, -scale * position.getZ(),
					0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
			texture.updateTextureTransform();
		}
	}

	/**
	 * Puts the shadow on the appearance of the airport's ground surfaces while shadows are on, and
	 * takes it off while they are off.
	 */
	private void applyShadow()
	{
		final BiasedProjectiveTexture texture = shadow ? shadowTexture : null;
		final BranchGroup ground = environment.getGroup();
		for (int i = 0; i < ground.numChildren(); i++)
		{
			if (ground.getChild(i) instanceof Shape3D)
			{
				((Shape3D) ground.getChild(i)).getAppearance().setTextureUnit(SHADOW_UNIT, texture);
			}
		}
	}

	private Frame getFrame()
	{
		return (Frame) SwingUtilities.getWindowAncestor(view);
	}

	/**
	 * An entry's name: its file name without the extension.
	 */
	private static String entryName(String file)
	{
		String name = new File(file).getName();
		return name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
	}

	/**
	 * A utility file's object type, e.g. "Box", "Pylon", "Heliport" or "DynamicBall".
	 */
	private static String utilityType(String file)
	{
		return new ProjectFile(file).getString("Type", true, "Box");
	}

	/**
	 * The path relative to the base folder, if it lies in it.
	 */
	private static String relative(String path)
	{
		String base = AppPaths.getBasePath();
		return path.startsWith(base) ? path.substring(base.length()) : path;
	}

	/**
	 * A path of a scene file: relative ones lie in the base folder.
	 */
	private static String absolute(String path)
	{
		return new File(path).isAbsolute() ? path : AppPaths.getBasePath() + path;
	}

	/**
	 * The view's status line, or null while it is hidden: the flight time (when the view settings
	 * show the timer), pause, recording or replay, the helicopter's height and the render options
	 * that are on (the shadow if the helicopter has one, smoke if the view settings give the own or
	 * the replayed helicopter smoke).
	 */
	public final String getStatusLine()
	{
		if (!statusDisplay)
		{
			return null;
		}
		StringBuilder line = new StringBuilder();
		if (ViewSettings.getInstance().isShowTimer())
		{
			line.append(String.format("%d:%02d  ", (int) flightTime / 60, (int) flightTime % 60));
		}
		line.append(String.format("Height %.1f m  %s  Zoom %.2f", aircraft.getBody().getPosition().getY(),
				ViewManager.getInstance().getViewName(), ViewManager.getInstance().getZoom()));
		line.append(paused ? "  Paused" : "").append(recording ? "  Recording" : "").append(replaying ? "  Replay" : "");
		line.append(slowMotion != 100 ? "  Slow motion " + slowMotion + " %" : "");
		final boolean smoking = replaying ? ViewSettings.getInstance().isSmokeOnVideoHeli() : ViewSettings.getInstance().isSmokeOnOwnHeli();
		line.append(fog ? "  Fog" : "").append(shadow && shadowTexture != null ? "  Shadow" : "").append(smoke && smoking ? "  Smoke" : "");
		line.append(texture ? "  Texture" : "").append(wireframe ? "  Wireframe" : "").append(soundEnabled ? "  Sound" : "");
		return line.toString();
	}

	public final HelicopterModel getAircraft()
	{
		return aircraft;
	}

	public final BranchGroup getRootGroup()
	{
		return rootGroup;
	}

	public final EnvironmentNode getEnvironment()
	{
		return environment;
	}

	public final Vector<EnvironmentNode> getRenderNodesToAttach()
	{
		return renderNodesToAttach;
	}

	public final Vector<EnvironmentNode> getRenderNodesToDetach()
	{
		return renderNodesToDetach;
	}

	public final Vector<GroupEvent> getGroupEventsToAttach()
	{
		return groupEventsToAttach;
	}

	public final Vector<GroupEvent> getGroupEventsToDetach()
	{
		return groupEventsToDetach;
	}

	/**
	 * Queues the event's node to join its parent group on the next frame.
	 */
	public final void attach(GroupEvent event)
	{
		groupEventsToAttach.add(event);
	}

	/**
	 * Queues the event's node to leave its parent group on the next frame.
	 */
	public final void detach(GroupEvent event)
	{
		groupEventsToDetach.add(event);
	}

	/**
	 * Starts the simulation loop.
	 */
	public final void start()
	{
		Thread loop = new Thread(this, "Simulation loop");
		loop.setDaemon(true);
		loop.start();
		// When the program exits, the loop ends first and with it the sound driver.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			ending = true;
			try
			{
				loop.join(1000);
			}
			catch (InterruptedException e)
			{
			}
		}));
	}

	public void run()
	{
		final long start = System.nanoTime();
		long last = start;
		// The loop ends with its window or the program, and then ends its sounds.
		while (view.isDisplayable() && !ending)
		{
			final long now = System.nanoTime();
			final long elapsed = now - last;
			last = now;
			final float dt = FRAME_MILLIS / 1000.0f * slowMotion / 100.0f;
			transmitter.refresh();
			applyRequests();
			applyShadow();
			if (!paused)
			{
				if (replaying)
				{
					replay();
				}
				else
				{
					WindController.getInstance().update(dt);
					WindController.getInstance().getVelocity(wind);
					aircraft.setWind(wind);
					final Vector3f position = aircraft.getBody().getPosition();
					aircraft.setGroundHeight(SurfaceManager.getSurfaceHeight(position.getX(), position.getZ()));
					aircraft.update(dt);
				}
				updateShadow();
				PhysicsWorld.getInstance().step(dt);
				TrailEffect.getInstance().update(System.nanoTime());
				SteppableList.getInstance().step(dt);
				InputManager.getInstance().update();
				flightTime += dt;
				if (recording)
				{
					record();
				}
			}
			WindMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			SideMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			SlipMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			StallMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			StickDisplay.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			TextureAnimator.getInstance().update(elapsed, TimingMode.NANOSECONDS);
			updateSounds();
			descentLabel.updateDescent(-aircraft.getBody().getVelocity().getY(), this);
			SelectionManager.getInstance().update();
			SceneAttacher.getInstance().attachAll();
			SceneDetacher.getInstance().detachAll();
			SessionManager.getInstance().sendStatus(aircraft);
			view.repaint();
			try
			{
				Thread.sleep(FRAME_MILLIS);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		SurfaceManager.stopAudio();
		for (SoundBase sound : aircraft.getSounds())
		{
			sound.dispose();
		}
		// The driver is shared by the worlds of one program, so only the program's end ends it.
		if (ending && soundDriver != null)
		{
			soundDriver.dispose();
		}
	}

	private void applyRequests()
	{
		if (reloadRequested)
		{
			reloadRequested = false;
			detach(new GroupEvent(aircraft, rootGroup));
			createHelicopter();
			AircraftSelector.getInstance().selectOwnAircraft();
		}
		final String airport = airportRequest;
		if (airport != null)
		{
			airportRequest = null;
			applyAirport(airport);
		}
		final String scene = sceneRequest;
		if (scene != null)
		{
			sceneRequest = null;
			applyScene(scene);
		}
		final RigidBody body = aircraft.getBody();
		if (resetRequested)
		{
			resetRequested = false;
			placeAtStart();
			InputManager.getInstance().reset();
		}
		if (storeRequested)
		{
			storeRequested = false;
			storedPosition.set(body.getPosition());
			copy(body.getRotation(), storedRotation);
			positionStored = true;
		}
		if (restoreRequested && positionStored)
		{
			placeAt(storedPosition);
			copy(storedRotation, body.getRotation());
		}
		restoreRequested = false;
	}

	/**
	 * Replaces the airport: its ground and objects go into the physics world and the scene, the
	 * helicopter rests at its start point, and then its node becomes the environment, so that an
	 * environment read on another thread has its ground.
	 */
	private void applyAirport(String file)
	{
		final File path = new File(file);
		final SceneDefinition scene = new SceneDefinition(path.getPath());
		final EnvironmentNode next = new EnvironmentNode(path.getParent(), path.getName());
		next.setLightness(environment.getLightness());
		renderNodesToDetach.add(environment);
		renderNodesToAttach.add(next);
		utilities.removeUtilities();
		TextureAnimator.getInstance().clear();
		SurfaceManager.stopAudio();
		SurfaceManager.loadTrack(scene, scene.getHeightOfGround(), scene.getHeightOfEyes(), next, true, true,
				scene.getMaxPilotRadiusGround(), scene.getMaxPilotRadiusAir());
		SurfaceManager.updateHeightMap();
		for (Object object : scene.getObjects())
		{
			addObject((SurfaceStyle) object, next);
		}
		startPoint.set(scene.getStartPoint((short) -1));
		placeAtStart();
		createShadow();
		environment = next;
	}

	/**
	 * Puts an airport object into the airport's node and animates its texture if it has frames.
	 */
	private static void addObject(SurfaceStyle style, EnvironmentNode airport)
	{
		final TransformGroup object = NodeFactory.createObject(style);
		airport.attach(object);
		if (style.frames != null)
		{
			final String[] frames = new String[style.frames.length];
			for (int i = 0; i < frames.length; i++)
			{
				frames[i] = style.frames[i].startsWith("http:") ? style.frames[i] : PathResolver.resolve(airport.getDirectory(), style.frames[i]);
			}
			TextureAnimator.getInstance().addAnimation(new Shape3D[] { (Shape3D) object.getChild(0) }, frames, style.frameSeconds);
		}
	}

	/**
	 * Loads a saved scene: its airport (without one the utilities are only removed), then each of
	 * its utilities at its position; then its helicopter becomes the own one, at rest on what
	 * stands at its place (the ground or a box), which becomes the start point. A scene without a
	 * helicopter keeps the one flown, at rest at the start point.
	 */
	private void applyScene(String file)
	{
		final ProjectFile scene = new ProjectFile(file);
		final String airport = scene.getString("Airport", false, "");
		if (airport.length() > 0)
		{
			applyAirport(absolute(airport));
		}
		else
		{
			utilities.removeUtilities();
		}
		final int count = scene.getInt("UtilityCount", false, 0);
		for (int i = 0; i < count; i++)
		{
			final String utility = absolute(scene.getString("Utility" + i, true, ""));
			utilities.choose(utility);
			utilities.addEntry(entryName(utility), utilityType(utility), scene.getFloatArray("UtilityPosition" + i, ",", true));
		}
		final float[] place = scene.getFloatArray("HelicopterPosition", ",", true);
		final String helicopter = scene.getString("Helicopter", true, "");
		if (helicopter.length() == 0)
		{
			placeAtStart();
			return;
		}
		startPoint.set(new Vector3f(place));
		loadHelicopter(absolute(helicopter));
	}

	/**
	 * Puts the helicopter at rest on its skids at the start point, on what stands there now (the
	 * ground or a box); reset returns it there.
	 */
	private void placeAtStart()
	{
		startPosition.set(startPoint);
		startPosition.setY(SurfaceManager.getSurfaceHeight(startPoint.getX(), startPoint.getZ()) + restHeight);
		placeAt(startPosition);
		flightTime = 0f;
	}

	/**
	 * Puts the helicopter at rest, level, at the position, which becomes its body's start position.
	 */
	private void placeAt(Vector3f position)
	{
		final RigidBody body = aircraft.getBody();
		body.setPosition(position.getX(), position.getY(), position.getZ());
		body.reset();
	}

	private void record()
	{
		final RigidBody body = aircraft.getBody();
		final float[] frame = new float[12];
		frame[0] = body.getPosition().getX();
		frame[1] = body.getPosition().getY();
		frame[2] = body.getPosition().getZ();
		for (int i = 0; i < 9; i++)
		{
			frame[3 + i] = body.getRotation().get(i / 3, i % 3);
		}
		flight.add(frame);
	}

	/**
	 * Puts the helicopter where the recording had it in the next frame; at the end the helicopter
	 * flies on from there and the video mode ends.
	 */
	private void replay()
	{
		final RigidBody body = aircraft.getBody();
		final float[] frame = flight.get(replayFrame++);
		body.getPosition().setX(frame[0]);
		body.getPosition().setY(frame[1]);
		body.getPosition().setZ(frame[2]);
		body.getVelocity().setZero();
		body.getAngularVelocity().setZero();
		for (int i = 0; i < 9; i++)
		{
			body.getRotation().set(i / 3, i % 3, frame[3 + i]);
		}
		if (replayFrame == flight.size())
		{
			endReplay();
		}
	}

	private static void copy(Matrix3f from, Matrix3f to)
	{
		for (int i = 0; i < 9; i++)
		{
			to.set(i / 3, i % 3, from.get(i / 3, i % 3));
		}
	}
}
