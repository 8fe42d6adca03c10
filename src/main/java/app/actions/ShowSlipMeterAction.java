/*
 * Shows the slip meter whatever the mode; being continuous only, it may run again and again while
 * its input stays set.
 */
package app.actions;

import app.sound.SlipMeter;

public final class ShowSlipMeterAction extends Action {
  public ShowSlipMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showSlipMeter";
  }

  @Override
  public final void execute(int mode) {
    SlipMeter.getInstance();
    SlipMeter.show();
  }
}
