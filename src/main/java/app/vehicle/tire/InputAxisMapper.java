/*
 * Turns stick positions into flight-control outputs. Each update call, once a transmitter is set
 * and while not frozen, picks a switch state from InputManager or AutoRotationController and maps
 * it to a table row. For pitch, roll, nick and yaw it then either reads the transmitter and maps
 * forward through curve, shaping, dead band and expo, or takes the InputManager value, clamps it,
 * uses it directly and writes the inverse mapping back to the transmitter. loadConfig turns
 * percent settings into the fractions and tangents those maps use, and the getters expose the
 * results.
 */
package app.vehicle.tire;

import app.vehicle.AutoRotationController;
import app.input.Transmitter;
import app.training.panels.InputManager;

import org.openmali.FastMath;

/**
 * Maps transmitter axes through per-state curves and deadzones into outputs. In direct or curve mode
 * it reads InputManager and writes the inverse mapping back to the transmitter.
 */
public final class InputAxisMapper
{
  /**
   * pitch, roll, outputB, nick, outputD and yawRate are the results update writes and reset
   * clears; initialScale is scale as given to the constructor and bounds the InputManager pitch.
   */
  private float initialScale, pitch, scale, roll, outputB, nick, outputD, yawRate, accumulator, maxYawRate;
  private Transmitter transmitter;
  /**
   * One five-point curve per table row, as fractions, so a setting of 100 becomes 1.0; update
   * picks the row by stateA.
   */
  private float[][] pitchTable = new float[3][5], throttleTable = new float[3][5];
  /**
   * Dual rate fractions, e.g. 50 percent gives 0.5; they serve as the output limit of
   * applyDeadzone and bound InputManager roll and nick.
   */
  private float[] rollLimit = new float[3], nickLimit = new float[3], yawLimit = new float[3];
  /**
   * Tangents of the expo angle, from 0 for expo 0 up to 1 for expo 100.
   */
  private float[] rollCurve = new float[3], nickCurve = new float[3], yawCurve = new float[3];
  private float[] rollDeadzone = new float[3], nickDeadzone = new float[3], yawDeadzone = new float[3];
  /**
   * Raw percent settings as copied by loadConfig; the float arrays above are derived from them.
   */
  private int[][] pitchCurves = new int[3][5], throttleCurves = new int[3][5];
  private int[] rollExpo = new int[3], rollDualRate = new int[3], rollDeadBand = new int[3], nickExpo = new int[3], nickDualRate = new int[3], nickDeadBand = new int[3], yawExpo = new int[3], yawDualRate = new int[3], yawDeadBand = new int[3];
  private float centerA, halfRangeA, centerC, halfRangeC, centerB, halfRangeB, centerD, halfRangeD;
  private boolean useTrainingPitch = false, useTrainingYaw = false, useTrainingRoll = false, useTrainingNick = false, useTrainingSwitch = false;
  /**
   * switchState holds the last switch value, stateA and stateB are row indices 0 to 2 set from it,
   * and the shape fields hold shapeByKind kinds, 0 meaning pass-through.
   */
  private int switchState, stateA = 0, stateB = 0, yawShape = 0, rollShape = 0, nickShape = 0;
  /**
   * Maps a curve value of -1 to 1 onto 0 to 1, and is 0 in auto rotation.
   */
  private float throttle;
  private boolean frozen;

