/*
 * Action that ignores its mode and calls toggleWind on the shared WindController.
 */
package app.actions;

import app.sound.WindController;

public final class ToggleWindAction extends Action {
  public ToggleWindAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleWind";
  }

  @Override
  public final void execute(int mode) {
    WindController.getInstance().toggleWind();
  }
}
