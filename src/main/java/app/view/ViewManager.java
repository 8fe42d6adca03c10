package app.view;

import app.heli.config.CameraSettings;
import app.render.AircraftListener;
import app.scene.Aircraft;

/**
 * The camera's state that the view actions change: the view (from the pilot's place on the
 * ground, or following the model), the zoom factor and the followed aircraft, which is the
 * selected one, and the camera settings (zoom and smoothing), at first the stored ones. It is
 * plain data; the camera reads it.
 */
public final class ViewManager
        implements AircraftListener
{
    private static final int PILOT_VIEW = 0;
    private static final int FOLLOW_VIEW = 1;

    /**
     * Indexed by the view.
     */
    private static final String[] VIEW_NAMES = {"Pilot view", "Follow view"};

    private static final float DEFAULT_ZOOM = 1.0f;
    private static final float MIN_ZOOM = 0.25f;
    private static final float MAX_ZOOM = 8.0f;

    /**
     * Zoom factor per step: mode 0 takes the fine step, any other mode the coarse one.
     */
    private static final float FINE_STEP = 1.02f;
    private static final float COARSE_STEP = 1.25f;

    private static ViewManager instance = null;

    // Changed by the actions on the event thread, read by the loop and the status line.
    private volatile int view = PILOT_VIEW;
    private volatile float zoom = DEFAULT_ZOOM;
    private volatile Aircraft followed = null;
    private volatile CameraSettings cameraSettings = new CameraSettings();

    public static ViewManager getInstance()
    {
        if (instance == null)
        {
            instance = new ViewManager();
        }

        return instance;
    }

    private ViewManager()
    {
    }

    /**
     * Steps to the next view with mode 0 and to the previous one with any other mode; with the two
     * views both switch between them.
     */
    public final void toggleView(int mode)
    {
        int step = (mode == 0) ? 1 : VIEW_NAMES.length - 1;
        view = (view + step) % VIEW_NAMES.length;
    }

    public final void zoomIn(int mode)
    {
        setZoom(zoom * step(mode));
    }

    public final void zoomOut(int mode)
    {
        setZoom(zoom / step(mode));
    }

    public final void resetZoom()
    {
        zoom = DEFAULT_ZOOM;
    }

    /**
     * Back to the pilot's view at the default zoom.
     */
    public final void resetView()
    {
        view = PILOT_VIEW;
        resetZoom();
    }

    /**
     * The camera follows the followed aircraft.
     */
    public final void followModel()
    {
        view = FOLLOW_VIEW;
    }

    /**
     * The selected aircraft becomes the followed one.
     */
    public final void onAircraftSelected(Aircraft aircraft)
    {
        followed = aircraft;
    }

    /**
     * The followed aircraft, or null until one is selected.
     */
    public final Aircraft getFollowed()
    {
        return followed;
    }

    /**
     * Whether the camera follows the followed aircraft rather than looking from the pilot's place.
     */
    public final boolean isFollowView()
    {
        return view == FOLLOW_VIEW;
    }

    public final void setCameraSettings(CameraSettings settings)
    {
        cameraSettings = settings;
    }

    public final CameraSettings getCameraSettings()
    {
        return cameraSettings;
    }

    public final String getViewName()
    {
        return VIEW_NAMES[view];
    }

    public final float getZoom()
    {
        return zoom;
    }

    private static float step(int mode)
    {
        return (mode == 0) ? FINE_STEP : COARSE_STEP;
    }

    /**
     * Keeps the zoom within its limits.
     */
    private void setZoom(float value)
    {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }
}
