package app.training.panels;

/**
 * A training task as the program runs it: started and stopped through {@link InputManager},
 * advanced each frame of the simulation loop while it runs, and put back when the helicopter is
 * reset.
 */
public interface TrainingTask {
   /**
    * Starts the task; false if it cannot start.
    */
   boolean begin();

   void stop();

   /**
    * Advances the task by one frame.
    */
   void tick();

   /**
    * Puts the task's objects back in their start state.
    */
   void resetBalloons();
}
