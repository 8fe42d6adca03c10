/*
 * Runs a balloon training exercise: it lays balloonCount balloons on a ring near the aircraft,
 * ties each one to a fixed ground point with a Rope, and tears them down again. Options come from
 * Settings at construction and from TrainingDialog after showDialog. begin calls startTraining,
 * which fills the position lists; createBalloons then links each balloon and rope into the physics
 * world, step list, constraint list and scene, and removeBalloons undoes those links. As the rope
 * listener it moves rope ends onto body anchors and plays a positioned pop sound; decrementPending
 * and tick together restart the run some frames after the last pending balloon is done.
 */
package app.training.panels;

import java.awt.Frame;
import java.util.Vector;

import app.heli.engine.system.World;
import app.core.ConfigManager;
import app.ui.ErrorDialog;
import app.heli.config.Settings;
import app.mode.Mode;
import app.mode.ModeListener;
import app.mode.ModeManager;
import app.factory.NodeFactory;
import app.net.session.SessionManager;
import app.heli.engine.sim.RigidBody;
import app.physics.bodies.AnchorSet;
import app.physics.bodies.Constraint;
import app.physics.bodies.PhysicsBody;
import app.physics.bodies.PhysicsWorld;
import app.physics.bodies.Rope;
import app.physics.bodies.RopeAttachable;
import app.physics.bodies.RopeListener;
import app.physics.bodies.Steppable;
import app.physics.events.PhysicsEvent;
import app.util.AppPaths;
import app.scene.Aircraft;
import app.scene.BalloonModel;
import app.scene.GroupEvent;
import app.sound.SteppableList;
import app.sound2.PositionalSound;
import app.surface.SurfaceManager;
import org.openmali.FastMath;
import org.openmali.vecmath2.Point3f;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Node;

public final class BalloonTrainingController implements RopeListener, TrainingTask, ModeListener {
   private int balloonMode;
   private int altitudeLevel;
   private int stackMode;
   private int radius;
   private int balloonCount;
   private boolean active;
   private TrainingDialog dialog;
   private Vector balloonNodes = new Vector();
   private Vector ropes = new Vector();
   private Vector startPositions = new Vector();
   private Vector markerPositions = new Vector();
   private World world;
   /**
    * Text choices for the balloon count, indexed by the stored count index: index 0 gives 1
    * balloon and index 9 gives 10.
    */
   String[] countOptions;
   /**
    * Size chosen for each balloon, at the same index as its entry in startPositions,
    * markerPositions, balloonNodes and ropes.
    */
   private Vector balloonTypes;
   /**
    * Rope lengths indexed by altitude level; a level of 0 is never used directly, because
    * createBalloons swaps it for a random level from 1 to 5.
    */
   private float[] heights;
   /**
    * From masses to weights, each table is indexed by balloon size; the random size modes only
    * ever pick indices 1 to 5.
    */
   private float[] masses;
   private float[] stiffnesses;
   private float[] dampingFactors;
   private float[] radii;
   private float[] thicknesses;
   private float[] widths;
   private float[] weights;
   /**
    * Reused for every pop, so updatePosition allocates nothing per event.
    */
   private Point3f scratchPoint;
   private float[] positionBuffer;
   private PositionalSound popSound;
   /**
    * Balloons still counted as pending; set to balloonCount on create and on reset, and lowered by
    * decrementPending.
    */
   private int pendingCount;
   /**
    * Frames left before tick restarts the exercise; 0 means no restart is scheduled.
    */
   private int timeoutFrames;

