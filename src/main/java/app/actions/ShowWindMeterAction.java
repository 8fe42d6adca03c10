package app.actions;

import app.sound.WindMeter;

public final class ShowWindMeterAction extends Action {
  public ShowWindMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showWindMeter";
  }

  /**
   * Mode is ignored; shows the display held by WindMeter on its next update.
   */
  @Override
  public final void execute(int mode) {
    WindMeter.showSoon();
  }
}
