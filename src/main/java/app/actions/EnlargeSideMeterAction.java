/*
 * Action that scales the side meter by 1.0101 (about 1/0.99) for mode 0 and by 1.111111 (about
 * 1/0.9) otherwise.
 */
package app.actions;

import app.sound.SideMeter;

public final class EnlargeSideMeterAction extends Action {
  public EnlargeSideMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "enlargeSideMeter";
  }

  @Override
  public final void execute(int mode) {
    if (mode == 0) {
      SideMeter.getInstance();
      SideMeter.scale(1.0101f);
    } else {
      SideMeter.getInstance();
      SideMeter.scale(1.111111f);
    }
  }
}
