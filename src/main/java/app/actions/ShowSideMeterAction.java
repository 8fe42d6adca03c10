/*
 * Action that ignores its mode, calls SideMeter.getInstance without using the result, and then
 * calls the static show.
 */
package app.actions;

import app.sound.SideMeter;

public final class ShowSideMeterAction extends Action {
  public ShowSideMeterAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showSideMeter";
  }

  @Override
  public final void execute(int mode) {
    SideMeter.getInstance();
    SideMeter.show();
  }
}
