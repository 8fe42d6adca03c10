/*
 * Splits one command into three channel values using a base and an increment, passes each through
 * its own RateLimiter, and recombines the limited values into mean, gradient and curvature. When
 * no limiter alters its sample, the recombination undoes the split: mean equals p_samples,
 * curvature equals p_base and gradient is about p_increment. Getters return the values from the
 * last update, and reset zeroes them and resets each limiter.
 */
package app.vehicle.tire;

public final class ServoMixer
{
  private float[] samples;
  private float[] values;
  RateLimiter[] filters;
  private float mean, gradient, curvature;
  int counterA = 0, counterB = 0;
  
  public ServoMixer(float p_deltaA, float p_deltaB, float p_deltaC)
  {
    samples = new float[3];
    values = new float[3];
    filters = new RateLimiter[3];
    for(int i = 0; i < 3; i++)
    {
      filters[i] = new RateLimiter(p_deltaA, p_deltaB, p_deltaC);
    }
    reset();
  }
  
  public final void reset()
  {
    mean = 0f;
    gradient = 0f;
    curvature = 0f;
    for(int i = 0; i < 3; i++) filters[i].reset();
  }
  
  public final void update(float p_samples, float p_base, float p_increment)
  {
    samples[0] = p_samples - 0.5f * p_base;
    samples[1] = p_samples - 0.4330127f * p_increment + 0.25f * p_base;
    samples[2] = p_samples + 0.4330127f * p_increment + 0.25f * p_base;
    for(int i = 0; i < 3; i++)
    {
      values[i] = filters[i].limit(samples[i]);
    }
    mean = (1.0f / 3.0f) * values[0] + (1.0f / 3.0f) * values[1] + (1.0f / 3.0f) * values[2];
    gradient = -1.1547f * values[1] + 1.1547f * values[2];
    curvature = (-4.0f / 3.0f) * values[0] + (2.0f / 3.0f) * values[1] + (2.0f / 3.0f) * values[2];
  }

  public final float getMean(){ return mean; }
  public final float getCurvature(){ return curvature; }
  public final float getGradient(){ return gradient; }
}
