/*
 * Action that ignores its mode, calls StallMeter.getInstance without using the result, and then
 * calls the static show.
 */
package app.actions;

import app.sound.StallMeter;

public final class ShowStallMeterAction extends Action {
  public ShowStallMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showStallMeter";
  }

  @Override
  public final void execute(int mode) {
    StallMeter.getInstance();
    StallMeter.show();
  }
}
