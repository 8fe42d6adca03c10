package app.render.trail;

import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Appearance;
import org.xith3d.scenegraph.Geometry;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.TriangleStripArray;

public final class StripShapeBuilder
{
    /**
     * Constructs Shape3D object using the TriangleStripArray as the geometry.
     * @param scale the width of the shape.
     * @param app the appearance/material of the shape.
     * @return Shape constructed.
     */

    public static Shape3D createStripShape(float scale, Appearance app)
    {
        int vertexCount;
        TriangleStripArray shape;
        Point3f verts[];
        Vector3f normals[];

        // The 'Wings' object only ever has six verticies.
        vertexCount = 6;
        shape = new TriangleStripArray(vertexCount);
        shape.setOptimization(Geometry.Optimization.USE_VBOS);
        verts = new Point3f[vertexCount];
        normals = new Vector3f[vertexCount];

        // All verticies have same orientation unfortunately.
        Vector3f norm = new Vector3f(0f, 1f, 0f);

        // Build the vertexes to make the shape.  The ratio for the trail shape
        // is about 3 to 1 at a quick count.
        verts[0] = new Point3f(-scale, 0f, -scale / 3);
        verts[1] = new Point3f(scale / 2, 0f, -scale / 3);
        verts[2] = new Point3f(-scale / 2, 0f, 0f);
        verts[3] = new Point3f(scale, 0f, 0f);
        verts[4] = new Point3f(-scale, 0f, scale / 3);
        verts[5] = new Point3f(scale / 2, 0f, scale / 3);

        // After the data points are formatted, send it to the shape structures.
        shape.setCoordinates(0, verts);

        // Every vertex shares one upward normal object, which suits the flat y=0 geometry.
        for (int index = 0; index < vertexCount; index++)
        {
            normals[index] = norm;
            shape.setNormal(index, normals[index]);
        }

        return new Shape3D(shape, app);
    }
}
