package app.actions;

import app.heli.engine.system.World;
import app.i18n.LocaleManager;

/**
 * Base of all actions. A discrete action runs once per event (a key press or a switch change); a
 * continuous one may run again and again while its input stays set.
 */
public abstract class Action {
  private final boolean discrete;
  private final boolean continuous;

  protected World application;

  public Action(boolean discrete, boolean continuous) {
    this.discrete = discrete;
    this.continuous = continuous;
  }

  public final boolean isDiscrete() {
    return discrete;
  }

  public final boolean isContinuous() {
    return continuous;
  }

  public final void setApplication(World application) {
    this.application = application;
  }

  /**
   * The label the discrete-name list shows, read from MessagesBundle under the action's name.
   */
  public String getLabel() {
    return LocaleManager.getInstance().getBundle().getString(getName());
  }

  public abstract String getName();

  /**
   * Mode 0 is the fine step, any other mode the coarse one, where an action tells them apart.
   */
  public abstract void execute(int mode);
}
