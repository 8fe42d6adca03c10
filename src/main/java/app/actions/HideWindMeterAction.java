package app.actions;

import app.sound.WindMeter;

public final class HideWindMeterAction extends Action {
  public HideWindMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideWindMeter";
  }

  /**
   * Mode is ignored; hides the display held by WindMeter.
   */
  @Override
  public final void execute(int mode) {
    WindMeter.requestHide();
  }
}
