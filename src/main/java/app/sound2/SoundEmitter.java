package app.sound2;

import org.openmali.vecmath2.Vector3f;

/**
 * Methods taking a slot return values for that slot. The others describe the emitter as a whole.
 */
public interface SoundEmitter {

	public Vector3f getPosition(int slot);

	public Vector3f getVelocity(int slot);

	public float getRadius(int slot);

	public float getWeight(int slot);

	public Vector3f getCenter();

	public Vector3f getOrigin();

	public float getDensity();

	public float getDrag();

	public float getPressure();

	public float getTemperature();

	public boolean isActive();

	public boolean isVisible();

	public int getSlot(boolean isThis);

	public int getCount();

	public int getPriority();

	public float getScale();

	public Vector3f getExtent();
}