  public InputAxisMapper(float p_scale, float[] p_rangeA, float[] p_rangeC, float[] p_rangeB, float[] p_rangeD,
			 float p_maxYawRate, int[][] p_pitchCurves, int[][] p_throttleCurves, int[] p_rollExpo, int[] p_rollDualRate, int[] p_rollDeadBand,
			 int[] p_nickExpo, int[] p_nickDualRate, int[] p_nickDeadBand, int[] p_yawExpo, int[] p_yawDualRate, int[] p_yawDeadBand, float p_deltaA)
  {
    accumulator = 0;
    scale = p_scale;
    // A range {-2, 6} gives center 2 and half range 4, so an axis value of -1 to 1 spans the whole
    // range in update.
    centerA = 0.5f * (p_rangeA[0] + p_rangeA[1]);
    halfRangeA = 0.5f * (p_rangeA[1] - p_rangeA[0]);
    centerB = 0.5f * (p_rangeB[0] + p_rangeB[1]);
    halfRangeB = 0.5f * (p_rangeB[1] - p_rangeB[0]);
    centerC = 0.5f * (p_rangeC[0] + p_rangeC[1]);
    halfRangeC = 0.5f * (p_rangeC[1] - p_rangeC[0]);
    centerD = 0.5f * (p_rangeD[0] + p_rangeD[1]);
    halfRangeD = 0.5f * (p_rangeD[1] - p_rangeD[0]);
    maxYawRate = p_maxYawRate;
    // Reads three entries of each expo, dual rate and dead band array and 3×5 of each curve, so
    // shorter arrays throw.
    loadConfig(p_rollExpo, p_rollDualRate, p_rollDeadBand, p_nickExpo, p_nickDualRate, p_nickDeadBand, p_yawExpo, p_yawDualRate, p_yawDeadBand, p_pitchCurves, p_throttleCurves);
    initialScale = scale;
    reset();
  }
  
  public final void loadConfig(int[] p_rollExpo, int[] p_rollDualRate, int[] p_rollDeadBand, int[] p_nickExpo, int[] p_nickDualRate, int[] p_nickDeadBand, int[] p_yawExpo, int[] p_yawDualRate, int[] p_yawDeadBand, int[][] p_pitchCurves, int[][] p_throttleCurves)
  {
    // Copies element by element, so the caller's arrays can change afterwards without effect; the
    // derived arrays are rebuilt only by another call here.
    for(int i = 0; i < 3; i++)
    {
      rollExpo[i] = p_rollExpo[i];
      rollDualRate[i] = p_rollDualRate[i];
      rollDeadBand[i] = p_rollDeadBand[i];
      nickExpo[i] = p_nickExpo[i];
      nickDualRate[i] = p_nickDualRate[i];
      nickDeadBand[i] = p_nickDeadBand[i];
      yawExpo[i] = p_yawExpo[i];
      yawDualRate[i] = p_yawDualRate[i];
      yawDeadBand[i] = p_yawDeadBand[i];
      for(int j = 0; j < 5; j++)
      {
        pitchCurves[i][j] = p_pitchCurves[i][j];
        throttleCurves[i][j] = p_throttleCurves[i][j];
      }
    }
    for(int i = 0; i < 3; i++)
    {
      // Percent to fraction: dual rate 80 gives limit 0.8, and dead band 10 gives 0.1.
      rollLimit[i] = rollDualRate[i] / 100.0f;
      nickLimit[i] = nickDualRate[i] / 100.0f;
      yawLimit[i] = yawDualRate[i] / 100.0f;
      rollDeadzone[i] = rollDeadBand[i] / 100.0f;
      nickDeadzone[i] = nickDeadBand[i] / 100.0f;
      yawDeadzone[i] = yawDeadBand[i] / 100.0f;
      // 0 to 100 percent maps to an angle of 0 to π/4, so the tangent runs 0 to 1. These tangents
      // are passed as the curve argument of applyDeadzone, and the dead band fractions as its
      // deadzone.
      float l_angle = 3.1415927f * rollExpo[i] * 0.25f * 0.01f;
      // Expo 50 gives angle π/8 and a tangent of about 0.414.
      rollCurve[i] = FastMath.tan(l_angle);
      l_angle = 3.1415927f * nickExpo[i] * 0.25f * 0.01f;
      nickCurve[i] = FastMath.tan(l_angle);
      l_angle = 3.1415927f * yawExpo[i] * 0.25f * 0.01f;
      yawCurve[i] = FastMath.tan(l_angle);
      for(int j = 0; j < 5; j++)
      {
        pitchTable[i][j] = 0.01f * pitchCurves[i][j];
        throttleTable[i][j] = 0.01f * throttleCurves[i][j];
      }
    }
  }
 