   public BalloonTrainingController() {
      this.countOptions = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
      this.balloonTypes = new Vector();
      this.heights = new float[]{0.0F, 0.5F, 0.75F, 1.0F, 1.25F, 1.5F};
      this.masses = new float[]{0.0F, 0.001F, 0.001F, 0.004F, 0.02F, 0.025F};
      this.stiffnesses = new float[]{0.0F, 5.0F, 5.0F, 10.0F, 10.0F, 15.0F};
      this.dampingFactors = new float[]{0.0F, 5.0E-4F, 5.0E-4F, 5.0E-4F, 8.0E-4F, 0.001F};
      this.radii = new float[]{0.0F, 0.34F, 0.4F, 1.33F, 3.15F, 6.16F};
      this.thicknesses = new float[]{0.0F, 0.03F, 0.03F, 0.1F, 0.24F, 0.47F};
      this.widths = new float[]{0.0F, 0.13F, 0.13F, 0.282F, 0.5F, 0.785F};
      this.weights = new float[]{0.0F, 4.8E-4F, 4.8E-4F, 0.00367F, 0.01544F, 0.04712F};
      this.scratchPoint = new Point3f();
      this.positionBuffer = new float[3];
      this.popSound = null;
      this.altitudeLevel = Settings.getInstance().getAltitudeLevel();
      // The stored index picks a string from countOptions, so index 3 gives 4 balloons; an index
      // outside 0 to 9 throws here.
      this.balloonCount = Integer.parseInt(this.countOptions[Settings.getInstance().getBalloonCountIndex()]);
      this.balloonMode = Settings.getInstance().getBalloonMode();
      this.radius = Settings.getInstance().getRadius();
      this.stackMode = Settings.getInstance().getStackMode();
      this.active = false;
      this.dialog = null;
   }

   public final void setWorld(World world) {
      this.world = world;
   }

   public final void showDialog(Frame parent, World world) {
      if(world.getAircraft() == null) {
         new ErrorDialog(parent, "No helicopter selected");
      } else {
         ConfigManager.getInstance().suspend();
         if(this.dialog == null) {
            this.dialog = new TrainingDialog(parent, world, this);
         }

         this.dialog.loadSettings();
         this.dialog.setVisible(true);
         ConfigManager.getInstance().resume();
         // Records whether a run was going before the dialog, so that its balloons can be torn
         // down before a new run.
         boolean wasActive = this.active;
         this.active = this.dialog.isActive();
         this.altitudeLevel = this.dialog.ropePanel.getAltitudeLevel();
         this.balloonCount = this.dialog.layoutPanel.getBalloonCount();
         this.balloonMode = this.dialog.layoutPanel.getBalloonMode();
         this.radius = this.dialog.layoutPanel.getRadius();
         this.stackMode = this.dialog.ropePanel.getStackMode();
         // Balloons are removed here only when training was on both before and after the dialog.
         if(this.active && wasActive) {
            this.removeBalloons();
         }

         if(this.active) {
            // active is cleared before balloon training is selected in the input manager; only
            // startTraining sets it true again.
            this.active = false;
            InputManager.getInstance().select(InputManager.BALLOON_TRAINING);
            SteppableList.getInstance().restart();
         } else {
            InputManager.getInstance().setState(InputManager.BALLOON_TRAINING, this.active);
         }

         // The aircraft body is reset whether training was switched on or off.
         if(world.getAircraft() != null) {
            world.getAircraft().getBody().reset();
         }

      }
   }

   public final void decrementPending() {
      // once the last pending balloon is done, start the countdown to a restart
      if(--this.pendingCount == 0) {
         // With 3 balloons, the third call brings the count to 0 and arms 10000 frames; later
         // calls take it below 0 and arm nothing.
         this.timeoutFrames = 10000;
      }

   }

   public final void updatePosition(PhysicsEvent event) {
      // A pop is heard only if startTraining created the sound and sound is still enabled now.
      if(this.popSound != null && this.world.isSoundEnabled()) {
         event.getPosition(this.scratchPoint);
         // The event point is copied into the reused float buffer that setPosition takes.
         this.positionBuffer[0] = this.scratchPoint.getX();
         this.positionBuffer[1] = this.scratchPoint.getY();
         this.positionBuffer[2] = this.scratchPoint.getZ();
         this.popSound.setPosition(this.positionBuffer);
         this.popSound.play();
      }

   }

   public final void stop() {
      this.active = false;
      // Zeroing timeoutFrames cancels a pending restart, so tick cannot start a new run after a
      // stop.
      this.timeoutFrames = 0;
      this.removeBalloons();
      ModeManager.getInstance().resetIf(Mode.TRAINING_WITH_OBJECTS);
   }

