package app.heli.engine.system;

import java.awt.Component;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

import net.java.games.input.Controller;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.BranchGroup;
import org.xith3d.ui.hud.base.Widget;

import app.heli.config.ControllerSelectDialog;
import app.heli.config.ViewSettings;
import app.heli.core.sound.FlightState;
import app.heli.engine.sim.RigidBody;
import app.hud.DescentRateLabel;
import app.input.Actuator;
import app.mode.Mode;
import app.mode.ModeManager;
import app.physics.bodies.Renderer;
import app.render.AircraftSelector;
import app.render.trail.TrailEffect;
import app.scene.GroupEvent;
import app.scene.RenderNode;
import app.scene.SceneAttacher;
import app.scene.SceneDetacher;
import app.selection.SelectionManager;
import app.settings.SlowMotionDialog;
import app.sound.Controls;
import app.sound.EffectController;
import app.sound.PilotEntry;
import app.sound.SideMeter;
import app.sound.SlipMeter;
import app.sound.SoundCache;
import app.sound.StickDisplay;
import app.sound.WindController;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import app.view.ViewManager;

/**
 * The simulation world. Its loop runs on one thread: each frame it reads the transmitter, applies
 * the requests of the actions, steps the own helicopter and the physics world (or replays the
 * recorded flight), attaches and detaches the queued nodes and repaints the view. The actions run
 * on the event thread; what they change in the simulation is applied by the loop.
 */
public final class AudioSystem2 implements Runnable
{
	/** Length of one frame in milliseconds. */
	private static final long FRAME_MILLIS = 20;

	private final Component view;

	/** The own helicopter's model file. */
	private static final String MODEL_FILE = AppPaths.getModelsDirectory() + "Trainer/Trainer.xml";

	/** The transmitter model over the chosen controller, at first the first one found. */
	private Actuator actuator = new Actuator();

	/** The own helicopter. */
	private HelicopterModel aircraft = new HelicopterModel(MODEL_FILE, actuator);

	private volatile boolean paused;
	private volatile boolean resetRequested;
	private volatile boolean storeRequested;
	private volatile boolean restoreRequested;
	private volatile boolean reloadRequested;
	private volatile boolean recording;
	private volatile boolean replaying;
	private volatile boolean statusDisplay = true;
	private volatile boolean soundEnabled = true;
	private volatile boolean fog;
	private volatile boolean shadow = true;
	private volatile boolean smoke = true;
	private volatile boolean sky = true;
	private volatile boolean texture = true;
	private volatile boolean matrix;
	private volatile boolean depthTest;
	private volatile boolean culling;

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
	private final RenderNode environment = new RenderNode("", "");

	/** Render nodes that SceneAttacher attaches on the next frame. */
	private final Vector<RenderNode> renderNodesToAttach = new Vector<RenderNode>();

	/** Render nodes that SceneDetacher detaches on the next frame. */
	private final Vector<RenderNode> renderNodesToDetach = new Vector<RenderNode>();

	/** Group events that SceneAttacher attaches on the next frame. */
	private final Vector<GroupEvent> groupEventsToAttach = new Vector<GroupEvent>();

	/** Group events that SceneDetacher detaches on the next frame. */
	private final Vector<GroupEvent> groupEventsToDetach = new Vector<GroupEvent>();

	public AudioSystem2(Component view)
	{
		this.view = view;
		SceneAttacher.getInstance().setWorld(this);
		SceneDetacher.getInstance().setWorld(this);
		FlightState.getInstance().setBody(aircraft.getBody());
		startPosition.set(aircraft.getBody().getPosition());
		attach(new GroupEvent(aircraft, rootGroup));
		TrailEffect.getInstance().setHost(this);
		TrailEffect.getInstance().setSource(aircraft.getBody());
		AircraftSelector.getInstance().setWorld(this);
		AircraftSelector.getInstance().addListener(TrailEffect.getInstance());
		AircraftSelector.getInstance().addListener(ViewManager.getInstance());
		SelectionManager.getInstance().setWorld(this);
		AircraftSelector.getInstance().selectOwnAircraft();
		PilotEntry.getInstance().addPanel(descentLabel, 162f, 10f);
	}

	/**
	 * Repaints the view after a HUD widget changed.
	 */
	public final void refresh(Widget widget)
	{
		view.repaint();
	}

	public final Actuator getActuator()
	{
		return actuator;
	}

	/** Puts the helicopter back at its start, at rest, and restarts the flight timer. */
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
	public final void toggleMatrix(boolean unused)
	{
		matrix = !matrix;
	}

	public final void toggleSound()
	{
		soundEnabled = !soundEnabled;
	}

	public final boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	public final void toggleStatusDisplay()
	{
		statusDisplay = !statusDisplay;
	}

	/** Whether surfaces hide what lies behind them when the scene is drawn. */
	public final void setDepthTest(boolean depthTest)
	{
		this.depthTest = depthTest;
	}