  public final void reset()
  {
    // Clears outputs and unfreezes, while switchState, stateA, stateB and throttle are kept.
    roll = outputB = nick = outputD = yawRate = pitch = 0;
    frozen = false;
  }
  
  /**
   * Clamps the stick to ±1, removes the dead band and stretches the rest back to ±1, bends the
   * magnitude with the expo curve, then scales by p_limit. With dead band 0.1, an input of 0.55
   * becomes 0.45 / 0.9 = 0.5.
   */
  private static float applyDeadzone(float p_x, float p_limit, float p_curve, float p_deadzone)
  {
    if(p_x > 1.0) p_x = 1.0f;
    if(p_x < -1.0) p_x = -1.0f;
    if(p_x > 0) p_x = (p_x > p_deadzone) ? (p_x - p_deadzone) / (1.0f -  p_deadzone) : 0;
    else p_x = (p_x < -p_deadzone) ? (p_x + p_deadzone) / (1.0f -  p_deadzone) : 0;
    float l_mapped;
    // Zero expo stays linear and avoids dividing by p_curve. The curve keeps 0 at 0 and 1 at 1;
    // with p_curve 1 an input of 0.5 maps to about 0.086, flattening the center.
    if(Math.abs(p_curve) > 0.0f)
    {
      float l_base = Math.abs(p_x);
      l_mapped = 1.0f - l_base + (1.0f / p_curve) * (1.0f - FastMath.sqrt(1.0f - 2.0f * p_curve * (((l_base * 2.0f) - 1.0f) - (0.5f * p_curve))));
      // The curve works on magnitude, so the sign is restored here.
      if(p_x < 0) l_mapped = -l_mapped;
    }
    else l_mapped = p_x;
    return p_limit * l_mapped;
  }
  
  /**
   * Applies the same curve with no dead band, p_deadzone percent as output limit and p_levels
   * percent as expo. With p_deadzone 80 and p_levels 0, a sensitivity of 0.5 gives 0.4.
   */
  public static float scaledDeadzone(float p_sensitivity, int p_deadzone, int p_levels, int p_damping)
  {
    float
    l_limit = 0.01f * p_deadzone,
    l_curve = 3.1415927f * p_levels * 0.25f * 0.01f;
    return applyDeadzone(p_sensitivity, l_limit, FastMath.tan(l_curve), 0.0f);
  }
  
  /**
   * Runs applyDeadzone backwards: divides out p_limit, which must be nonzero, clamps to ±1,
   * applies the curve with the expo negated, then pushes the result out past the dead band. With
   * limit 0.5, dead band 0.1 and zero expo, 0.25 becomes 0.5 and then 0.1 + 0.5 × 0.9 = 0.55,
   * which applyDeadzone maps back to 0.25.
   */
  private static float applyInverseDeadzone(float p_x, float p_limit, float p_curve, float p_deadzone)
  {
    p_x /= p_limit;
    if(p_x > 1.0) p_x = 1.0f;
    if(p_x < -1.0) p_x = -1.0f;
    float l_mapped;
    if(Math.abs(-p_curve) > 0.0f)
    {
      float l_base = Math.abs(p_x);
      // Negating the expo bends the other way: with curve 1, 0.5 maps to about 0.914 here, which
      // the forward curve maps back to 0.5.
      l_mapped = 1.0f - l_base + (1.0f / -p_curve) * (1.0f - FastMath.sqrt(1.0f - 2.0f * -p_curve * (((l_base * 2.0f) - 1.0f) - (0.5f * -p_curve))));
      if(p_x < 0) l_mapped = -l_mapped;
    }
    else l_mapped = p_x;
    return (l_mapped > 0) ? p_deadzone + l_mapped * (1.0f - p_deadzone) : -p_deadzone + l_mapped * (1.0f - p_deadzone);
  }

  public final void setTransmitter(Transmitter p_actuator){ transmitter = p_actuator; }
  
  public final void freeze(){ frozen = true; }
  public final void unfreeze(){ frozen = false; }
  
