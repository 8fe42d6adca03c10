package app.actions;

import app.sound.SideMeter;

public final class ShrinkSideMeterAction extends Action {
  public ShrinkSideMeterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "shrinkSideMeter";
  }

  /**
   * Mode 0 scales by 0.99 and other modes by 0.9, after obtaining the instance; the enlarge
   * factors roughly undo these.
   */
  @Override
  public final void execute(int mode) {
    if (mode == 0) {
      SideMeter.getInstance();
      SideMeter.scale(.99f);
    } else {
      SideMeter.getInstance();
      SideMeter.scale(.9f);
    }
  }
}
