package app.actions;

import app.sound.WindMeter;

public final class ToggleWindMeterAction extends Action {
  public ToggleWindMeterAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleWindMeter";
  }

  /**
   * Mode is ignored; WindMeter shows or hides its display on its next update.
   */
  @Override
  public final void execute(int mode) {
    WindMeter.toggle();
  }
}