  /**
   * Linear interpolation over five points at inputs -1, -0.5, 0, 0.5 and 1. With table {0, 0.25,
   * 0.5, 0.75, 1}, input 0.25 gives 0.5 + 0.5 × 0.25 = 0.625. Inputs past ±1 extend the end
   * segments.
   */
  private static float curveForward(float p_x, float[] p_curve)
  {
    float l_result;
    if(p_x >= 0.5f) l_result = p_curve[3] + 2 * (p_x - 0.5f) * (p_curve[4] - p_curve[3]);
    else if(p_x >= 0.0f) l_result = p_curve[2] + (2 * p_x) * (p_curve[3] - p_curve[2]);
    else if(p_x >= -0.5f) l_result = p_curve[1] + (2 * (p_x + 0.5f)) * (p_curve[2] - p_curve[1]);
    else l_result = p_curve[0] + (2 * (p_x + 1.0f)) * (p_curve[1] - p_curve[0]);
    return l_result;
  }
  
  /**
   * Inverse of curveForward for ascending tables. Inputs below p[0] return -1, and inputs from
   * p[4] on return 1.
   */
  private static float curveInverse(float p_input, float[] p_curve)
  {
    // A segment with equal ends fails the strict range test and is skipped, so no division by zero
    // occurs; input 0.625 on the table {0, 0.25, 0.5, 0.75, 1} gives 0.25.
    float l_result = (p_input < p_curve[0]) ? -1.0f : 1.0f;
    if(p_input >= p_curve[3] && p_input < p_curve[4]) l_result = 0.5f + 0.5f * (p_input - p_curve[3]) / (p_curve[4] - p_curve[3]);
    else if(p_input >= p_curve[2] && p_input < p_curve[3]) l_result = (0.5f * (p_input - p_curve[2]) / (p_curve[3] - p_curve[2]));
    else if(p_input >= p_curve[1] && p_input < p_curve[2]) l_result = -0.5f + 0.5f * (p_input - p_curve[1]) / (p_curve[2] - p_curve[1]);
    else if(p_input >= p_curve[0] && p_input < p_curve[1]) l_result = -1.0f + 0.5f * (p_input - p_curve[0]) / (p_curve[1] - p_curve[0]);
    return l_result;
  }
  
