/*
 * Action that ignores its mode and asks the shared SelectionManager to show the scene selection.
 */
package app.actions;

import app.selection.SelectionManager;

public final class SceneSelectionAction extends Action {
  public SceneSelectionAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "sceneSelection";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().showSceneSelection();
  }
}
