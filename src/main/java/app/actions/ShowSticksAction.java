package app.actions;

import app.sound.StickDisplay;

public final class ShowSticksAction extends Action {
  public ShowSticksAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showSticks";
  }

  /**
   * Mode is ignored; this always shows the stick display instead of toggling.
   */
  @Override
  public final void execute(int mode) {
    StickDisplay.getInstance().show();
  }
}
