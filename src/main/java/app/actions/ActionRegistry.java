/*
 * Builds the program's fixed list of actions, hands each one the World through setApplication, and
 * keeps index maps between an action's position in that list and its position in the discrete and
 * continuous sublists. The single shared registry comes from getInstance, and initialize must run
 * before any lookup, because every list and array stays null until then. Name lookups turn
 * configured names into action indices. The name arrays put "none" at slot 0, so array position p
 * stands for index p - 1. An action can be both discrete and continuous, and then it appears in
 * both sublists.
 */
package app.actions;

import app.heli.engine.system.World;

import java.util.Vector;

/**
 * Registry of all actions, with index maps for the continuous and the
 * discrete ones.
 */
public final class ActionRegistry {
  /**
   * All actions in registration order; an element's position here is the action index used by
   * every map below.
   */
  private Vector actions;
  /**
   * Maps a discrete index to the action index it stands for.
   */
  private int[] discreteActionIndices;
  /**
   * Maps an action index to its discrete index, or to -1 when that action is not discrete.
   */
  private int[] discreteIndexByAction;
  /**
   * Discrete actions in the same relative order as in actions; getDiscreteActionNames reads it.
   */
  private Vector discreteActions;
  private Vector continuousActions;
  /**
   * Maps a continuous index to the action index it stands for.
   */
  private int[] continuousActionIndices;
  /**
   * Maps an action index to its continuous index, or to -1 when that action is not continuous.
   */
  private int[] continuousIndexByAction;

  private static ActionRegistry instance;

  /**
   * Creates the registry on the first call and returns that same object afterwards; it still needs
   * initialize before any lookup.
   */
  public static ActionRegistry getInstance() {
    if (instance == null)
      instance = new ActionRegistry();

    return instance;
  }


  /**
   * A negative input yields -1, and an index at or past the discrete count throws
   * ArrayIndexOutOfBoundsException.
   */
  public final int discreteToActionIndex(int i) {
    if (i < 0)
      return -1;

    return discreteActionIndices[i];
  }

  /**
   * Gives -1 both for negative input and for an action that is not discrete.
   */
  public final int actionToDiscreteIndex(int i) {
    if (i < 0)
      return -1;

    return discreteIndexByAction[i];
  }

  /**
   * A negative input yields -1; otherwise the input must be below the continuous count.
   */
  public final int continuousToActionIndex(int i) {
    if (i < 0)
      return -1;

    return continuousActionIndices[i];
  }

  /**
   * Gives -1 both for negative input and for an action that is not continuous.
   */
  public final int actionToContinuousIndex(int i) {
    if (i < 0)
      return -1;

    return continuousIndexByAction[i];
  }

  /**
   * Private, so getInstance is the only way to obtain the registry; initialize fills all of its
   * state.
   */
  private ActionRegistry() {
  }

