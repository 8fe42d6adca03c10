/*
 * Hides the stall meter whatever the mode, after obtaining the shared instance; it is continuous
 * only, never run once per event.
 */
package app.actions;

import app.sound.StallMeter;

public final class HideStallMeterAction extends Action {
  public HideStallMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideStallMeter";
  }

  @Override
  public final void execute(int mode) {
    StallMeter.getInstance();
    StallMeter.hide();
  }
}
