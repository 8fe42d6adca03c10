/*
 * Action that scales the slip meter by 1.0101 (about 1/0.99) for mode 0 and by 1.111111 (about
 * 1/0.9) otherwise.
 */
package app.actions;

import app.sound.SlipMeter;

public final class EnlargeSlipMeterAction extends Action {
  public EnlargeSlipMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "enlargeSlipMeter";
  }

  @Override
  public final void execute(int mode) {
    if (mode == 0) {
      SlipMeter.getInstance();
      SlipMeter.scale(1.0101f);
    } else {
      SlipMeter.getInstance();
      SlipMeter.scale(1.111111f);
    }
  }
}
