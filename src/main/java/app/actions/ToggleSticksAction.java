package app.actions;

import app.sound.StickDisplay;

public final class ToggleSticksAction extends Action {
  public ToggleSticksAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSticks";
  }

  /**
   * Mode is ignored; each call shows or hides the stick display.
   */
  @Override
  public final void execute(int mode) {
    StickDisplay.getInstance().toggle();
  }
}
