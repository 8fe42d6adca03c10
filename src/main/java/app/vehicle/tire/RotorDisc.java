/*
 * Tracks a disc's tilt as a unit normal that lags behind X and Z inputs. Each step maps the stored
 * up vector through the body's inverse rotation into normal, moves the normal's X and Z toward the
 * inputs by an amount set by coupling, gain and the time step, and clamps them to the given
 * limits. It then rebuilds Y for unit length and maps the result back into up. forceX and forceZ
 * read the tilt components after a step.
 */
package app.vehicle.tire;

import app.heli.engine.sim.RigidBody;
import app.math.MatrixUtil;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

public final class RotorDisc
{
  private RigidBody body;
  private Vector3f up, normal;
  private Matrix3f rotationMatrix, tempMatrix;
  /**
   * These are cos 0 and sin 0, so forceX returns the normal's Z and forceZ its X.
   */
  private static float cosBase = FastMath.cos(0.0f), sinBase = FastMath.sin(0.0f);
  private float[] limitsX, limitsY;
  private float coupling, inertia, gain;
  
  public RotorDisc(float p_gain, float p_armLength, float p_contactDamping, float p_r, float p_mass, float p_thickness,
                  float p_contactStiffness, float[] p_xLimits, float[] p_yLimits, RigidBody p_body)
  {
    gain = p_gain;
    limitsX = p_xLimits;
    limitsY = p_yLimits;
    body = p_body;
    // coupling divides by this, so the radius and the mass and thickness terms must not make it
    // zero.
    inertia = (0.5f * p_mass + p_thickness / 12.0f) * p_r * p_r;
      
    //coupling factor scaled by inertia
    coupling = (p_r * p_r * p_r / 16.0f) * p_contactStiffness * p_armLength * p_contactDamping / inertia;
    
    up = new Vector3f();
    normal = new Vector3f();
    rotationMatrix = new Matrix3f();
    tempMatrix = new Matrix3f();
    
    reset();
  }

  public final void reset(){ up.setZero(); normal.setZero(); up.setY(1.0f); normal.setY(1.0f); }    
  
  public final void step(float p_inputX, float p_inputZ, float p_dt)
  {
    body.inverseRotate(normal, up);
    normal.normalize();
    final float l_normalX = normal.getX(), l_normalZ = normal.getZ();
    //small-angle rotation built from the tilt of the normal
    tempMatrix.set(0, 0, 1.0f);
    tempMatrix.set(0, 1, l_normalX);
    tempMatrix.set(0, 2, 0.0f);
    tempMatrix.set(1, 0, -l_normalX);
    tempMatrix.set(1, 1, 1.0f);
    tempMatrix.set(1, 2, -l_normalZ);
    tempMatrix.set(2, 0, 0.0f);
    tempMatrix.set(2, 1, l_normalZ);
    tempMatrix.set(2, 2, 1.0f);
    MatrixUtil.orthonormalize(tempMatrix);
    body.rotate(rotationMatrix, tempMatrix);
    // Both deltas pull toward the input. With coupling 1, p_dt 0.1, gain 1, input 0.2 and current
    // 0, the delta is 0.02, the factor below halves it, and Z becomes 0.01.
    float l_dZ = coupling * p_dt * p_inputZ - coupling * p_dt * l_normalZ;
    float l_dX = coupling * p_dt * p_inputX - coupling * p_dt * l_normalX;
    float l_factor = 1.0f / (1.0f + coupling * coupling);
    float l_Z = l_normalZ + gain * l_factor * l_dZ;
    float l_X = l_normalX + gain * l_factor * l_dX;
    if(l_X > limitsX[1]) l_X = limitsX[1];
    if(l_X < limitsX[0]) l_X = limitsX[0];
    if(l_Z > limitsY[1]) l_Z = limitsY[1];
    if(l_Z < limitsY[0]) l_Z = limitsY[0];
    normal.setX(l_X);
    normal.setZ(l_Z);
    // The limits must keep X² + Z² at or below 1 for Y to be real.
    normal.setY(FastMath.sqrt(1.0f - l_Z * l_Z - l_X * l_X));
    body.rotate(up, normal);
  }
  
  public final float forceX(){ return cosBase * normal.getZ() + sinBase * normal.getX(); }
  public final float forceZ(){ return cosBase * normal.getX() - sinBase * normal.getZ(); }
}