  /**
   * Registration order below fixes every action index. Inserting an action shifts the index of
   * each later one by one, which changes what indexOfAction, indicesOf and both name arrays
   * return. Calling initialize again replaces all lists and arrays with new action objects.
   */
  public final void initialize(World world) {
    actions = new Vector();

    Action action;
    action = new ResetAction();
    action.setApplication(world);
    actions.add(action);
    action = new PauseAction();
    action.setApplication(world);
    actions.add(action);
    Action autoRotation = new AutoRotationAction();
    autoRotation.setApplication(world);
    actions.add(autoRotation);
    action = new AirportSelectionAction();
    action.setApplication(world);
    actions.add(action);
    action = new HelicopterSelectionAction();
    action.setApplication(world);
    actions.add(action);
    action = new UtilitySelectionAction();
    action.setApplication(world);
    actions.add(action);
    action = new SceneSelectionAction();
    action.setApplication(world);
    actions.add(action);
    action = new ControllerSetupAction();
    action.setApplication(world);
    actions.add(action);
    action = new SimulationSetupAction();
    action.setApplication(world);
    actions.add(action);
    action = new InfoAction();
    action.setApplication(world);
    actions.add(action);
    action = new ReloadAction();
    action.setApplication(world);
    actions.add(action);
    action = new ResetViewAction();
    action.setApplication(world);
    actions.add(action);
    action = new ZoomInAction();
    action.setApplication(world);
    actions.add(action);
    action = new ZoomOutAction();
    action.setApplication(world);
    actions.add(action);
    action = new ResetZoomAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleViewAction();
    action.setApplication(world);
    actions.add(action);
    action = new FollowModelAction();
    action.setApplication(world);
    actions.add(action);
    action = new ScreenshotAction();
    action.setApplication(world);
    actions.add(action);
    action = new RecordFlightAction();
    action.setApplication(world);
    actions.add(action);
    action = new ReplayFlightAction();
    action.setApplication(world);
    actions.add(action);
    action = new StorePosAction();
    action.setApplication(world);
    actions.add(action);
    action = new RestorePosAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowSticksAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideSticksAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleSticksAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnlargeStickDisplayAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShrinkStickDisplayAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowStallMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideStallMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleStallMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnlargeStallMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShrinkStallMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowSlipMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideSlipMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleSlipMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnlargeSlipMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShrinkSlipMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowSideMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideSideMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleSideMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnlargeSideMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShrinkSideMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowWindMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideWindMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleWindMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnlargeWindMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShrinkWindMeterAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowPositionPointerAction();
    action.setApplication(world);
    actions.add(action);
    action = new HidePositionPointerAction();
    action.setApplication(world);
    actions.add(action);
    action = new TogglePositionPointerAction();
    action.setApplication(world);
    actions.add(action);
    action = new ShowFlightpathAction();
    action.setApplication(world);
    actions.add(action);
    action = new HideFlightpathAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleFlightpathAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnvironmentBrighterAction();
    action.setApplication(world);
    actions.add(action);
    action = new EnvironmentDarkerAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleWindAction();
    action.setApplication(world);
    actions.add(action);
    action = new IncreaseWindAction();
    action.setApplication(world);
    actions.add(action);
    action = new DecreaseWindAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleMatrixAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleFogAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleShadowAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleStatusDisplayAction();
    action.setApplication(world);
    actions.add(action);

    action = new ToggleSoundAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleTextureAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleSmokeAction();
    action.setApplication(world);
    actions.add(action);
    action = new ToggleSkyAction();
    action.setApplication(world);
    actions.add(action);
    action = new ReloadTopographyAction();
    action.setApplication(world);
    actions.add(action);

    continuousActions = new Vector();
    discreteActions = new Vector();

    // The two checks are independent rather than else-if, so one action may go into both sublists.
    for (int i = 0; i < actions.size(); i++) {
      if (((Action) actions.get(i)).isContinuous()) {
        continuousActions.add(actions.get(i));
      }

      if (((Action) actions.get(i)).isDiscrete()) {
        discreteActions.add(actions.get(i));
      }
    }

    // These sizes come from the first pass, so the second pass must get the same isDiscrete and
    // isContinuous answers, or dc or cc would run past the arrays.
    discreteActionIndices = new int[discreteActions.size()];
    continuousActionIndices = new int[continuousActions.size()];
    discreteIndexByAction = new int[actions.size()];
    continuousIndexByAction = new int[actions.size()];

    // dc and cc count the matches seen so far and give the next free slot in each compact array.
    // Example: if actions 0 and 2 are discrete and action 1 is not, the loop yields
    // discreteActionIndices {0, 2} and discreteIndexByAction {0, -1, 1}.
    int dc = 0;
    int cc = 0;

    for (int i = 0; i < actions.size(); i++) {
      if (((Action) actions.get(i)).isDiscrete()) {
        discreteIndexByAction[i] = dc;
        discreteActionIndices[dc++] = i;
      } else
        discreteIndexByAction[i] = -1;

      if (((Action) actions.get(i)).isContinuous()) {
        continuousIndexByAction[i] = cc;
        continuousActionIndices[cc++] = i;
      } else
        continuousIndexByAction[i] = -1;
    }
  }

  /**
   * Returns the registry's own Vector. Adding or removing elements without rerunning initialize
   * leaves the index arrays describing the old list.
   */
  public final Vector getActions() {
    return actions;
  }

  public final Vector getContinuousActions() {
    return continuousActions;
  }

  /**
   * Linear search on getName in which the first match wins, so only the first of any duplicate
   * names is found. The method returns -1 when nothing matches and prints a message unless the
   * name is "none". A null name throws NullPointerException, because no name equals null and
   * name.equals is then reached.
   */
  public final int indexOfAction(String name) {
    int out = -1;

    for (int i = 0; i < actions.size(); i++)
      if (((Action) actions.get(i)).getName().equals(name)) {
        out = i;
        break;
      }

    if ((out == -1) && !name.equals("none"))
      System.out.println("Unknown function");

    return out;
  }

  /**
   * Action i sits at slot i + 1, so a chosen slot p converts back with p - 1. Slot 0 gives -1,
   * which matches what indexOfAction("none") returns when no action has that name.
   */
  public final String[] getActionNames() {
    String[] res = new String[actions.size() + 1];
    res[0] = "none";

    for (int i = 0; i < actions.size(); i++)
      res[i + 1] = ((Action) actions.get(i)).getName();

    return res;
  }

  /**
   * Uses getLabel, unlike getActionNames, which uses getName. Slot p is discrete index p - 1; slot
   * 0 gives -1, and discreteToActionIndex(-1) passes that -1 on.
   */
  public final String[] getDiscreteActionNames() {
    String[] res = new String[discreteActions.size() + 1];
    res[0] = "none";

    for (int i = 0; i < discreteActions.size(); i++)
      res[i + 1] = ((Action) discreteActions.get(i)).getLabel();

    return res;
  }

  /**
   * The result has the same length and order as names, with -1 for each unknown entry; each
   * unknown name other than "none" also prints a message.
   */
  public final int[] indicesOf(String[] names) {
    int[] res = new int[names.length];

    for (int i = 0; i < names.length; i++)
      res[i] = indexOfAction(names[i]);

    return res;
  }
}
