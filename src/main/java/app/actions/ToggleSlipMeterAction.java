/*
 * Action that ignores its mode, calls SlipMeter.getInstance without using the result, and then
 * calls the static toggle.
 */
package app.actions;

import app.sound.SlipMeter;

public final class ToggleSlipMeterAction extends Action {
  public ToggleSlipMeterAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSlipMeter";
  }

  @Override
  public final void execute(int mode) {
    SlipMeter.getInstance();
    SlipMeter.toggle();
  }
}
