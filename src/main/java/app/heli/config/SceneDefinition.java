package app.heli.config;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

import app.surface.SurfaceManager;
import app.surface.SurfaceStyle;

/**
 * Scene settings read from a map definition file.
 */
public final class SceneDefinition extends ProjectFile
{
    /**
     * light source direction
     */
    private Vector3f lightDir;
    /**
     * This is where the pilot should be placed when joining.
     */
    private Point3f startPosition;

    /**
     * height of the lowest point on the map where a pilot may land
     */
    private float heightOfGround;

    /**
     * pilots eye height, this is by default ground height + 1.7 meters
     */
    private float heightOfEyes;

    private boolean variablePilotPosition;

    /**
     * At least 0.1 after reading; Float.MAX_VALUE when MaxPilotRadiusGround is absent.
     */
    private float maxPilotRadiusGround;

    /**
     * At least 0.1 after reading; Float.MAX_VALUE when MaxPilotRadiusAir is absent.
     */
    private float maxPilotRadiusAir;

    /**
     * default: use standard height of the ground plane
     */
    private boolean useStandardHeight;
    private float frictionFactorGroundPlane;
    private float crashSensitivityGroundPlane;

    /**
     * this vector contains all topography file names of the map
     */
    private Vector topographyFiles;
    /**
     * this vector contains all object file names of the map
     */
    private Vector objectFiles;
    private String basePath;

    private boolean debugTopography;

    /**
     * path of the ambient sound file, or null if no .ogg file is given
     */
    private String ambientSoundFile;

    /**
     * One SurfaceStyle per Object element: styles from external object files come first, then
     * those from the map file itself.
     */
    private Vector objects;

    /**
     * Horizontal distance of the start position from the origin, or 5 when the start is at the
     * origin. It is also the ring spacing for computed start points.
     */
    private float startRadius;
    /**
     * x/z components of the side direction used to place pilots around
     * the start position.
     */
    private float[] sideDirection = new float[2];
    /**
     * x/z components of the forward direction used to place pilots around
     * the start position.
     */
    private float[] forwardDirection = new float[2];

    /**
     * Loads the scene definition from the given file.
     *
     */
    public SceneDefinition(String filename)
    {
        super(filename);
        // basePath keeps everything up to and including the last '/', so the sound, object and
        // topography names read below resolve next to the map file. With no '/', lastIndexOf gives
        // -1 and basePath is empty.
        basePath = filename.substring(0, filename.lastIndexOf("/") + 1);
        objects = new Vector();
        // Must run after basePath is set, because every file name read in readConfig is prefixed
        // with it.
        readConfig();
    }

