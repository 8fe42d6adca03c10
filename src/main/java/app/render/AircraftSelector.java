package app.render;

import java.util.concurrent.CopyOnWriteArrayList;

import app.heli.engine.system.World;
import app.net.session.PilotEntry;
import app.net.session.SessionManager;
import app.scene.Aircraft;

/**
 * Holds the selected aircraft (the one the flight path and the camera follow) and tells the
 * listeners when another one is selected.
 */
public final class AircraftSelector
{
    private static AircraftSelector instance = null;

    /**
     * Listeners may be added on the event thread while the simulation loop selects.
     */
    private final CopyOnWriteArrayList<AircraftListener> listeners = new CopyOnWriteArrayList<AircraftListener>();

    private World world = null;

    public static AircraftSelector getInstance()
    {
        if (instance == null)
        {
            instance = new AircraftSelector();
        }

        return instance;
    }

    private AircraftSelector()
    {
    }

    /**
     * The world whose own helicopter selectOwnAircraft selects.
     */
    public final void setWorld(World world)
    {
        this.world = world;
    }

    /**
     * Duplicate registrations are ignored, so each listener is told once per selection.
     */
    public final void addListener(AircraftListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    /**
     * Tells every listener, in registration order, that the aircraft is selected.
     */
    public final void select(Aircraft aircraft)
    {
        for (AircraftListener listener : listeners)
        {
            listener.onAircraftSelected(aircraft);
        }
    }

    /**
     * Selects the world's own helicopter; setWorld must have been called first.
     */
    public final void selectOwnAircraft()
    {
        select(world.getAircraft());
    }

    /**
     * Selects the helicopter of the session's player with this id, if he is in the session.
     */
    public final void selectPilot(short id)
    {
        PilotEntry pilot = SessionManager.getInstance().getPlayers().get(id);
        if (pilot != null)
        {
            select(pilot.aircraft);
        }
    }
}
