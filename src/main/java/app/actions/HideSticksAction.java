/*
 * Action that ignores its mode and calls hide on the shared StickDisplay instance.
 */
package app.actions;

import app.sound.StickDisplay;

public final class HideSticksAction extends Action {
  public HideSticksAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideSticks";
  }

  @Override
  public final void execute(int mode) {
    StickDisplay.getInstance().hide();
  }
}
