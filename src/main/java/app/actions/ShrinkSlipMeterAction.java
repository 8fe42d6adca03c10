package app.actions;

import app.sound.SlipMeter;

public final class ShrinkSlipMeterAction extends Action {
  public ShrinkSlipMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "shrinkSlipMeter";
  }

  /**
   * Mode 0 scales by 0.99 and other modes by 0.9, after obtaining the instance; the enlarge
   * factors roughly undo these.
   */
  @Override
  public final void execute(int mode) {
    if (mode == 0) {
      SlipMeter.getInstance();
      SlipMeter.scale(.99f);
    } else {
      SlipMeter.getInstance();
      SlipMeter.scale(.9f);
    }
  }
}
