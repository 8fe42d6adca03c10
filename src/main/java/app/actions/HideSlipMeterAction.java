/*
 * Action that ignores its mode, calls SlipMeter.getInstance without using the result, and then
 * calls the static hide.
 */
package app.actions;

import app.sound.SlipMeter;

public final class HideSlipMeterAction extends Action {
  public HideSlipMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideSlipMeter";
  }

  @Override
  public final void execute(int mode) {
    SlipMeter.getInstance();
    SlipMeter.hide();
  }
}
