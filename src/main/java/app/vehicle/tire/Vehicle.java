/*
 * Declares a vehicle's drag, torque, lift and blend computations, its throttle, brake and steering
 * readings, and a reset.
 */
package app.vehicle.tire;

import org.openmali.vecmath2.Vector3f;

public interface Vehicle
{
  public float computeDrag(float p_area, float p_coefficient);
  /**
   * Takes an InputAxisMapper alongside the load and curve parameters.
   */
  public float computeTorque(float p_load, float p_constant, float p_exponent, InputAxisMapper p_mix, int p_ratio);
  public float computeLift(float p_area, float p_coefficient, float p_factor);
  public float computeBlend(float p_deltaA, float p_deltaB, float p_deltaC, float p_deltaD, float p_deltaE, float p_deltaF,
                            Vector3f p_axisA, Vector3f p_axisB, Vector3f p_axisC, Vector3f p_center,
                            Vector3f p_rotationRate, float p_inertia, Vector3f p_momentArm,
                            boolean p_exit, boolean p_enter, boolean p_allowNegative);
  /**
   * Takes the same arguments as computeBlend plus a trailing frame rate.
   */
  public float computeBlendWithRate(float p_deltaA, float p_deltaB, float p_deltaC, float p_deltaD, float p_deltaE, float p_deltaF,
                                    Vector3f p_axisA, Vector3f p_axisB, Vector3f p_axisC, Vector3f p_center,
                                    Vector3f p_rotationRate, float p_inertia, Vector3f p_momentArm,
                                    boolean p_exit, boolean p_enter, boolean p_allowNegative, float p_frameRate);
  public float getThrottle();
  public float getBrake();
  public float getSteering();
  public void reset();
}