  public final void update(boolean p_byThrottleCurve)
  {
    // Without a transmitter, or while frozen, all outputs keep their last values.
    if(transmitter == null) return;
    else if(frozen) return;
    else
    {
      // The training switch replaces the transmitter switch when enabled; otherwise the controller
      // must be updated before its state is read.
      if(useTrainingSwitch) switchState = InputManager.getInstance().getSwitchState();
      else
      {
        AutoRotationController.update(transmitter);
        switchState = AutoRotationController.getState();
      }
      // HOLD uses row 2, NORMAL row 0 and IDLE_UP row 1; any other state sets stateA 0 and stateB
      // 2. Every table below is indexed by stateA, and stateB is only exposed by getStateB.
      switch(switchState)
      {
        case AutoRotationController.HOLD:
        {
          stateA = stateB = 2;
          break;
        }
        case AutoRotationController.NORMAL:
        {
          stateA = stateB = 0;
          break;
        }
	case AutoRotationController.IDLE_UP:
        {
          stateA = stateB = 1;
          break;
        }
        default:
        {
          stateA = 0;
          stateB = 2;
          break;
        }
      }
      float l_input = 1;
      // The InputManager pedal, clamped to ±initialScale and normalized to [-1, 1], is run back
      // through the curve and written to the transmitter.
      if(useTrainingPitch)
      {
	pitch = InputManager.getInstance().getPitch();
        if(pitch > initialScale) pitch = initialScale;
        if(pitch < -initialScale) pitch = -initialScale;
        // initialScale must be nonzero here; a pedal of half initialScale gives 0.5.
        l_input = pitch / initialScale;
        // p_byThrottleCurve only chooses which table is inverted; the forward path below always
        // uses the pitch table for pitch.
        if(p_byThrottleCurve) transmitter.setPitch(curveInverse(l_input, throttleTable[stateA]));
        else transmitter.setPitch(curveInverse(l_input, pitchTable[stateA]));
      }
      else
      {
        l_input = transmitter.getPitch();
        // On the forward path, pitch is the curve value times scale.
        pitch = 0.0f + curveForward(l_input, pitchTable[stateA]) * scale;
      }
      // Read after any write above, so throttle follows the current pedal.
      l_input = transmitter.getPitch();
      // AUTO_ROTATION forces throttle to 0; otherwise a curve value of 0 gives throttle 0.5.
      if(switchState == AutoRotationController.AUTO_ROTATION) throttle = 0.0f;
      else throttle = 0.5f * (1.0f + curveForward(l_input, throttleTable[stateA]));
      float l_roll = 0.0f;
      if(useTrainingRoll)
      {
        l_roll = InputManager.getInstance().getRoll();
        if(l_roll > rollLimit[stateA]) l_roll = rollLimit[stateA];
        if(l_roll < -rollLimit[stateA]) l_roll = -rollLimit[stateA];
        // The clamped value itself becomes l_roll below, while the transmitter receives its
        // inverse mapping.
        transmitter.setRoll(applyInverseDeadzone(l_roll, rollLimit[stateA], rollCurve[stateA], rollDeadzone[stateA]));
      }
      else
      {
        l_input = transmitter.getRoll();
	// Shaping runs before the dead band and expo, so any kind other than 0 also clamps to ±1
	// first.
	l_roll = shapeByKind(rollShape, l_input);
        l_roll = applyDeadzone(l_roll, rollLimit[stateA], rollCurve[stateA], rollDeadzone[stateA]);
      }
      // l_roll is already scaled by rollLimit, so it reaches ±1 only at full dual rate; with
      // center 2, half range 4 and l_roll 0.5, roll is 4. outputB takes the same value through its
      // own range.
      roll = centerA + l_roll * halfRangeA;
      outputB = centerC + l_roll * halfRangeC;
      float l_nick = 0.0f;
      if(useTrainingNick)
      {
        l_nick = InputManager.getInstance().getNick();
        if(l_nick > nickLimit[stateA]) l_nick = nickLimit[stateA];
        if(l_nick < -nickLimit[stateA]) l_nick = -nickLimit[stateA];
        transmitter.setNick(applyInverseDeadzone(l_nick, nickLimit[stateA], nickCurve[stateA], nickDeadzone[stateA]));
      }
      else
      {
        l_input = transmitter.getNick();
	l_nick = shapeByKind(nickShape, l_input);
        l_nick = applyDeadzone(l_nick, nickLimit[stateA], nickCurve[stateA], nickDeadzone[stateA]);
      }
      // nick and outputD share l_nick the same way roll and outputB share l_roll.
      nick = centerB + l_nick * halfRangeB;
      outputD = centerD + l_nick * halfRangeD;
      if(useTrainingYaw)
      {
        yawRate = InputManager.getInstance().getYaw();
        // Here the bound is in rate units, not a dual rate fraction.
        if(yawRate > maxYawRate) yawRate = maxYawRate;
        if(yawRate < -maxYawRate) yawRate = -maxYawRate;
        // maxYawRate must be nonzero, since the yaw rate is normalized by it here and scaled back
        // by it below.
        transmitter.setYaw(applyInverseDeadzone(yawRate / maxYawRate, yawLimit[stateA], yawCurve[stateA], yawDeadzone[stateA]));
      }
      else
      {
        l_input = transmitter.getYaw();
	l_input = shapeByKind(yawShape, l_input);
	l_input = applyDeadzone(l_input, yawLimit[stateA], yawCurve[stateA], yawDeadzone[stateA]);
        // applyDeadzone has already applied the yaw dual rate, so with dual rate 50 a full stick
        // gives half of maxYawRate.
        yawRate = l_input * maxYawRate;
      }
    }
  }

