package app.actions;

import app.sound.StallMeter;

public final class ShrinkStallMeterAction extends Action {
  public ShrinkStallMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "shrinkStallMeter";
  }

  /**
   * Mode 0 scales by 0.99 and other modes by 0.9, after obtaining the instance; the enlarge
   * factors roughly undo these.
   */
  @Override
  public final void execute(int mode) {
    if (mode == 0) {
      StallMeter.getInstance();
      StallMeter.scale(.99f);
    } else {
      StallMeter.getInstance();
      StallMeter.scale(.9f);
    }
  }
}
