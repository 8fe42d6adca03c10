/*
 * Produces random gust displacements. Each update call subtracts interval from a countdown, and
 * when the countdown drops below zero a new gust gets a random period, direction and magnitude
 * scaled by p_strength over lifetime. displacementX and displacementY weight that velocity by a
 * sin² envelope, so read them after update; reset zeroes velocity and countdown.
 */
package app.vehicle.tire;

import org.openmali.FastMath;

public final class Gust
{
  private float spread, speed, interval, timer, fadeStart, lifetime, scale, velocityX, velocityY;
  private float fadeDuration = 1.0f;
  
  public Gust(float p_lifetime, float p_spread, float p_speed, float p_interval)
  {
    interval = p_interval;
    lifetime = p_lifetime;
    spread = p_spread;
    speed = p_speed;
    reset();
  }
  
  public final void update(float p_strength)
  {
    timer -= interval;
    if(timer < 0)
    {
      // Scale is 1 when p_strength equals lifetime and 0 once p_strength drops below about 0.23 of
      // lifetime.
      scale = (1.3f * p_strength) / lifetime - 0.3f;
      if(scale < 0) scale = 0;
      timer = spread * (0.5f + (float)Math.random());
      fadeDuration = timer * 0.8f;
      // fadeStart is 0.2 of the new countdown, so displacement is nonzero only while the timer
      // runs from the full period down to that point.
      fadeStart = timer - fadeDuration;
      float l_angle = 6.2831855f * (float)Math.random();
      float l_magnitude = speed * (0.2f + (float)Math.random()) * scale;
      velocityX = l_magnitude * FastMath.cos(l_angle);
      velocityY = l_magnitude * FastMath.sin(l_angle);
    }
  }
  
  public final void reset(){ velocityX = velocityY = timer = 0f; }
  
  public final float displacementX()
  {
    if(timer >= fadeStart)
    {
      // The angle runs from π down to 0 across the fade window, so sin² rises from 0 to 1 at its
      // middle and falls back to 0.
      float l_ang = 3.1415927f * (timer - fadeStart) / fadeDuration;
      return velocityX * FastMath.sin(l_ang) * FastMath.sin(l_ang);
    }
    else return 0.0f;
  }
  
  public final float displacementY()
  {
    if(timer >= fadeStart)
    {
      float l_ang = 3.1415927f * (timer - fadeStart) / fadeDuration;
      return velocityY * FastMath.sin(l_ang) * FastMath.sin(l_ang);
    }
    else return 0.0f;
  }
}