    /**
     * Read this instance from a File.
     * Is invoked by the constructor.
     */
    private void readConfig()
    {
        topographyFiles = new Vector();
        objectFiles = new Vector();

        useStandardHeight = getBoolean("UseStandardHeightOfGroundPlane", true);
        frictionFactorGroundPlane = getFloat("FrictionFactorGroundPlane", false, 1.0f);
        crashSensitivityGroundPlane = getFloat("CrashSensitivityFactorGroundPlane", false, 1.0f);

        //light direction
        float[] dir = getFloatArray("LightDir", ",", true);
        lightDir = new Vector3f(dir[0], dir[1], dir[2]);

        ambientSoundFile = getString("AmbientSoundFile", false, "");
        // Only a name ending in ".ogg" is kept, resolved against basePath. Any other value,
        // including the "" default, leaves the field null.
        if (ambientSoundFile.endsWith(".ogg"))
        {
            ambientSoundFile = basePath + ambientSoundFile;
        } else
        {
            ambientSoundFile = null;
        }

        float[] pos = getFloatArray("StartPosition", ",", true);
        startPosition = new Point3f(pos[0], pos[1], pos[2]);

        // Height is ignored, only x and z count. Example: a start of (3, 10, 4) gives radius 5.
        startRadius = (float) Math.sqrt(pos[0] * pos[0] + pos[2] * pos[2]);
        if (startRadius <= 0.0f)
        {
            // At the origin there is no direction to derive, so radius 5 and fixed axes are used:
            // side = +x, forward = +z.
            startRadius = 5.0f;
            sideDirection[0] = 1.0f;
            sideDirection[1] = 0.0f;
            forwardDirection[0] = 0.0f;
            forwardDirection[1] = 1.0f;
        } else
        {
            // Forward is the unit x/z vector from the origin toward the start, and side is forward
            // turned by 90 degrees. Example: start (3, _, 4) gives forward (0.6, 0.8) and side
            // (-0.8, 0.6).
            forwardDirection[0] = pos[0] / startRadius;
            forwardDirection[1] = pos[2] / startRadius;
            sideDirection[0] = -pos[2] / startRadius;
            sideDirection[1] = pos[0] / startRadius;
        }

        heightOfGround = getFloat("HeightOfGround", true, 0.0f);
        // Must follow the HeightOfGround read because the default depends on it. Example: ground
        // 2.0 gives eyes at 3.7.
        heightOfEyes = getFloat("HeightOfEyes", false, heightOfGround + 1.7f);

        variablePilotPosition = getBoolean("VariablePilotPosition", false);
        maxPilotRadiusGround = getFloat("MaxPilotRadiusGround", false, Float.MAX_VALUE);
        // Any configured value at or below 0.1, including zero or negative, is raised to 0.1.
        if (maxPilotRadiusGround <= 0.1f)
        {
            maxPilotRadiusGround = 0.1f;
        }
        maxPilotRadiusAir = getFloat("MaxPilotRadiusAir", false, Float.MAX_VALUE);
        if (maxPilotRadiusAir <= 0.1f)
        {
            maxPilotRadiusAir = 0.1f;
        }
        List elements;

        //fetch all object file names
        debugTopography = false;
        // Reset before the scan. One TopographyFile whose Debug attribute is "1" or "true"
        // (trimmed, any case) sets it, and later entries never clear it.
        elements = root.getChildren("ObjectFile");
        if (elements != null)
        {
            for (int i = 0; i < elements.size(); i++)
            {
                // Object file names are relative to the map file's directory.
                objectFiles.add(basePath + ((Element) elements.get(i)).getValue().trim());
            }
        }

        //fetch all topography file names
        elements = root.getChildren("TopographyFile");
        if (elements != null)
        {
            Attribute attr;
            String value;
            for (int i = 0; i < elements.size(); i++)
            {
                topographyFiles.add(basePath + ((Element) elements.get(i)).getValue().trim());
                if ((attr = ((Element) elements.get(i)).getAttribute("Debug")) != null)
                {
                    if ((value = attr.getValue()) != null)
                    {
                        if ((value.trim().compareToIgnoreCase("1") == 0)
                                || (value.trim().compareToIgnoreCase("true") == 0))
                        {
                            debugTopography = true;
                        }
                    }
                }

            }
        }

        // Must come last, because it iterates the objectFiles list filled above.
        loadObjectFiles();
    }

