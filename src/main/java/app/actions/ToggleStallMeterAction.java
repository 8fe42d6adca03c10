/*
 * Action that ignores its mode, calls StallMeter.getInstance without using the result, and then
 * calls the static toggle.
 */
package app.actions;

import app.sound.StallMeter;

public final class ToggleStallMeterAction extends Action {
  public ToggleStallMeterAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleStallMeter";
  }

  @Override
  public final void execute(int mode) {
    StallMeter.getInstance();
    StallMeter.toggle();
  }
}