   /**
    * Ends the training when another mode, e.g. a joined session or a replay, replaces it.
    */
   public final void onModeChanged(Mode mode) {
      if(this.active && mode != Mode.TRAINING_WITH_OBJECTS) {
         InputManager.getInstance().setState(InputManager.BALLOON_TRAINING, false);
      }

   }

   private boolean startTraining(boolean repositionAircraft) {
      // Training is refused while a network session is active; stop still runs, so any balloons
      // are removed and the mode is reset.
      if(SessionManager.getInstance().isActive()) {
         this.stop();
         return false;
      } else {
         // The pop sound is created at most once. It stays null if sound is off at that moment.
         if(this.popSound == null) {
            if(this.world.isSoundEnabled()) {
               this.popSound = new PositionalSound(AppPaths.getBalloonSound(), false, false, 1.0F);
            } else {
               this.popSound = null;
            }
         }

         this.world.prepareTraining();
         this.active = true;
         // The controller registers for mode changes on each start.
         ModeManager.getInstance().addListener(this);
         ModeManager.getInstance().setMode(Mode.TRAINING_WITH_OBJECTS);
         boolean ready = false;
         Aircraft aircraft;
         // Without an aircraft no positions are built, and the run is stopped below.
         if((aircraft = this.world.getAircraft()) != null) {
            Vector3f position = aircraft.getBody().getPosition();
            // These lists are rebuilt on each start; balloonNodes and ropes are emptied only by
            // removeBalloons.
            this.startPositions.clear();
            this.markerPositions.clear();
            this.balloonTypes.clear();
            // The ring radius is the radius setting plus 2, so a setting of 0 gives a 2 unit ring.
            float ringRadius = 2 + this.radius;
            float aircraftX = position.getX();
            float aircraftZ = position.getZ();
            // center of the balloon circle, pushed outwards from the origin past the aircraft (an
            // aircraft at the origin keeps it on itself)
            float distToOrigin = Math.max(FastMath.sqrt(aircraftX * aircraftX + aircraftZ * aircraftZ), 0.001F);
            // The center lies on the line from the origin through the aircraft, at distance d + r
            // - 1, so the aircraft sits inside the ring 1 unit from its edge nearest the origin.
            // For an aircraft at (3, 4) with r = 3: d = 5, the factor is 7 / 5, and the center is
            // (4.2, 5.6).
            float ringX = aircraftX * (distToOrigin + ringRadius - 1.0F) / distToOrigin;
            float ringZ = aircraftZ * (distToOrigin + ringRadius - 1.0F) / distToOrigin;

            for(int i = 0; i < this.balloonCount; ++i) {
               int balloonSize;
               // Mode -2 picks a random size from 3 to 5, -1 a size from 1 to 3, and 0 a size from
               // 1 to 5; any other mode is used as the size itself.
               switch(this.balloonMode) {
               case -2:
                  balloonSize = 3 + (int)Math.floor(Math.random() * 3.0D);
                  break;
               case -1:
                  balloonSize = 1 + (int)Math.floor(Math.random() * 3.0D);
                  break;
               case 0:
                  balloonSize = 1 + (int)Math.floor(Math.random() * 5.0D);
                  break;
               default:
                  balloonSize = this.balloonMode;
               }

               this.balloonTypes.add(Integer.valueOf(balloonSize));
               // A size 3 balloon starts 0.3 plus 0.01 above the surface at its ground point.
               float lift = 0.1F * balloonSize;
               // Balloons are spread evenly at angle 2 pi i / n; with 4 balloons they sit at 0,
               // 90, 180 and 270 degrees.
               float cosA = FastMath.cos(6.2831855F * i / this.balloonCount);
               float sinA = FastMath.sin(6.2831855F * i / this.balloonCount);
               float posX = ringX + ringRadius * cosA;
               float posZ = ringZ + ringRadius * sinA;
               // The marker, where the balloon body is placed, lies 0.5 further out than the
               // rope's ground point, along the same direction.
               float markerX = posX + 0.5F * cosA;
               float markerZ = posZ + 0.5F * sinA;
               this.startPositions.add(new Point3f(posX, SurfaceManager.getSurfaceHeight(posX, posZ), posZ));
               // Both heights use the surface under the ground point, not the surface under the
               // marker.
               this.markerPositions.add(new Point3f(markerX, SurfaceManager.getSurfaceHeight(posX, posZ) + lift + 0.01F, markerZ));
            }

            // Normal mode is switched off before balloons are added; removeBalloons switches it
            // back on.
            PhysicsWorld.getInstance().setNormalMode(false);
            this.createBalloons(repositionAircraft);
            ready = true;
         }

         if(!ready) {
            this.stop();
            InputManager.getInstance().setState(InputManager.BALLOON_TRAINING, false);
            return false;
         } else {
            return true;
         }
      }
   }