    /**
     * Turns each Object element into a SurfaceStyle and appends it to objects, in document order.
     * Attribute-to-field mapping: MakeCrashObject to crashObject, FrictionFactor to frictionFactor,
     * GroundType to groundType, CrashSensitivityFactor to crashSensitivity and CeilingType to ceiling.
     */
    private void parseObjects(List elements)
    {
        Element elt;
        Element child;
        Attribute attribute;
        String value;
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
            elt = (Element) iter.next();
            child = elt.getChild("Path");
            // an object without a path ends the parsing of this list
            if (child == null)
            {
                break;
            }
            // Defaults are both factors 1 with all flags false. Each optional attribute below
            // has its own try, so a bad value leaves only that field at its default.
            SurfaceStyle style = new SurfaceStyle();
            style.frictionFactor = 1.0f;
            style.crashSensitivity = 1.0f;
            style.crashObject = false;
            style.groundType = false;
            try
            {
                // "true", "yes" or "1" (trimmed, any case) set the flag. Any other value leaves it
                // false.
                if ((attribute = elt.getAttribute("MakeCrashObject")) != null)
                {
                    value = attribute.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1"))
                    {
                        style.crashObject = true;
                    }
                }
            } catch (Exception z)
            {
            }
            try
            {
                if ((attribute = elt.getAttribute("FrictionFactor")) != null)
                {
                    style.frictionFactor = Float.parseFloat(attribute.getValue().trim());
                }
            } catch (Exception z)
            {
            }
            try
            {
                if ((attribute = elt.getAttribute("GroundType")) != null)
                {
                    value = attribute.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1"))
                    {
                        style.groundType = true;
                    }
                }
            } catch (Exception j)
            {
            }
            try
            {
                if ((attribute = elt.getAttribute("CrashSensitivityFactor")) != null)
                {
                    style.crashSensitivity = Float.parseFloat(attribute.getValue().trim());
                }
            } catch (Exception k)
            {
            }
            style.ceiling = false;
            try
            {
                if ((attribute = elt.getAttribute("CeilingType")) != null)
                {
                    value = attribute.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1"))
                    {
                        style.ceiling = true;
                    }
                }
            } catch (Exception p)
            {
            }

            style.path = child.getValue().trim();

            // If Rotation is missing, getAttribute throws inside the try and billboard stays
            // false. parseFloat then returns 0, so rotation is 0.
            child = elt.getChild("Rotation");
            style.billboard = false;
            try
            {
                if ((attribute = child.getAttribute("Billboard")) != null)
                {
                    value = attribute.getValue().trim();
                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1"))
                    {
                        style.billboard = true;
                    }
                }
            } catch (Exception r)
            {
            }

            // The text of Rotation becomes rotation. Missing or non-numeric text gives 0.
            style.rotation = parseFloat(child, 0.0f);

            Point3f p;
            // Translation's three comma-separated values go to x, y and z. Missing or
            // malformed text gives 0, 0, 0.
            if ((p = parsePoint(elt.getChild("Translation"))) == null)
            {
                style.x = 0.0f;
                style.y = 0.0f;
                style.z = 0.0f;
            } else
            {
                style.x = p.getX();
                style.y = p.getY();
                style.z = p.getZ();
            }
            style.shadowOnGround = false;
            // Unlike the attributes above, ShadowOnGround accepts only "true" or "1", not "yes".
            if ((child = elt.getChild("ShadowOnGround")) != null)
            {
                value = child.getValue().trim();
                if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))
                {
                    style.shadowOnGround = true;
                }
            }

            style.frames = null;
            style.frameSeconds = 0;
            style.shapeName = null;

            if ((child = elt.getChild("AutoTextureShapeName")) != null)
            {
                style.shapeName = child.getValue().trim();
            }

            Element autoTexture;
            java.util.List autoTextures = elt.getChildren("AutoTexturePath");
            // One frames entry per AutoTexturePath element, kept in document order.
            int nl = autoTextures.size();
            if (nl > 0)
            {
                style.frames = new String[nl];
                for (int k = 0; k < nl; k++)
                {
                    autoTexture = (Element) autoTextures.get(k);
                    style.frames[k] = autoTexture.getValue().trim();
                }
            }

            if ((child = elt.getChild("AutoTextureSeconds")) != null)
            {
                try
                {
                    // The value is truncated toward zero, so "2.9" gives 2. Non-numeric text
                    // leaves 0.
                    style.frameSeconds = (int) Float.parseFloat(child.getValue().trim());
                } catch (Exception t)
                {
                }
            }

            // Auto-texture data is all or nothing. Unless nonzero seconds, at least one path and a
            // shape name are all present, all three are cleared.
            if (style.frameSeconds == 0 || style.frames == null || style.shapeName == null)
            {
                style.frames = null;
                style.frameSeconds = 0;
                style.shapeName = null;
            }

            objects.add(style);
        }
    }

    /**
     * Registers each ShadowBox with SurfaceManager as an x/z rectangle with top height yMax. A box
     * missing any of the five bounds attributes is skipped, and the boxes after it are still
     * added. A parse error only skips that box.
     */
    public final void addShadowBoxes()
    {
        List list = root.getChildren("ShadowBox");
        for (int i = 0; i < list.size(); i++)
        {
            float xMin = 0.0f;
            float xMax = 0.0f;
            float yMax = 0.0f;
            float zMin = 0.0f;
            float zMax = 0.0f;

            try
            {
                Attribute attribute = ((Element) list.get(i)).getAttribute("xMin");
                if (attribute == null)
                {
                    //missing parameter
                    continue;
                }
                xMin = Float.parseFloat(attribute.getValue().toString());

                attribute = ((Element) list.get(i)).getAttribute("xMax");
                if (attribute == null)
                {
                    //missing parameter
                    continue;
                }
                xMax = Float.parseFloat(attribute.getValue().toString());

                attribute = ((Element) list.get(i)).getAttribute("yMax");
                if (attribute == null)
                {
                    //missing parameter
                    continue;
                }
                yMax = Float.parseFloat(attribute.getValue().toString());

                attribute = ((Element) list.get(i)).getAttribute("zMin");
                if (attribute == null)
                {
                    //missing parameter
                    continue;
                }
                zMin = Float.parseFloat(attribute.getValue().toString());

                attribute = ((Element) list.get(i)).getAttribute("zMax");
                if (attribute == null)
                {
                    //missing parameter
                    continue;
                }
                zMax = Float.parseFloat(attribute.getValue().toString());

                // Translation shifts both x and z bounds and the top. Example: xMin -1, xMax 1
                // with translation (10, 0, 0) gives 9 to 11.
                Point3f p = parsePoint(((Element) list.get(i)).getChild("Translation"));
                if (p != null)
                {
                    xMin += p.getX();
                    xMax += p.getX();
                    zMin += p.getZ();
                    zMax += p.getZ();
                    yMax += p.getY();
                }
                SurfaceManager.addRegion(xMin, xMax, zMin, zMax, yMax);

            } catch (Exception e)
            {
                System.out.println("Problems reading ShadowBox");
            }
        }
    }

    /**
     * Rebuilds objects from scratch: external object files first in listed order, then the map
     * file's own Object elements. A file that fails to open or parse is reported and skipped, and
     * the loop goes on.
     */
    private void loadObjectFiles()
    {
        objects = new Vector();

        SAXBuilder builder = new SAXBuilder();
        builder.setIgnoringElementContentWhitespace(true);
        // With external entities disabled, an object file cannot pull other files or URLs into the
        // parse.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        Document document = null;
        Element myRoot = null;
        FileReader myInput;
        File myFile;
        String fName = "";

        for (int i = 0; i < objectFiles.size(); i++)
        {
            try
            {
                fName = (String) objectFiles.get(i);
                myFile = new File(fName);

                myInput = new FileReader(myFile);
                document = builder.build(myInput);
                myRoot = document.getRootElement();

                parseObjects(myRoot.getChildren("Object"));

                myInput.close();
            } catch (Exception e)
            {
                System.out.println("Problems reading Object file " + fName);
            }
        }
        parseObjects(root.getChildren("Object"));
    }

    /**
     * Returns the Start-{@link Point3f} for the given PilotID.
     *
     * @param pilot the ID of the Pilot to get the Start-{@link Point3f} for
     *
     * @return the Start-{@link Point3f} for the given PilotID
     */
    public final Point3f getStartPoint(short pilot)
    {
        // Returns the stored startPosition object itself, so changes by the caller affect this
        // scene.
        if (pilot == -1)
        {
            return startPosition;
        }
        // A per-pilot override such as StartPosition3 is used only if it has exactly three values.
        float ret[] = getFloatArray("StartPosition" + pilot, ",", false);
        if (ret.length != 3)
        {
            return computeStartPoint(pilot);
        }

        // sz is the squared length. A point within distance 1 of the origin counts as unset.
        // Example: (0.5, 0.5, 0.5) gives sz 0.75, so the point is computed instead.
        float sz = 0.0f;
        for (int i = 0; i < ret.length; ++i)
        {
            sz += ret[i] * ret[i];
        }
        if (sz <= 1.0f)
        {
            return computeStartPoint(pilot);
        }
        return new Point3f(ret[0], ret[1], ret[2]);
    }

    /**
     * Returns the light direction.
     *
     */
    public final Vector3f getLightDir()
    {
        return lightDir;
    }

    /**
     * Returns the value of the height of the lowest point of ground of this
     * map object.
     *
     * @return the height of the corresponding ground
     */
    public final float getHeightOfGround()
    {
        return heightOfGround;
    }

    /**
     * Returns the pilots eye height, which by default is
     * height of ground + 1.7f.
     *
     * @return the pilots eye height
     */
    public final float getHeightOfEyes()
    {
        return heightOfEyes;
    }

    /**
     * Returns whether the VariablePilotPosition setting is enabled.
     *
     * @return true if the pilot position is variable
     */
    public final boolean isVariablePilotPosition()
    {
        return variablePilotPosition;
    }

    /**
     * Returns the MaxPilotRadiusAir setting, at least 0.1.
     *
     * @return the maximum pilot radius in air
     */
    public final float getMaxPilotRadiusAir()
    {
        return maxPilotRadiusAir;
    }

    /**
     * Returns the MaxPilotRadiusGround setting, at least 0.1.
     *
     * @return the maximum pilot radius on the ground
     */
    public final float getMaxPilotRadiusGround()
    {
        return maxPilotRadiusGround;
    }

    /**
     * Computes a new start point for the given PilotID.
     *
     * @param pilot the ID of the Pilot to generate the start point for
     *
     * @return the generated start point
     */
    private Point3f computeStartPoint(short pilot)
    {
        int rotations;
        float radius;

        // Pilots 0 to 4 sit on the first ring at startRadius, two pi/8 steps apart: 0, 45, 90, 135
        // and 180 degrees. From pilot 5 on, each ring holds 9 positions, from 0 to 180 degrees.
        // Pilots 5 to 13 use 2 x startRadius and pilots 14 to 22 use 3 x.
        if (pilot <= 4)
        {
            rotations = 2 * pilot;
            radius = startRadius;
        } else
        {
            radius = ((pilot - 5) / 9 + 2) * startRadius;
            rotations = (pilot - 5) % 9;
        }
        // steps of pi / 8
        float wx = radius * FastMath.cos(0.3926991f * rotations);
        float wz = radius * FastMath.sin(0.3926991f * rotations);

        // The angle runs from the side axis toward the forward axis around startPosition. y is
        // always 0, not the start height.
        return new Point3f(
                startPosition.getX() + (wx * sideDirection[0] + wz * forwardDirection[0]),
                0.0f,
                startPosition.getZ() + (wx * sideDirection[1] + wz * forwardDirection[1]));
    }

    /**
     * Returns all {@link Vector} of topographyFiles to load.
     *
     * @return a Vector of String
     */
    public final Vector getTopographyFiles()
    {
        return topographyFiles;
    }

    /**
     * Returns the ambientSoundFile name.
     *
     * @return the ambient sound file path or null
     */
    public final String getAmbientSoundFile()
    {
        return ambientSoundFile;
    }

    /**
     * Returns true if a TopographyFile entry has its Debug attribute set.
     *
     * @return true if topography debugging is requested
     */
    public final boolean isDebugTopography()
    {
        return debugTopography;
    }

    /**
     * Returns the object styles parsed from the Object elements.
     *
     * @return a Vector of SurfaceStyle
     */
    public final Vector getObjects()
    {
        return objects;
    }

    /**
     * A missing element gives null without printing a message.
     */
    private Point3f parsePoint(Element elt)
    {
        if (elt == null)
        {
            return null;
        }

        return parsePoint(elt.getValue());
    }

    /**
     * Needs three comma-separated floats. Extra tokens are ignored, and too few or a bad token
     * prints a message and gives null.
     */
    private static Point3f parsePoint(String data)
    {
        StringTokenizer t = new StringTokenizer(data, ",");
        Point3f p = new Point3f();
        try
        {
            for (int i = 0; i < 3; i++)
            {
                p.setValue(i, Float.parseFloat(t.nextToken().trim()));
            }
        } catch (Exception e)
        {
            System.out.println("Problems while parsing floats: " + data);
            return null;
        }
        return p;
    }

    /**
     * Any failure, including a null element or non-numeric text, returns 0.
     */
    private static float parseFloat(Element elt, float def)
    {
        try
        {
            String value = elt.getValue();
            return Float.parseFloat(value.trim());
        } catch (Exception e)
        {
            return 0.0f;
        }
    }

    /**
     * Returns the UseStandardHeightOfGroundPlane setting.
     *
     * @return true if the standard ground plane height is used
     */
    public final boolean isUseStandardHeight()
    {
        return useStandardHeight;
    }

    public final float getFrictionFactorGroundPlane()
    {
        return frictionFactorGroundPlane;
    }

    public final float getCrashSensitivityGroundPlane()
    {
        return crashSensitivityGroundPlane;
    }

}
