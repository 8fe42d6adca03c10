package app.view;

import org.openmali.vecmath2.Vector3f;

import app.heli.config.CameraSettings;
import app.render.AircraftListener;
import app.scene.Aircraft;

/**
 * The camera's state that the view actions change: the view (from the pilot's place on the
 * ground, following the model, or the first-person view while the camera settings have it on),
 * the zoom factor and the followed aircraft, which is the selected one, and the camera settings
 * (zoom and smoothing), at first the stored ones. Each frame {@link #update} turns the camera's
 * aim towards the followed aircraft and sets the auto zoom.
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

    /**
     * The view while the camera settings have the first-person view on.
     */
    private static final String FIRST_PERSON_VIEW = "First-person view";

    /**
     * The view angle of zoom 1, in degrees: the zoom is this angle over the view angle.
     */
    private static final float ZOOM_ONE_ANGLE = 20f;

    /**
     * Zoom factor per step: mode 0 takes the fine step, any other mode the coarse one.
     */
    private static final float FINE_STEP = 1.02f;
    private static final float COARSE_STEP = 1.25f;

    private static ViewManager instance = null;

    // Changed by the actions on the event thread, read by the loop and the status line.
    private volatile int view = PILOT_VIEW;
    private volatile float zoom;
    private volatile Aircraft followed = null;
    private volatile CameraSettings cameraSettings = new CameraSettings();

    /**
     * The camera's aim, in radians: turned about the vertical from the z axis towards the x axis,
     * and raised above the horizontal.
     */
    private volatile float yaw;
    private volatile float pitch;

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
        resetZoom();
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

    /**
     * Back to the default view angle.
     */
    public final void resetZoom()
    {
        setZoom(defaultZoom());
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
     * Whether the camera follows the followed aircraft (the follow or the first-person view) rather
     * than looking from the pilot's place.
     */
    public final boolean isFollowView()
    {
        return view == FOLLOW_VIEW || cameraSettings.isLimitsEnabled();
    }

    /**
     * The camera settings take effect at once; the zoom starts again at the default view angle.
     */
    public final void setCameraSettings(CameraSettings settings)
    {
        cameraSettings = settings;
        resetZoom();
    }

    public final CameraSettings getCameraSettings()
    {
        return cameraSettings;
    }

    public final String getViewName()
    {
        return cameraSettings.isLimitsEnabled() ? FIRST_PERSON_VIEW : VIEW_NAMES[view];
    }

    public final float getZoom()
    {
        return zoom;
    }

    /**
     * The listener's orientation along the camera's aim: the direction it looks in, then up.
     */
    public final float[] getOrientation()
    {
        final float level = (float) Math.cos(pitch);
        return new float[] {level * (float) Math.sin(yaw), (float) Math.sin(pitch), level * (float) Math.cos(yaw), 0f, 1f, 0f};
    }

    /**
     * Called each frame with the pilot's eyes and the frame's seconds: auto zoom sets the zoom from
     * the followed aircraft's distance to the eyes, and the camera's aim turns towards it from the
     * eyes, horizontally and vertically as the camera settings say.
     */
    public final void update(float x, float y, float z, float seconds)
    {
        final Aircraft aircraft = followed;
        if (aircraft == null)
        {
            return;
        }
        final CameraSettings settings = cameraSettings;
        final Vector3f target = aircraft.getBody().getPosition();
        final float dx = target.getX() - x;
        final float dy = target.getY() - y;
        final float dz = target.getZ() - z;
        final float horizontal = (float) Math.sqrt(dx * dx + dz * dz);
        final float distance = (float) Math.sqrt(horizontal * horizontal + dy * dy);
        if (settings.isAutoZoomEnabled())
        {
            autoZoom(distance, settings.getAutoZoomDistance(), settings.getAutoZoomFactor(), settings.isAutoZoomInner());
        }
        else if (settings.isObjectAutoZoom())
        {
            autoZoom(distance, settings.getObjectDistance(), settings.getObjectZoomFactor(), settings.isObjectInner());
        }
        final float halfAngle = (float) Math.toRadians(ZOOM_ONE_ANGLE / zoom) / 2f;
        yaw += turn((float) Math.IEEEremainder(Math.atan2(dx, dz) - yaw, 2 * Math.PI), halfAngle * settings.getHorizontalInnerArea(),
                settings.isHorizontalSoft(), settings.getHorizontalTimeConstant(), settings.getHorizontalMaxAngularVelocity(), seconds);
        pitch += turn((float) Math.atan2(dy, horizontal) - pitch, halfAngle * settings.getVerticalInnerArea(),
                settings.isVerticalSoft(), settings.getVerticalTimeConstant(), settings.getVerticalMaxAngularVelocity(), seconds);
    }

    /**
     * Beyond the reference distance (and within it too, if inner) the zoom grows from the default
     * with the distance, raised to the factor: factor 1 keeps the aircraft's size in the view.
     */
    private void autoZoom(float distance, float reference, float factor, boolean inner)
    {
        setZoom(defaultZoom() * (float) Math.pow(inner || distance > reference ? distance / reference : 1f, factor));
    }

    /**
     * The zoom at the default view angle.
     */
    private float defaultZoom()
    {
        return ZOOM_ONE_ANGLE / (float) Math.toDegrees(cameraSettings.getDefaultAngle());
    }

    /**
     * The camera's turn in one frame towards an aim that is off by the error: none while it lies
     * within the inner area; beyond it the rest closes at once, or soft with the time constant; at
     * most at the maximum angular velocity.
     */
    private static float turn(float error, float inner, boolean soft, float timeConstant, float maxVelocity, float seconds)
    {
        final float rest = error - Math.max(-inner, Math.min(inner, error));
        final float step = soft ? rest * Math.min(1f, seconds / timeConstant) : rest;
        return Math.max(-maxVelocity * seconds, Math.min(maxVelocity * seconds, step));
    }

    private static float step(int mode)
    {
        return (mode == 0) ? FINE_STEP : COARSE_STEP;
    }

    /**
     * Keeps the zoom within the limits that the minimum and maximum view angles give.
     */
    private void setZoom(float value)
    {
        final CameraSettings settings = cameraSettings;
        zoom = Math.max(ZOOM_ONE_ANGLE / settings.getMaxAngle(), Math.min(ZOOM_ONE_ANGLE / settings.getMinAngle(), value));
    }
}