   public final boolean begin() {
      return this.startTraining(true);
   }

   /**
    * Puts every balloon back in its start state, popped ones too, and starts the count afresh.
    * balloonNodes, ropes and startPositions are parallel lists, so index i in each refers
    * to the same balloon.
    */
   public final void resetBalloons() {
      // pendingCount is restored so that decrementPending counts down from the full set again, and
      // zeroing timeoutFrames cancels a pending restart.
      this.pendingCount = this.balloonCount;
      this.timeoutFrames = 0;
      int i;
      for(i = 0; i < this.balloonNodes.size(); ++i) {
         ((Aircraft)this.balloonNodes.get(i)).getBody().reset();
         ((BalloonModel)this.balloonNodes.get(i)).show();
         // Each body is added back to the physics world as part of the reset.
         PhysicsWorld.getInstance().addBody(((Aircraft)this.balloonNodes.get(i)).getBody());
      }

      Rope rope;
      Aircraft aircraft;
      for(i = 0; i < this.ropes.size(); ++i) {
         // Each rope is paired with the balloon at the same index: its end goes back to anchor 1
         // and its start to the fixed ground point.
         if((rope = (Rope)this.ropes.get(i)) != null) {
            if((aircraft = (Aircraft)this.balloonNodes.get(i)) != null) {
               rope.attachEnd((RopeAttachable)aircraft.getBody(), ((AnchorSet)aircraft.getBody()).getAnchor(1));
               ((RopeAttachable)aircraft.getBody()).attachRope(rope, false);
            }

            rope.attachStart(null, (Tuple3f)this.startPositions.get(i));
         }
      }

      // Particles are reset only after every rope has both ends set again.
      for(i = 0; i < this.ropes.size(); ++i) {
         ((Rope)this.ropes.get(i)).resetParticles();
      }

   }

   public final void tick() {
      // The counter is decremented only while it is positive, so 0 stays idle; once 10000 is
      // armed, the restart happens on the 10000th tick.
      if(this.timeoutFrames > 0 && --this.timeoutFrames == 0) {
         this.stop();
         // The restart passes false, so the aircraft is not reset, unlike begin.
         this.startTraining(false);
      }

   }

