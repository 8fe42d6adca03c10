package app.render;

import app.scene.Aircraft;

/**
 * Told by AircraftSelector when an aircraft is selected.
 */
public interface AircraftListener
{
    /**
     * @param aircraft the selected aircraft, or null for none
     */
    public void onAircraftSelected(Aircraft aircraft);
}
