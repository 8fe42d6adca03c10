/*
 * Declares a single float accessor for whatever supplies an energy value.
 */
package app.vehicle.tire;

public interface EnergySource
{
  public float getEnergy();
}
