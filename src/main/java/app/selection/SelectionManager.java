package app.selection;

import java.util.function.Consumer;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Material;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.primitives.GeoSphere;

import app.heli.config.Settings;
import app.heli.engine.system.World;
import app.scene.GroupEvent;
import app.settings.ModelSelector;

/**
 * What the selection actions show: the flight path (the trail that TrailEffect draws when the
 * settings switch it on), the position pointer (a small sphere over the own helicopter) and the
 * selection dialogs.
 */
public final class SelectionManager
{
    /**
     * Height of the pointer over the helicopter's position, in meters, clear of the rotor.
     */
    private static final float POINTER_HEIGHT = 1.0f;

    private static SelectionManager instance = null;

    private World world = null;

    private final TransformGroup pointer = new TransformGroup(0f, 0f, 0f);

    /**
     * Set by the actions; update() attaches or detaches the pointer to match.
     */
    private volatile boolean pointerVisible = false;

    /**
     * Whether the pointer is in the scene or queued to join it; only update() changes it.
     */
    private boolean pointerAttached = false;

    public static SelectionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SelectionManager();
        }

        return instance;
    }

    private SelectionManager()
    {
        Appearance appearance = new Appearance();
        Material material = appearance.getMaterial(true);
        Colorf yellow = new Colorf();
        yellow.set(1.0f, 0.8f, 0.0f);
        material.setDiffuseColor(yellow);
        material.setAmbientColor(yellow);
        pointer.addChild(new GeoSphere(0.1f, 3, appearance));
    }

    /**
     * The world whose scene shows the pointer over its own helicopter.
     */
    public final void setWorld(World world)
    {
        this.world = world;
    }

    /**
     * Called by the simulation loop each frame before the queued nodes are attached: attaches or
     * detaches the pointer as its visibility asks, and moves it over the helicopter.
     */
    public final void update()
    {
        boolean visible = pointerVisible;

        if (visible != pointerAttached)
        {
            GroupEvent event = new GroupEvent(pointer, world.getRootGroup());

            if (visible)
            {
                world.attach(event);
            }
            else
            {
                world.detach(event);
            }

            pointerAttached = visible;
        }

        if (pointerAttached)
        {
            Vector3f position = world.getAircraft().getBody().getPosition();
            pointer.setPosition(position.getX(), position.getY() + POINTER_HEIGHT, position.getZ());
            pointer.updateTransform();
        }
    }

    public final void setFlightpathVisible(boolean visible)
    {
        Settings.getInstance().setTrailEnabled(visible);
    }

    public final void toggleFlightpath()
    {
        setFlightpathVisible(!Settings.getInstance().isTrailEnabled());
    }

    public final void setPositionPointerVisible(boolean visible)
    {
        pointerVisible = visible;
    }

    public final void togglePositionPointer()
    {
        pointerVisible = !pointerVisible;
    }

    public final void showAirportSelection()
    {
        choose(ModelSelector.AIRPORTS, world::loadAirport);
    }

    public final void showHelicopterSelection()
    {
        choose(ModelSelector.HELICOPTERS, world::loadHelicopter);
    }

    public final void showUtilitySelection()
    {
        choose(ModelSelector.UTILITIES, world::addUtility);
    }

    public final void showSceneSelection()
    {
        choose(ModelSelector.SCENES, world::loadScene);
    }

    /**
     * Lets the user choose a file of the kind and hands it to the world; nothing if none is chosen.
     */
    private static void choose(String kind, Consumer<String> load)
    {
        String path = ModelSelector.select(null, kind);
        if (path != null)
        {
            load.accept(path);
        }
    }
}
