/*
 * Action named "StorePos" that calls the application's storePosition; indexOfAction compares
 * exactly, so configured names must use this spelling.
 */
package app.actions;

public final class StorePosAction extends Action {
  public StorePosAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "StorePos";
  }

  @Override
  public final void execute(int mode) {
    application.storePosition();
  }
}
