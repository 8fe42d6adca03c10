/*
 * Two paired switches: engage/release and a separate boost pair.
 */
package app.vehicle.tire;

public interface EngageControl
{
    void engage();

    void release();

    void engageBoost();

    void releaseBoost();
}
