/*
 * Reads a plane from an XML element: a comma-separated Normal child scaled to unit length, a
 * Distance child, and optional FrictionFactor and CrashSensitivityFactor attributes that default
 * to 1. A missing, malformed or zero-length normal, or a bad distance, marks the plane invalid
 * instead of throwing. Callers therefore check isValid before using it.
 */
package app.surface;

import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;
import org.openmali.FastMath;

public final class PlaneSurface {

	private float[] normal;
	private float distance;
	private float frictionFactor;
	private float crashSensitivity;
	
	private boolean valid = true;

	public PlaneSurface(Element element) {
		Element normalElement = element.getChild("Normal");
		try {
			normal = parseVector(normalElement.getValue(), 3);
			if (normal == null) {
				valid = false;
				System.out.println("Normal missing?");
			} else {
				// For example, normal 0,2,0 has length 2 and becomes 0,1,0. Lengths at or below
				// 1e-6 are rejected as zero.
				float length = FastMath.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);

				if (length > 1e-6) {
					normal[0] /= length;
					normal[1] /= length;
					normal[2] /= length;
				} else {
					valid = false;
					System.out.println("Normal has length 0");
				}
			}
		} catch (Exception exc) {
			System.out.println("Problems parsing normals");
			valid = false;
		}

		Element distElement = element.getChild("Distance");
		try {
			// A missing Distance child throws a NullPointerException here, which is caught the
			// same way as a number format error.
			distance = Float.parseFloat(distElement.getValue());
		} catch (Exception exc) {
			System.out.println("Problems parsing distance.");
			valid = false;
		}

		frictionFactor = 1f;
		Attribute attribute = element.getAttribute("FrictionFactor");
		try {
			// A missing attribute leaves attribute null, and a non-numeric value makes
			// getFloatValue throw. In both cases the exception is caught and the default 1 stays.
			frictionFactor = attribute.getFloatValue();
		} catch (Exception exc) {
		}

		crashSensitivity = 1f;
		attribute = element.getAttribute("CrashSensitivityFactor");
		try {
			crashSensitivity = attribute.getFloatValue();
		} catch (Exception exc) {
		}
	}

	public final boolean isValid() {
		return valid;
	}

	public final float[] getNormal() {
		return normal;
	}

	public final float getDistance() {
		return distance;
	}

	public final float getFrictionFactor() {
		return frictionFactor;
	}

	public final float getCrashSensitivity() {
		return crashSensitivity;
	}

	private static float[] parseVector(String str, int length) {
		StringTokenizer st = new StringTokenizer(str, ",");
		Vector floats = new Vector();

		try {
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				float value = Float.parseFloat(token.trim());
				floats.add(new Float(value));
			}

		} catch (Exception exc) {
			// Values parsed before a bad token are kept, so "1,x,0" yields one float and then
			// fails the size check below.
			System.out.println("Problems while parsing floats: " + str);
		}

		// Exactly length values are required, so "1,0" for a 3-vector returns null.
		// StringTokenizer skips empty tokens, so "1,,0" counts as two values.
		if (length != floats.size()) {

			return null;

		}
		float[] values = new float[length];
		for (int i = 0; i < length; i++) {

			values[i] = ((Float) floats.elementAt(i)).floatValue();

		}
		return values;
	}
}
