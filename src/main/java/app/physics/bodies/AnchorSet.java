package app.physics.bodies;

import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

/**
 * The points of a body that ropes are tied to, its anchors, in the body's frame.
 */
public interface AnchorSet
{
	Vector3f getAnchor(int index);

	/**
	 * The anchor nearest the world point.
	 */
	Vector3f getNearestAnchor(Tuple3f point);
}
