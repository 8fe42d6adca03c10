/*
 * Reads a triangle or parallelogram from an XML element with exactly three comma-separated Point
 * children and computes a unit normal from the point order. It also collects the optional
 * Thickness, FrictionFactor, CrashSensitivityFactor, CeilingType and Alpha attributes. An optional
 * Normal child only flips the computed normal toward its direction. Errors mark the surface
 * invalid instead of throwing, and after an early return the later fields keep Java defaults. For
 * a parallelogram, a fourth corner is derived from the other three.
 */
package app.surface;

import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Element;
import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Vector3f;

/**
 * A triangle (or parallelogram)
 */
public final class TriangleSurface {

	private Point3f pointA, pointB, pointC, pointD;
	private Vector3f normal;
	private boolean parallelogram;
	private float thickness;
	private float frictionFactor;
	private float crashSensitivity;
	private boolean ceiling;
	private float alpha;
	private boolean valid = true;

	public TriangleSurface(Element element, boolean parallelogram) {
		this.parallelogram = parallelogram;

		List points = element.getChildren("Point");
		// Any count other than three rejects the element. A parallelogram also lists only three
		// points; its fourth is computed.
		if (points.size() != 3) {
			System.out.println("Number of points ");
			valid = false;
			return;
		}

		pointA = parsePoint((Element) points.get(0));
		pointB = parsePoint((Element) points.get(1));
		pointC = parsePoint((Element) points.get(2));

		if (pointA == null || pointB == null || pointC == null) {
			valid = false;
			return;
		}

		// Cross product (B - A) x (C - A). For example, A=0,0,0, B=1,0,0, C=0,0,1 gives 0,-1,0,
		// which a Normal child can still flip.
		normal = new Vector3f((pointB.getY() - pointA.getY())
				* (pointC.getZ() - pointA.getZ())
				- (pointB.getZ() - pointA.getZ())
				* (pointC.getY() - pointA.getY()),
				(pointB.getZ() - pointA.getZ())
						* (pointC.getX() - pointA.getX())
						- (pointB.getX() - pointA.getX())
						* (pointC.getZ() - pointA.getZ()),
				(pointB.getX() - pointA.getX())
						* (pointC.getY() - pointA.getY())
						- (pointB.getY() - pointA.getY())
						* (pointC.getX() - pointA.getX()));

		// The cross product's length is twice the triangle's area, which equals the
		// parallelogram's full area. It is 1 in the example above.
		thickness = normal.length();
		// A zero length means the points are collinear or coincide, so no normal can be formed.
		if (thickness <= 0f) {
			valid = false;
			return;
		}

		normal.normalize();
		// parsePoint returns null for an absent child, so the Normal child is optional; a
		// malformed one is logged and ignored.
		Point3f direction = parsePoint(element.getChild("Normal"));
		if (direction != null) {
			// A negative dot product means the computed normal faces away from the given
			// direction, so it is flipped. A perpendicular direction (dot 0) leaves it unchanged.
			// Only the sign matters, so the direction need not be unit length.
			if (normal.getX() * direction.getX() + normal.getY()
					* direction.getY() + normal.getZ() * direction.getZ() < 0f) {
				normal.negate();
			}
		}

		// The default thickness grows with the square root of twice the area. For example, length
		// 4 gives 0.01 * 2 = 0.02.
		thickness = 0.01f * FastMath.sqrt(thickness);

		// A numeric Thickness attribute overrides the default; a missing or non-numeric one keeps
		// it.
		Attribute attribute = element.getAttribute("Thickness");
		try {
			thickness = attribute.getFloatValue();
		} catch (Exception exc) {
		}

		frictionFactor = 1f;
		attribute = element.getAttribute("FrictionFactor");
		try {
			frictionFactor = attribute.getFloatValue();
		} catch (Exception exc) {
		}

		crashSensitivity = 1f;
		attribute = element.getAttribute("CrashSensitivityFactor");
		try {
			crashSensitivity = attribute.getFloatValue();
		} catch (Exception exc) {
		}

		ceiling = false;
		attribute = element.getAttribute("CeilingType");
		try {
			// Only true, yes or 1, trimmed and compared case-insensitively, mark a ceiling. Any
			// other value, or no attribute, leaves it false.
			String valueStr = attribute.getValue().trim();
			if (valueStr.equalsIgnoreCase("true")
					|| valueStr.equalsIgnoreCase("yes")
					|| valueStr.equalsIgnoreCase("1")) {
				ceiling = true;
			}
		} catch (Exception exc) {
		}

		// Alpha stays 0 when the attribute is absent or non-numeric.
		alpha = 0f;
		attribute = element.getAttribute("Alpha");
		try {
			alpha = attribute.getFloatValue();
		} catch (Exception exc) {
		}

		pointD = null;
		if (parallelogram) {
			// D = B + C - A, the corner opposite A. For example, A=0,0,0, B=1,0,0, C=0,0,1 gives
			// D=1,0,1.
			pointD = new Point3f(pointB.getX() + pointC.getX()
					- pointA.getX(), pointB.getY() + pointC.getY()
					- pointA.getY(), pointB.getZ() + pointC.getZ()
					- pointA.getZ());
		}
	}

	private Point3f parsePoint(Element element) {
		if (element == null) {
			return null;
		}
		String str = element.getValue();
		return parsePoint(str);
	}

	/**
	 * Reads the first three tokens and ignores any extras. Fewer than three tokens, or a
	 * non-number, logs the string and returns null.
	 */
	private static Point3f parsePoint(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		Point3f point = new Point3f();

		try {
			for (int i = 0; i < 3; i++) {
				String token = st.nextToken();
				float value = Float.parseFloat(token.trim());
				point.setValue(i, value);
			}
			return point;
		} catch (Exception exc) {
			System.out.println("Problems while parsing floats: " + str);
		}
		return null;
	}

	public final Point3f getPointA() {
		return pointA;
	}

	public final Point3f getPointB() {
		return pointB;
	}

	public final Point3f getPointC() {
		return pointC;
	}

	public final Point3f getPointD() {
		return pointD;
	}

	public final Vector3f getNormal() {
		return normal;
	}

	public final boolean isParallelogram() {
		return parallelogram;
	}

	public final float getThickness() {
		return thickness;
	}

	public final float getFrictionFactor() {
		return frictionFactor;
	}

	public final float getCrashSensitivity() {
		return crashSensitivity;
	}

	public final boolean isValid() {
		return valid;
	}

	public final float getAlpha() {
		return alpha;
	}

	public final boolean isCeiling() {
		return ceiling;
	}
}
