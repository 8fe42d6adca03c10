package app.actions;

import app.sound.EffectController;

public final class ToggleWindMeterAction extends Action {
  public ToggleWindMeterAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleWindMeter";
  }

  /**
   * Mode is ignored; EffectController shows or hides its display on its next update.
   */
  @Override
  public final void execute(int mode) {
    EffectController.requestReset();
  }
}
