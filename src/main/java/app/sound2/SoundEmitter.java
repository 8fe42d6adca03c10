/*
 * Declares what a sound-producing object reports, both per slot (position, velocity, blade and
 * rotor speed) and overall (center, load, pressure, temperature, crash and simulation state,
 * extent).
 */
package app.sound2;

import org.openmali.vecmath2.Vector3f;

public interface SoundEmitter {

	public Vector3f getPosition(int slot);

	public Vector3f getVelocity(int slot);

	public float getBladeSpeed(int slot);

	public float getRotorSpeed(int slot);

	public Vector3f getCenter();

	public Vector3f getCenterVelocity();

	public float getLoad();

	public float getTailLoad();

	public float getPressure();

	public float getTemperature();

	public boolean isCrashed();

	public boolean isOutOfSimulation();

	public int getSlot(boolean isThis);

	public int getCount();

	public int getPriority();

	public float getScale();

	public Vector3f getExtent();
}
