/*
 * Shrinks the wind meter by a fine or coarse step through WindMeter's static scale, without
 * obtaining an instance first.
 */
package app.actions;

import app.sound.WindMeter;

public final class ShrinkWindMeterAction extends Action {
  public ShrinkWindMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "shrinkWindMeter";
  }

  @Override
  public final void execute(int mode) {
    // Mode 0 scales by 0.99, others by 0.9; ten fine steps give about 0.904.
    if (mode == 0)
      WindMeter.scale(.99f);
    else
      WindMeter.scale(.9f);
  }
}
