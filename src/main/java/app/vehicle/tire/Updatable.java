/*
 * Declares one update method that takes no arguments and returns nothing.
 */
package app.vehicle.tire;

public interface Updatable
{
	public void update();
}