   /**
    * Each rope is linked to the physics world, step list, constraint list, world and scene.
    * removeBalloons must undo each of these links.
    */
   private void createBalloons(boolean resetAircraft) {
      // Every balloon starts out pending.
      this.pendingCount = this.balloonCount;

      int i;
      // Entries are appended to balloonNodes and ropes, which only removeBalloons empties; index i
      // matches balloonTypes, startPositions and markerPositions from startTraining.
      for(i = 0; i < this.balloonCount; ++i) {
         Rope rope;
         // The model file and its thickness, radius, width and weight follow the size, so size 2
         // loads Balloon2.obj; the body starts at the marker point.
         BalloonModel balloon;
         (balloon = NodeFactory.createBalloon("Balloon" + this.balloonTypes.get(i) + ".obj", this.world, this.thicknesses[((Integer)this.balloonTypes.get(i)).intValue()], this.radii[((Integer)this.balloonTypes.get(i)).intValue()], this.widths[((Integer)this.balloonTypes.get(i)).intValue()], this.weights[((Integer)this.balloonTypes.get(i)).intValue()])).getBody().setPosition(((Point3f)this.markerPositions.get(i)).getX(), ((Point3f)this.markerPositions.get(i)).getY(), ((Point3f)this.markerPositions.get(i)).getZ());
         this.balloonNodes.add(balloon);
         PhysicsBody body = balloon.getBody();
         int level;
         // Altitude level 0 means a random level from 1 to 5, drawn again for each balloon.
         if((level = this.altitudeLevel) == 0) {
            level = (int)Math.floor(Math.random() * 5.0D) + 1;
         }

         float ropeLength;
         int particleCount;
         // Every stack mode uses heights[level] as the rope length and differs only in particle
         // count: mode 1 gives one particle per 0.2 and mode 2 one per 0.1, plus one. Length 1.5
         // in mode 1 gives 1 + 7 = 8; length 0.75 in mode 2 also gives 1 + 7 = 8.
         switch(this.stackMode) {
         case 0:
            ropeLength = this.heights[level];
            particleCount = 1;
            break;
         case 1:
            ropeLength = this.heights[level];
            particleCount = 1 + (int)(ropeLength / 0.2D);
            break;
         case 2:
            ropeLength = this.heights[level];
            particleCount = 1 + (int)(ropeLength / 0.1D);
            break;
         default:
            ropeLength = this.heights[level];
            particleCount = 1;
         }

         (rope = new Rope(this.masses[((Integer)this.balloonTypes.get(i)).intValue()] * ropeLength, ropeLength, this.stiffnesses[((Integer)this.balloonTypes.get(i)).intValue()], this.dampingFactors[((Integer)this.balloonTypes.get(i)).intValue()], particleCount, 1, 1)).setListener(this);
         // The rope built above has a mass equal to the size's masses entry times its length, and
         // it has this controller as its listener.
         this.ropes.add(rope);
         // The start is a fixed point with no body, at the ground position; the end is anchor 1 of
         // the balloon body, which also records the rope.
         rope.attachStart(null, (Tuple3f)this.startPositions.get(i));
         rope.attachEnd((RopeAttachable)body, ((AnchorSet)body).getAnchor(1));
         ((RopeAttachable)body).attachRope(rope, false);
         PhysicsWorld.getInstance().addBody(body);
         SteppableList.getInstance().add(rope);
         PhysicsWorld.getInstance().addConstraint(rope);
         rope.register(this.world);
         this.world.attach(new GroupEvent(balloon, this.world.getRootGroup()));
         balloon.show();
      }

      Aircraft aircraft;
      // Only begin asks for the aircraft reset; the timed restart does not.
      if((aircraft = this.world.getAircraft()) != null && resetAircraft) {
         aircraft.getBody().reset();
      }

   }

   private void removeBalloons() {
      int index;
      for(index = 0; index < this.ropes.size(); ++index) {
         SteppableList.getInstance().remove((Steppable)this.ropes.get(index));
         ((Rope)this.ropes.get(index)).unregister(this.world);
         PhysicsWorld.getInstance().removeConstraint((Constraint)this.ropes.get(index));
      }

      for(index = 0; index < this.balloonNodes.size(); ++index) {
         this.world.detach(new GroupEvent((Node)this.balloonNodes.get(index), this.world.getRootGroup()));
         RigidBody body;
         // Only bodies that are PhysicsBody were added to the physics world, so only those are
         // removed.
         if((body = ((Aircraft)this.balloonNodes.get(index)).getBody()) instanceof PhysicsBody) {
            PhysicsWorld.getInstance().removeBody(body);
         }
      }

      // The lists are cleared last, so a later reset or removal finds nothing to act on.
      this.ropes.clear();
      this.balloonNodes.clear();
      // Restores the physics mode that startTraining switched off.
      PhysicsWorld.getInstance().setNormalMode(true);
   }

   public final void attach(Rope rope, RopeAttachable body) {
      // The check fails only for a null rope; the end is moved to the body anchor nearest the
      // rope's current end point.
      if(rope instanceof Rope) {
         Point3f point = new Point3f();
         rope.getEndPosition(point);
         rope.attachEnd(body, ((AnchorSet)body).getNearestAnchor(point));
         body.attachRope(rope, false);
      }

   }

   public final void detach(Rope rope, RopeAttachable body) {
      // The rope end is cleared even when no body is given.
      rope.attachEnd(null, null);
      if(body != null) {
         body.detachRope(rope);
      }

   }
}
