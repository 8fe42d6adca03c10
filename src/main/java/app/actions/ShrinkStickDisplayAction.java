/*
 * Action that scales the stick display by 0.99 for mode 0 and by 0.9 otherwise;
 * EnlargeStickDisplayAction's factors roughly undo these.
 */
package app.actions;

import app.sound.StickDisplay;

public final class ShrinkStickDisplayAction extends Action {
  public ShrinkStickDisplayAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "shrinkStickDisplay";
  }

  @Override
  public final void execute(int mode) {
    if (mode == 0)
      StickDisplay.getInstance().scale(.99f);
    else
      StickDisplay.getInstance().scale(.9f);
  }
}
