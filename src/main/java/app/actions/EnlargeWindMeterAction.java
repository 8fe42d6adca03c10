/*
 * Action that calls the static WindMeter.scale with 1.0101 when the mode is 0 and with 1.111111
 * for any other mode.
 */
package app.actions;

import app.sound.WindMeter;

public final class EnlargeWindMeterAction extends Action {
  public EnlargeWindMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "enlargeWindMeter";
  }

  @Override
  public final void execute(int mode) {
    if (mode == 0)
      WindMeter.scale(1.0101f);
    else
      WindMeter.scale(1.111111f);
  }
}
