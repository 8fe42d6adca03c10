package app.view;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

import app.heli.config.CameraSettings;
import app.heli.engine.sim.RigidBody;
import app.render.AircraftListener;
import app.scene.Aircraft;
import app.surface.SurfaceManager;

/**
 * The camera's state that the view actions change: the view (from the pilot's place on the
 * ground, following the model, or the first-person view while the camera settings have it on),
 * the zoom factor and the followed aircraft, which is the selected one, and the camera settings
 * (zoom and smoothing), at first the stored ones. Each frame {@link #update} places the camera
 * (at the pilot's eyes, on the followed aircraft in the follow view, or where the first-person
 * view's mode puts it), turns its aim towards the followed aircraft and sets the auto zoom.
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
     * The first-person view's modes, as the camera settings store them: on board looking ahead,
     * the distance behind the aircraft turning with it, following it there with the camera's time
     * constants, or standing on the ground the distance away.
     */
    private static final int PILOT_CAMERA = -1;
    private static final int RIGID_CAMERA = 0;
    private static final int FLEXIBLE_CAMERA = 1;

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

    /**
     * Where the camera stands, and the listener with it.
     */
    private volatile float[] place = new float[3];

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
        return cameraSettings.isFirstPersonView() ? FIRST_PERSON_VIEW : VIEW_NAMES[view];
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
     * Where the camera stands: x, y and z.
     */
    public final float[] getPlace()
    {
        return place;
    }

    /**
     * Called each frame with the pilot's eyes and the frame's seconds. The camera stands at the
     * eyes, on the followed aircraft in the follow view, or where the first-person view's mode puts
     * it. On board it looks along the aircraft's nose; elsewhere auto zoom sets the zoom from the
     * aircraft's distance to the camera, and the aim turns towards it from the camera,
     * horizontally and vertically as the camera settings say.
     */
    public final void update(float x, float y, float z, float seconds)
    {
        final Aircraft aircraft = followed;
        if (aircraft == null)
        {
            return;
        }
        final CameraSettings settings = cameraSettings;
        final RigidBody body = aircraft.getBody();
        final Vector3f target = body.getPosition();
        if (!settings.isFirstPersonView())
        {
            place = view == FOLLOW_VIEW ? new float[] {target.getX(), target.getY(), target.getZ()} : new float[] {x, y, z};
        }
        else if (settings.getFirstPersonMode() == PILOT_CAMERA)
        {
            final Matrix3f rotation = body.getRotation();
            place = new float[] {target.getX(), target.getY(), target.getZ()};
            yaw = (float) Math.atan2(rotation.get(0, 2), rotation.get(2, 2));
            pitch = (float) Math.asin(Math.max(-1f, Math.min(1f, rotation.get(1, 2))));
            return;
        }
        else
        {
            place = placeFirstPerson(body, settings, y - SurfaceManager.getBaseHeight(), seconds);
            x = place[0];
            y = place[1];
            z = place[2];
        }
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
     * The first-person camera's place off board, the mode's distance from the aircraft: behind it
     * along its heading (rigid), moving there with the camera's time constants (flexible), or on the
     * ground, eyes high, towards where the camera stood (ground).
     */
    private float[] placeFirstPerson(RigidBody body, CameraSettings settings, float eyes, float seconds)
    {
        final float distance = settings.getFirstPersonDistance() / 10f;
        final Vector3f target = body.getPosition();
        final Matrix3f rotation = body.getRotation();
        final float heading = (float) Math.atan2(rotation.get(0, 2), rotation.get(2, 2));
        final float behindX = target.getX() - distance * (float) Math.sin(heading);
        final float behindZ = target.getZ() - distance * (float) Math.cos(heading);
        final float[] last = place;
        if (settings.getFirstPersonMode() == RIGID_CAMERA)
        {
            return new float[] {behindX, target.getY(), behindZ};
        }
        if (settings.getFirstPersonMode() == FLEXIBLE_CAMERA)
        {
            final float horizontal = Math.min(1f, seconds / settings.getHorizontalTimeConstant());
            final float vertical = Math.min(1f, seconds / settings.getVerticalTimeConstant());
            return new float[] {last[0] + (behindX - last[0]) * horizontal, last[1] + (target.getY() - last[1]) * vertical,
                    last[2] + (behindZ - last[2]) * horizontal};
        }
        float dx = last[0] - target.getX();
        float dz = last[2] - target.getZ();
        final float away = (float) Math.sqrt(dx * dx + dz * dz);
        if (away == 0f)
        {
            dx = behindX - target.getX();
            dz = behindZ - target.getZ();
        }
        else
        {
            dx *= distance / away;
            dz *= distance / away;
        }
        final float groundX = target.getX() + dx;
        final float groundZ = target.getZ() + dz;
        return new float[] {groundX, SurfaceManager.getSurfaceHeight(groundX, groundZ) + eyes, groundZ};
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
