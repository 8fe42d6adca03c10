/*
 * Declares access to an InputAxisMapper, two float ranges and two curve arrays, plus a limit
 * setter and a state clear.
 */
package app.vehicle.tire;

public interface ControllerHost
{
  public InputAxisMapper getController();
  public float getRangeX();
  public float getRangeY();
  public float[] getCurvesA();
  public float[] getCurvesB();
  public void setLimits(float[] p_coefsA, float[] p_coefsB);
  public void clearState();
}
