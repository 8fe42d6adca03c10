package app.actions;

import app.view.ViewManager;

public final class ZoomInAction extends Action {
  public ZoomInAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "zoomIn";
  }

  /**
   * Like toggleView, this passes the mode on to the view manager: 0 for the fine step, others
   * for the coarse one.
   */
  @Override
  public final void execute(int mode) {
    ViewManager.getInstance().zoomIn(mode);
  }
}