	/** Whether the back faces of surfaces are left out when the scene is drawn. */
	public final void setCulling(boolean culling)
	{
		this.culling = culling;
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
	 */
	public final void recordFlight()
	{
		if (!recording)
		{
			flight.clear();
		}
		recording = !recording;
	}

	/**
	 * Plays the last recorded flight back into the helicopter, in the video mode.
	 */
	public final void replayFlight()
	{
		if (!flight.isEmpty() && !recording)
		{
			replayFrame = 0;
			aircraft.getBody().setMuted(true);
			ModeManager.getInstance().setMode(Mode.VIDEO);
			replaying = true;
		}
	}

	/**
	 * Lets the user choose the controller the helicopter flies from.
	 */
	public final void showControllerSetup()
	{
		HashMap<String, Controller> controllers = new HashMap<String, Controller>();
		for (Controller controller : Actuator.listControllers())
		{
			controllers.put(controller.getName(), controller);
		}
		ControllerSelectDialog dialog = new ControllerSelectDialog(getFrame(), controllers);
		dialog.setVisible(true);
		if (dialog.getSelectedController() != actuator.getController())
		{
			actuator = new Actuator(dialog.getSelectedController());
			aircraft.setActuator(actuator);
		}
	}

	/**
	 * Lets the user choose the slow motion.
	 */
	public final void showSimulationSetup()
	{
		SlowMotionDialog dialog = new SlowMotionDialog(getFrame(), this, slowMotion);
		dialog.setVisible(true);
		slowMotion = dialog.getFactor();
	}

	private Frame getFrame()
	{
		return (Frame) SwingUtilities.getWindowAncestor(view);
	}

	/**
	 * The view's status line, or null while it is hidden: the flight time (when the view settings
	 * show the timer), pause, recording or replay, the helicopter's height and the render options
	 * that are on.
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
		line.append(fog ? "  Fog" : "").append(shadow ? "  Shadow" : "").append(smoke ? "  Smoke" : "");
		line.append(texture ? "  Texture" : "").append(matrix ? "  Wireframe" : "").append(soundEnabled ? "  Sound" : "");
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

	/**
	 * The same group as {@link #getRootGroup()}.
	 */
	public final BranchGroup getSceneRoot()
	{
		return getRootGroup();
	}

	public final RenderNode getEnvironment()
	{
		return environment;
	}

	public final Vector<RenderNode> getRenderNodesToAttach()
	{
		return renderNodesToAttach;
	}

	public final Vector<RenderNode> getRenderNodesToDetach()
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
	 * The same as {@link #attach(GroupEvent)}.
	 */
	public final void addToScene(GroupEvent event)
	{
		attach(event);
	}

	/**
	 * The same as {@link #detach(GroupEvent)}.
	 */
	public final void removeFromScene(GroupEvent event)
	{
		detach(event);
	}

	/**
	 * Starts the simulation loop.
	 */
	public final void start()
	{
		Thread loop = new Thread(this, "Simulation loop");
		loop.setDaemon(true);
		loop.start();
	}

	public void run()
	{
		final long start = System.nanoTime();
		long last = start;
		// The loop ends with its window.
		while (view.isDisplayable())
		{
			final long now = System.nanoTime();
			final long elapsed = now - last;
			last = now;
			final float dt = FRAME_MILLIS / 1000.0f * slowMotion / 100.0f;
			actuator.refresh();
			applyRequests();
			if (!paused)
			{
				if (replaying)
				{
					replay();
				}
				else
				{
					WindController.getInstance().getVelocity(wind);
					aircraft.setWind(wind);
					aircraft.update(dt);
				}
				Renderer.getInstance().step(dt);
				TrailEffect.getInstance().update(System.nanoTime());
				SoundCache.getInstance().step(dt);
				flightTime += dt;
				if (recording)
				{
					record();
				}
			}
			EffectController.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			SideMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			SlipMeter.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			Controls.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			StickDisplay.getInstance().update(elapsed, now - start, TimingMode.NANOSECONDS);
			descentLabel.updateDescent(-aircraft.getBody().getVelocity().getY(), this);
			SelectionManager.getInstance().update();
			SceneAttacher.getInstance().attachAll();
			SceneDetacher.getInstance().detachAll();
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
	}

	private void applyRequests()
	{
		final RigidBody body = aircraft.getBody();
		if (reloadRequested)
		{
			reloadRequested = false;
			detach(new GroupEvent(aircraft, rootGroup));
			aircraft = new HelicopterModel(MODEL_FILE, actuator);
			FlightState.getInstance().setBody(aircraft.getBody());
			attach(new GroupEvent(aircraft, rootGroup));
			AircraftSelector.getInstance().selectOwnAircraft();
			flightTime = 0f;
		}
		if (resetRequested)
		{
			resetRequested = false;
			body.setPosition(startPosition.getX(), startPosition.getY(), startPosition.getZ());
			body.reset();
			flightTime = 0f;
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
			restoreRequested = false;
			body.setPosition(storedPosition.getX(), storedPosition.getY(), storedPosition.getZ());
			body.reset();
			copy(storedRotation, body.getRotation());
		}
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
			replaying = false;
			body.setMuted(false);
			ModeManager.getInstance().setMode(Mode.DEFAULT);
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
