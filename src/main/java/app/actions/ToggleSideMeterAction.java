/*
 * Shows or hides the side meter once per event, whatever the mode; being discrete only, holding
 * the input does not repeat it.
 */
package app.actions;

import app.sound.SideMeter;

public final class ToggleSideMeterAction extends Action {
  public ToggleSideMeterAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSideMeter";
  }

  @Override
  public final void execute(int mode) {
    SideMeter.getInstance();
    SideMeter.toggle();
  }
}
