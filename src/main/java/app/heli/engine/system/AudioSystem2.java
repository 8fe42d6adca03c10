package app.heli.engine.system;

import java.awt.Component;
import java.util.Vector;

import org.xith3d.scenegraph.BranchGroup;

import app.heli.core.sound.FlightState;
import app.input.Actuator;
import app.physics.bodies.Renderer;
import app.scene.GroupEvent;
import app.scene.RenderNode;
import app.scene.SceneAttacher;
import app.scene.SceneDetacher;
import app.sound.SoundCache;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;

/**
 * The simulation world. Its loop runs on one thread: each frame it reads the transmitter, steps
 * the own helicopter and the physics world, attaches and detaches the queued nodes and repaints the view.
 */
public final class AudioSystem2 implements Runnable
{
	/** Length of one frame in milliseconds. */
	private static final long FRAME_MILLIS = 20;

	private final Component view;

	/** The transmitter model over the first controller found. */
	private final Actuator actuator = new Actuator();

	/** The own helicopter. */
	private final HelicopterModel aircraft = new HelicopterModel(AppPaths.getModelsDirectory() + "Trainer/Trainer.xml", actuator);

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
		attach(new GroupEvent(aircraft, rootGroup));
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
		final float dt = FRAME_MILLIS / 1000.0f;
		while (true)
		{
			actuator.refresh();
			aircraft.update(dt);
			Renderer.getInstance().step(dt);
			SoundCache.getInstance().step(dt);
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
}
