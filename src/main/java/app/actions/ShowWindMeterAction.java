package app.actions;

import app.sound.EffectController;

public final class ShowWindMeterAction extends Action {
  public ShowWindMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showWindMeter";
  }

  /**
   * Mode is ignored; shows the display held by EffectController on its next update.
   */
  @Override
  public final void execute(int mode) {
    EffectController.showSoon();
  }
}
