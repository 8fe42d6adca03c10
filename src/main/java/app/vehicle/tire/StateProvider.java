/*
 * Supplies a SmokeParameters value on request through getState.
 */
package app.vehicle.tire;

public interface StateProvider
{
	public SmokeParameters getState();
}