  public final float getPitch(){ return pitch; }
  public final float getRoll(){ return roll; }
  public final float getOutputB(){ return outputB; }
  public final float getNick(){ return nick; }
  public final float getOutputD(){ return outputD; }
  public final float getYawRate(){ return yawRate; }
  /**
   * These getters return the internal arrays themselves; editing them changes the raw settings but
   * not the derived tables until loadConfig runs.
   */
  public final int[][] getPitchCurves(){ return pitchCurves; }
  public final int[][] getThrottleCurves(){ return throttleCurves; }
  public final int[] getRollExpo(){ return rollExpo; }
  public final int[] getRollDualRate(){ return rollDualRate; }
  public final int[] getRollDeadBand(){ return rollDeadBand; }
  public final int[] getNickExpo(){ return nickExpo; }
  public final int[] getNickDualRate(){ return nickDualRate; }
  public final int[] getNickDeadBand(){ return nickDeadBand; }
  public final int[] getYawExpo(){ return yawExpo; }
  public final int[] getYawDualRate(){ return yawDualRate; }
  public final int[] getYawDeadBand(){ return yawDeadBand; }
  public final Transmitter getTransmitter(){ return transmitter; }
  
  public final void setUseTrainingPitch(boolean p_enable){ useTrainingPitch = p_enable; }
  public final void setUseTrainingYaw(boolean p_enable){ useTrainingYaw = p_enable; }
  public final void setUseTrainingRoll(boolean p_enable){ useTrainingRoll = p_enable; }
  public final void setUseTrainingNick(boolean p_enable){ useTrainingNick = p_enable; }
  public final void setUseTrainingSwitch(boolean p_enable){ useTrainingSwitch = p_enable; }
  public final int getSwitchState(){ return switchState; }
  public final float getThrottle(){ return throttle; }

  public final int getStateA(){ return stateA; }
  public final int getStateB(){ return stateB; }
  /**
   * Same forward mapping as update, for any row; p_state must be 0 to 2.
   */
  public final float evaluatePitch(float p_input, int p_state){ return 0.0f + curveForward(p_input, pitchTable[p_state]) * scale; }
  public final float evaluateThrottle(float p_input, int p_state){ return 0.5f * (1.0f + curveForward(p_input, throttleTable[p_state])); }

  /**
   * Kind 0 returns the input untouched, and other kinds clamp to ±1 first. Kind 2 and kinds 3 and
   * 4 apply fixed sums of x and sines of multiples of x; every term is odd, so y(-x) = -y(x) and 0
   * maps to 0. Kind 1 and unknown kinds return the clamped value.
   */
  private static float shapeByKind(int p_kind, float p_value)
  {
    if(p_kind == 0) return p_value;
    float x = p_value;
    if(x > 1.0f) x = 1.0f;
    else if(x < -1.0f) x = -1.0f;
    float y = x;
    switch(p_kind)
    {
      case 2:
      {
        final float s1 = FastMath.sin(x * 1.5707964f);
        final float s2 = FastMath.sin(x * 3.1415927f);
        final float s3 = FastMath.sin(x * 3.0f * 1.5707964f);
        y = -14.720355f * x + 16.367338f * s1 - 4.282169f * s2 + 0.64608425f * s3;
        break;
      }
      case 3:
      {
        final float s1 = FastMath.sin(x * 1.5707964f);
        final float s2 = FastMath.sin(x * 3.1415927f);
        final float s3 = FastMath.sin(x * 3.0f * 1.5707964f);
      }
      //falls through to the shape of kind 4
      case 4:
      {
        final float s1 = FastMath.sin(x * 1.5707964f);
        final float s2 = FastMath.sin(x * 3.1415927f);
        final float s3 = FastMath.sin(x * 3.0f * 1.5707964f);
        y = 8.731643f * x - 8.381564f * s1 + 2.479452f * s2 - 0.55969125f * s3;
        break;
      }
      default: break;
    }
    return y;
  }

  public final void setYawShape(int p_type){ yawShape = p_type; }

  /**
   * Roll and nick always share one shaping kind, while yaw has its own.
   */
  public final void setCyclicShape(int p_type) { nickShape = rollShape = p_type; }

  public final void setMaxYawRate(float p_maxYawRate){ maxYawRate = p_maxYawRate; }
}
