package app.training.panels;

import app.vehicle.AutoRotationController;

/**
 * The inputs a training task gives the helicopter in place of the transmitter, read by
 * InputAxisMapper when it is set to use them: the four channel values and the flight-state
 * switch. It also holds the training tasks by number, which one is selected to start and whether
 * it runs; the simulation loop starts the selected task and advances the running one.
 */
public final class InputManager {
   public static final int BALLOON_TRAINING = 1;
   private static InputManager instance;
   private final TrainingTask[] tasks = new TrainingTask[2];
   private int selected;
   private boolean running;

   private InputManager() {
   }

   public static InputManager getInstance() {
      if(instance == null) {
         instance = new InputManager();
      }

      return instance;
   }

   public final synchronized void setTask(int number, TrainingTask task) {
      this.tasks[number] = task;
   }

   /**
    * Selects the task to start, which does not run until the loop has started it.
    */
   public final synchronized void select(int task) {
      this.selected = task;
      this.running = false;
   }

   /**
    * Records whether the task runs; a task set to not running is stopped and no longer selected.
    */
   public final synchronized void setState(int task, boolean active) {
      if(!active) {
         this.tasks[task].stop();
      }

      this.selected = active ? task : 0;
      this.running = active;
   }

   /**
    * Called by the loop each frame: starts the selected task, which stays selected only if it
    * starts, or advances the running one.
    */
   public final synchronized void update() {
      if(this.running) {
         this.tasks[this.selected].tick();
      } else if(this.selected != 0) {
         this.setState(this.selected, this.tasks[this.selected].begin());
      }

   }

   /**
    * Puts the running task back in its start state, as the helicopter is reset.
    */
   public final synchronized void reset() {
      if(this.running) {
         this.tasks[this.selected].resetBalloons();
      }

   }

   /**
    * Normal flight.
    */
   public final int getSwitchState() {
      return AutoRotationController.NORMAL;
   }

   // No task gives channel values yet: each reads centred.

   public final float getPitch() {
      return 0.0F;
   }

   public final float getRoll() {
      return 0.0F;
   }

   public final float getNick() {
      return 0.0F;
   }

   public final float getYaw() {
      return 0.0F;
   }
}
