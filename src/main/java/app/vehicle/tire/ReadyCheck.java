/*
 * A single query reporting whether an implementer is ready.
 */
package app.vehicle.tire;

public interface ReadyCheck
{
    public boolean isReady();
}
