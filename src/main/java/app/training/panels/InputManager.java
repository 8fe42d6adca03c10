package app.training.panels;

import app.vehicle.AutoRotationController;

/**
 * The inputs a training task gives the helicopter in place of the transmitter, read by
 * InputAxisMapper when it is set to use them: the four channel values and the flight-state
 * switch. It also holds which task is selected to start and whether it runs.
 */
public final class InputManager {
   public static final int BALLOON_TRAINING = 1;
   private static InputManager instance;
   private int selected;
   private boolean running;
   private float pedal;
   private float direction;
   private float steering;
   private float accelerator;

   private InputManager() {
   }

   public static InputManager getInstance() {
      if(instance == null) {
         instance = new InputManager();
      }

      return instance;
   }

   /**
    * Selects the task to start, which does not run until its state is set.
    */
   public final void select(int task) {
      this.selected = task;
      this.running = false;
   }

   /**
    * Records whether the task runs; a task set to not running is no longer selected.
    */
   public final void setState(int task, boolean active) {
      this.selected = active ? task : 0;
      this.running = active;
   }

   /**
    * Normal flight.
    */
   public final int getSwitchState() {
      return AutoRotationController.NORMAL;
   }

   public final float getPedal() {
      return this.pedal;
   }

   public final float getDirection() {
      return this.direction;
   }

   public final float getSteering() {
      return this.steering;
   }

   public final float getAccelerator() {
      return this.accelerator;
   }
}
