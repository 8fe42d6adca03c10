/*
 * Hides the side meter whatever the mode; it is continuous only, so it may run again while its
 * input stays set.
 */
package app.actions;

import app.sound.SideMeter;

public final class HideSideMeterAction extends Action {
  public HideSideMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideSideMeter";
  }

  @Override
  public final void execute(int mode) {
    SideMeter.getInstance();
    SideMeter.hide();
  }
}
