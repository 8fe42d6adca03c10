/*
 * Loads a surface file through ProjectFile and splits the root's children into Plane surfaces and
 * Triangle or Parallelogram surfaces. Only those that parse as valid are kept. The triangle list
 * holds all triangles first, then all parallelograms, each group in document order.
 */
package app.surface;

import app.heli.config.ProjectFile;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Very, very simple surface definition
 * 
 */
public final class SurfaceModel extends ProjectFile {
	private Vector planes;
	private Vector triangles;

	public SurfaceModel(String file) {
		super(file);
		// Read plane surfaces
		this.planes = new Vector();
		List list = this.root.getChildren("Plane");

		int counter = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			// The counter is 1-based and counts invalid elements too, so the reported number is
			// the element's position among the Plane children.
			counter++;
			PlaneSurface surface = new PlaneSurface((Element) iterator.next());
			if (surface.isValid()) {
				this.planes.add(surface);
			} else {
				System.out.println("Problems reading plane " + counter);
			}
		}

		loadTriangles();
	}

	private void loadTriangles() {
		// Read triangle surfaces
		this.triangles = new Vector();
		List list = this.root.getChildren("Triangle");

		int counter = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			counter++;
			TriangleSurface surface = new TriangleSurface((Element) iterator.next(), false);
			if (surface.isValid()) {
				this.triangles.add(surface);
			} else {
				System.out.println("Problems reading triangle " + counter);
			}
		}

		// Load parallelograms (special triangles)
		list = this.root.getChildren("Parallelogram");

		// Reset so parallelogram messages are numbered from 1, separately from triangles.
		counter = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			counter++;
			// Parallelograms share the triangle list and differ only by the true flag, which makes
			// TriangleSurface derive a fourth corner.
			TriangleSurface surface = new TriangleSurface((Element) iterator.next(), true);
			if (surface.isValid()) {
				this.triangles.add(surface);
			} else {
				System.out.println("Problems reading parallelogram " + counter);
			}
		}
	}

	public final Vector getPlanes() {
		return planes;
	}

	public final Vector getTriangles() {
		return triangles;
	}
}
