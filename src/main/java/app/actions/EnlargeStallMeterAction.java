/*
 * Enlarges the stall meter by a fine or coarse step, once per event or again and again while its
 * input stays set.
 */
package app.actions;

import app.sound.StallMeter;

public final class EnlargeStallMeterAction extends Action {
  public EnlargeStallMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "enlargeStallMeter";
  }

  @Override
  public final void execute(int mode) {
    // 1.0101 is about 1/0.99 and 1.111111 about 1/0.9, so each step undoes one shrink step.
    if (mode == 0) {
      StallMeter.getInstance();
      StallMeter.scale(1.0101f);
    } else {
      StallMeter.getInstance();
      StallMeter.scale(1.111111f);
    }
  }
}
