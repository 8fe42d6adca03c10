/*
 * A single shared listener that drops a ring of pointCount marker shapes behind the tracked body,
 * reusing the oldest slot once per interval. Settings codes pick the shape, size, count and
 * spacing, plus which Factor and ColorMapper color each marker. update first polls Settings:
 * factor, color and interval changes swap delegates in place, while length, size or shape changes
 * rebuild the whole subtree under root. world must be set through setHost before the trail is
 * enabled, since attaching and detaching root go through it. The body comes from setSource or
 * onAircraftSelected, and no marker is placed while it is null.
 */
package app.render.trail;

import app.scene.Aircraft;
import app.scene.GroupEvent;
import app.heli.engine.sim.RigidBody;
import app.render.AircraftListener;
import app.heli.engine.system.World;
import app.heli.config.Settings;

import java.util.Vector;

import org.openmali.vecmath2.Colorf;
import org.openmali.vecmath2.Matrix3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Material;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.primitives.GeoSphere;

/**
 * This class implements the trail effect.
 * The color and factor functions are chosen once and held as delegates.
 */

public final class TrailEffect
        implements AircraftListener
{
    /**
     * Created lazily by getInstance.
     */
    private static TrailEffect instance = null;

    /**
     * Parallel lists filled by rebuild: entry i in groups is the TransformGroup positioned for
     * marker i, and entry i in shapes is the Shape3D whose material and visibility update changes.
     */
    private Vector groups = null;
    private Vector shapes = null;
    /**
     * Parent of every marker group, attached to and detached from the world's root group as one
     * unit.
     */
    private TransformGroup root = null;

    private World world = null;
    private RigidBody source = null;
    /**
     * Scratch color reused on every placement; the mapper overwrites it before the material
     * setters read it.
     */
    private Colorf color = new Colorf();
    private ColorMapper colorMapper;
    private Factor factorFunction;
    /**
     * Slot to reuse next; wraps to 0 at pointCount, so once all slots are filled the oldest marker
     * is moved.
     */
    private int nextIndex;
    /**
     * -1 means the clock has not started; otherwise the latest interval tick reached, in the same
     * units as update's currentTime.
     */
    private long lastTime;
    private long intervalNanos;
    private int pointCount;

    /**
     * True once rebuild has created root and the marker lists.
     */
    private boolean built;
    /**
     * True while root is attached and update places markers.
     */
    private boolean enabled;

    /**
     * Raw Settings codes kept so update can tell which settings differ from those last applied.
     */
    private int factorMode;
    private int colorMode;
    private int timeMode;
    private int lengthMode;
    private int sizeMode;
    private int shapeType;

    /**
     * Codes 1 to 4 pick a specific mapper; any other code falls back to DefaultColorMapper.
     */
    private void updateColorMapper()
    {
        switch (this.colorMode)
        {
            case 1 :
                this.colorMapper = new TriRampColorMapper(this);
                break;
            case 2 :
                this.colorMapper = new MidRampColorMapper(this);
                break;
            case 3 :
                this.colorMapper = new GreenRampColorMapper(this);
                break;
            case 4 :
                this.colorMapper = new GrayColorMapper(this);
                break;
            default :
                this.colorMapper = new DefaultColorMapper(this);
        }
    }

    /**
     * Codes 1 to 5 pick a body-based factor; any other code falls back to the constant 0.5.
     */
    private void updateFactorFunction()
    {
        switch (this.factorMode)
        {
            case 1 :
                this.factorFunction = new HeightFactor(this);
                break;
            case 2 :
                this.factorFunction = new HorizontalDistance(this);
                break;
            case 3 :
                this.factorFunction = new OffsetHeightFactor(this);
                break;
            case 4 :
                this.factorFunction = new AbsVerticalFactor(this);
                break;
            case 5 :
                this.factorFunction = new AlphaFactor(this);
                break;
            default :
                this.factorFunction = new ConstantFactor(this);
        }
    }

    /**
     * Marker spacing in nanoseconds: code 0 gives 200 ms, code 2 gives 50 ms, anything else 100
     * ms.
     */
    private void updateInterval()
    {
        switch (this.timeMode)
        {
            case 0 :
                this.intervalNanos = 200000000L;
                break;

            case 2 :
                this.intervalNanos = 50000000L;
                break;

            default :
                this.intervalNanos = 100000000L;
                break;
        }
    }

    /**
     * Marker count: 0 gives 20, 1 gives 50, 3 gives 200, anything else 100. A new count only takes
     * effect through rebuild, because the lists are sized from it.
     */
    private void updateLength()
    {
        switch (this.lengthMode)
        {
            case 0 :
                this.pointCount = 20;
                break;

            case 1 :
                this.pointCount = 50;
                break;

            case 3 :
                this.pointCount = 200;
                break;

            default :
                this.pointCount = 100;
                break;
        }
    }

    /**
     * Reads every trail setting and picks delegates, interval and count, but creates no scene
     * objects.
     */
    private TrailEffect()
    {
        this.factorMode = Settings.getInstance().getTrailFactor();
        this.colorMode = Settings.getInstance().getTrailColor();
        this.timeMode = Settings.getInstance().getTrailInterval();
        this.lengthMode = Settings.getInstance().getTrailLength();
        this.sizeMode = Settings.getInstance().getTrailSize();
        this.shapeType = Settings.getInstance().getTrailShape();

        updateColorMapper();
        updateFactorFunction();
        updateInterval();
        updateLength();

        if (Settings.getInstance().isTrailEnabled())
        {
            // Flags a pending change so the first update runs the settings pass, finds enabled
            // still false, builds the markers and attaches root.
            Settings.getInstance().setTrailChanged(true);
        }

        if (this.enabled)
        {
            rebuild();
        }

        this.built = false;

        // Setup the last time value used for interval calc.
        this.lastTime = -1L;
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static TrailEffect getInstance()
    {
        if (instance == null)
        {
            instance = new TrailEffect();
        }

        return instance;
    }

    /**
     * Replaces the whole marker subtree: detaches any existing root, then creates pointCount
     * hidden markers whose shape and size come from shapeType and sizeMode. It does not attach the
     * new root; the enable branch of update does that.
     */
    private void rebuild()
    {
        // Reached with a previous root only after setHost, since the old root is detached from
        // world.
        if (this.root != null)
        {
            world.detach(new GroupEvent(root, world.getRootGroup()));
            root = null;
            groups = null;
            shapes = null;
            System.gc();
        }

        // The new lists start empty with capacity pointCount and are filled in slot order by the
        // loop.
        root = new TransformGroup(0f, 0f, 0f);

        groups = new Vector(pointCount);
        shapes = new Vector(pointCount);

        for (int i = 0; i < pointCount; i++)
        {
            TransformGroup group = new TransformGroup(0f, 0f, 0f);
            group.getTransform().setScale(1.0f);
            // Each marker gets its own Appearance and Material, so coloring one marker in update
            // leaves the others unchanged.
            Appearance app = new Appearance();
            Material mat = app.getMaterial(true);
            mat.setSpecularColor(Colorf.GRAY90);
            mat.setEmissiveColor(Colorf.BLACK);
            app.setTexture(null);
            app.setTransparencyAttributes(null);
            Shape3D shape;

            // shapeType 1 uses spheres of radius 0.1/0.2/0.3, type 2 strips of width 0.2/0.3/0.4,
            // and any other type spheres of 0.07/0.15/0.2. sizeMode 0 picks the first size, 2 the
            // last, and any other value the middle one.
            switch (shapeType)
            {
                case 1 :
                    switch (sizeMode)
                    {
                        case 0 :
                            shape = new GeoSphere(0.1f, 3, app);
                            break;

                        case 2 :
                            shape = new GeoSphere(0.3f, 3, app);
                            break;

                        default :
                            shape = new GeoSphere(0.2f, 3, app);
                    }
                    break;

                case 2 :
                    switch (sizeMode)
                    {
                        case 0 :
                            shape = StripShapeBuilder.createStripShape(0.2f,
                                    app);
                            break;

                        case 2 :
                            shape = StripShapeBuilder.createStripShape(0.4f,
                                    app);
                            break;

                        default :
                            shape = StripShapeBuilder.createStripShape(0.3f,
                                    app);
                    }
                    break;

                default :
                    switch (sizeMode)
                    {
                        case 0 :
                            shape = new GeoSphere(0.07f, 3, app);
                            break;

                        case 2 :
                            shape = new GeoSphere(0.2f, 3, app);
                            break;

                        default :
                            shape = new GeoSphere(0.15f, 3, app);
                    }
                    break;
            }

            // Shape type 1 gets squashed inside an extra transform group.
            if (shapeType == 1)
            {
                // Make the shape flatter.
                TransformGroup flatGroup = new TransformGroup(0f, 0f, 0f);
                // Scales x by 1, y by 0.15 and z by 0.4, so a 0.2-radius sphere spans about 0.4 by
                // 0.06 by 0.16.
                flatGroup.getTransform().setScale(1f, 0.15f, 0.4f);
                flatGroup.addChild(shape);
                group.addChild(flatGroup);
            }
            else
            {
                group.addChild(shape);
            }

            // Default to not visible.
            shape.setVisible(false);
            // Adding in the same order keeps index i of groups and shapes on the same marker,
            // which update relies on.
            root.addChild(group);
            groups.add(group);
            shapes.add(shape);
        }

        // Make sure the indexes are setup for next update.
        this.nextIndex = 0;
        // With built set, a later enable reuses these markers instead of building new ones.
        this.built = true;
    }

    // Aircraft Listener Interface
    public final void setHost(World host)
    {
        // Scene host used by every attach and detach of root.
        this.world = host;
    }

    public final void setSource(RigidBody source)
    {
        this.source = source;
    }

    /**
     * Called with a timestamp in nanoseconds. First, when Settings reports a change, it applies
     * the new codes. Then, if enabled and a source is set, it moves the next marker to the body's
     * pose once more than one interval has passed, and colors it through the factor and then the
     * mapper.
     */
    public final void update(long currentTime)
    {
        // Check to see if settings have changed.
        if (Settings.getInstance().isTrailChanged())
        {
            // Check each one for a change, and delegate appropriately.
            boolean changed = false;
            int newFactorMode = Settings.getInstance().getTrailFactor();

            // Factor, color and interval swap in place; markers already placed keep their colors
            // until their slot is reused.
            if (newFactorMode != this.factorMode)
            {
                this.factorMode = newFactorMode;
                updateFactorFunction();
            }

            int newColorMode = Settings.getInstance().getTrailColor();

            if (newColorMode != this.colorMode)
            {
                this.colorMode = newColorMode;
                updateColorMapper();
            }

            int newTimeMode = Settings.getInstance().getTrailInterval();

            if (newTimeMode != this.timeMode)
            {
                this.timeMode = newTimeMode;
                updateInterval();
            }

            // If there has been a change that invalidates the structure, we
            // rebuild and hide the effect.  It is re-enabled below if it is
            // still switched on.
            int newLengthMode = Settings.getInstance().getTrailLength();

            // Length, size and shape are built into the scene objects, so a change to any of them
            // forces a rebuild.
            if (newLengthMode != this.lengthMode)
            {
                this.lengthMode = newLengthMode;
                updateLength();
                changed = true;
            }

            int newSizeMode = Settings.getInstance().getTrailSize();

            if (newSizeMode != this.sizeMode)
            {
                this.sizeMode = newSizeMode;
                changed = true;
            }

            int newShapeType = Settings.getInstance().getTrailShape();

            if (newShapeType != this.shapeType)
            {
                this.shapeType = newShapeType;
                changed = true;
            }

            if (changed)
            {
                rebuild();
                // rebuild left the new root detached, so enabled is cleared and the check below
                // attaches it again if trails are still switched on.
                this.enabled = false;
            }

            boolean newEnabledMode = Settings.getInstance().isTrailEnabled();

            if (newEnabledMode != this.enabled)
            {
                if (newEnabledMode)
                {
                    if (!this.built)
                    {
                        rebuild();
                    }

                    this.enabled = true;
                    // Requires world to be set, or this call fails.
                    world.attach(new GroupEvent(root, world.getRootGroup()));

                    // Reset the index and time for the update below.
                    this.nextIndex = 0;
                    // Resetting lastTime means the next call only restarts the clock, so the first
                    // marker appears one interval after enabling.
                    this.lastTime = -1L;
                }

                if (!newEnabledMode)
                {
                    this.enabled = false;
                    world.detach(new GroupEvent(root, world.getRootGroup()));

                    // Hides every marker, so a later enable starts from an empty-looking trail and
                    // slots reappear only as they are reused.
                    for (int i = 0; i < this.pointCount; i++)
                    {
                        Shape3D shape = (Shape3D)this.shapes.get(i);
                        shape.setVisible(false);
                    }
                }
            }
        }

        // If enabled, run the update loop.
        if (this.enabled && this.source != null)
        {
            // If this is first time thru, then this is where the clock begins
            // we can wait for an interval time and do the first dot....
            if (this.lastTime < 0)
            {
                // The first tick only starts the clock; no marker is placed.
                this.lastTime = currentTime;

                return;
            }

            // If not time yet, then we're done for now.
            else if (currentTime - this.lastTime <= this.intervalNanos)
            {
                // More than one full interval must pass; a gap of exactly one interval waits for
                // the next call.
                return;
            }

            // If too long has slipped of late, then catch up.
            while ((currentTime - this.lastTime) > this.intervalNanos)
            {
                // Advances lastTime in whole intervals until currentTime is at most one interval
                // ahead, so a stall places one marker, not a burst. For example, interval 100 ms,
                // lastTime 0 and currentTime 350 ms leave lastTime at 300 ms.
                this.lastTime += this.intervalNanos;
            }

            Matrix3f orientation = this.source.getRotation();
            TransformGroup group = (TransformGroup)this.groups.get(
                    this.nextIndex);
            // The marker takes the body's rotation as well as its position, so shaped markers line
            // up with the body.
            group.getTransform().set(orientation);
            group.setPosition(source.getPosition().getX(), source.getPosition().getY(),
                    source.getPosition().getZ());

            Shape3D shape = (Shape3D)this.shapes.get(this.nextIndex);
            Material mat = shape.getAppearance().getMaterial();

            // Calculate color
            // Map it into a ratio for the gradient color functions.
            float ratio = factorFunction.compute(this.source);
            // Factors do not clamp their ratio; for example, HeightFactor at y = 20 returns 2.0,
            // which the gray mapper caps at 0.7.
            colorMapper.mapColor(this.color, ratio);
            // Diffuse and ambient both take the mapped color, written into this marker's own
            // material only.
            mat.setDiffuseColor(this.color);
            mat.setAmbientColor(this.color);

            group.updateTransform();

            if (!shape.isVisible())
            {
                // A marker stays hidden until its slot is first used, so a new trail grows one
                // marker per interval.
                shape.setVisible(true);
            }

            // Advance the array index and wrap it around.
            this.nextIndex++;

            // Closes the ring: with pointCount 20, the 21st placement reuses slot 0, so at most 20
            // markers show.
            if (this.nextIndex >= this.pointCount)
            {
                this.nextIndex = 0;
            }
        }
    }

    /**
     * Tracks the selected aircraft's body. A null selection clears the source, which stops
     * placement but leaves existing markers visible.
     */
    public final void onAircraftSelected(Aircraft aircraft)
    {
        // No current selection.
        if (aircraft == null)
        {
            this.source = null;
        }

        // Aircraft selected, get the RB.
        else
        {
            this.source = aircraft.getBody();
        }
    }
}
