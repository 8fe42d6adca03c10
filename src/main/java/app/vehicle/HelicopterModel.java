package app.vehicle;

import org.openmali.FastMath;
import org.openmali.vecmath2.Vector3f;

import app.calibration.ControllerSettings;
import app.heli.config.ProjectFile;
import app.heli.engine.sim.RigidBody;
import app.input.Transmitter;
import app.math.MatrixUtil;
import app.physics.bodies.PhysicsWorld;
import app.scene.Aircraft;
import app.sound2.SoundEmitter;
import app.vehicle.tire.ClutchModel;
import app.vehicle.tire.Contact;
import app.vehicle.tire.ContactForceSolver;
import app.vehicle.tire.EngageControl;
import app.vehicle.tire.Flybar;
import app.vehicle.tire.Gust;
import app.vehicle.tire.Gyro;
import app.vehicle.tire.InflowModel;
import app.vehicle.tire.InputAxisMapper;
import app.vehicle.tire.RotorDisc;
import app.vehicle.tire.RotorModel;
import app.vehicle.tire.ServoMixer;
import app.vehicle.tire.SmokeParameters;
import app.vehicle.tire.TorqueCurveActuator;

/**
 * The own helicopter, built from its model file. Each frame it maps the transmitter's channels
 * through the channel curves, mixes them on three rate-limited servos, runs the motor up to the
 * throttle's speed and drives the rotor through the clutch, and puts the rotor, tail and skid
 * forces on its rigid body; the physics world adds gravity and moves it. With the throttle held
 * the motor stops and the clutch lets the rotor turn freely, for autorotation. Its rotor sounds
 * follow it as their emitter.
 */
public final class HelicopterModel extends Aircraft implements SoundEmitter
{
    private final InputAxisMapper mapper;
    private final ServoMixer servos;
    private final TorqueCurveActuator motor;
    private final ClutchModel clutch;
    private final Flybar flybar;
    private final float flybarMix;
    private final RotorModel rotor;
    private final InflowModel inflow;
    private final RotorDisc disc;
    private final Gyro gyro;
    /** The gyro's gain and heading-hold gain per flight state; the gyro reads these arrays. */
    private final float[] gyroGains;
    private final float[] gyroHoldGains;
    private final ContactForceSolver skids;
    private final Gust gust;
    private final SmokeParameters smoke = new SmokeParameters();
    private final Vector3f hub;
    /** Drag area (drag coefficient times area, m^2) along the body's X, Y and Z axes. */
    private final Vector3f dragAreas;
    private final float airDensity;
    private final float maxRotorSpeed;
    private final float skidDamping;
    private final float rotationDamping;
    private float motorSpeed;
    private float rotorSpeed;
    private final float bladeRadius;
    /** The helicopter's weight in N. */
    private final float weight;
    /** The rotor's thrust over the weight, 0 to 1. */
    private float load;
    private final Vector3f rotorPosition = new Vector3f();

    /** Wind over the ground in m/s; still air until the wind is set. */
    private final Vector3f wind = new Vector3f();

    /** Height of the ground under the helicopter; 0 until it is set. */
    private float groundHeight;

    private final Vector3f force = new Vector3f();
    private final Vector3f moment = new Vector3f();
    private final Vector3f air = new Vector3f();
    private final Vector3f vector = new Vector3f();
    private final Vector3f ground = new Vector3f();

    /**
     * @param file     the model file
     * @param transmitter the transmitter the helicopter flies from
     */
    public HelicopterModel(String file, Transmitter transmitter)
    {
        this(new ProjectFile(file), file.substring(file.lastIndexOf('/') + 1, file.lastIndexOf('.')), transmitter);
    }

    private HelicopterModel(ProjectFile model, String name, Transmitter transmitter)
    {
        super(name, body(model));
        final RigidBody body = getBody();
        final float dt = model.getFloat("TimeStep", true, 0.02f);
        final float radius = model.getFloat("MaxRadiusBlade", true, 0.7f);
        final float innerRadius = model.getFloat("InnerRadiusBlade", true, 0.1f);
        final float[] hubPoint = model.getFloatArray("RotorHub", ",", true);
        hub = new Vector3f(hubPoint);
        maxRotorSpeed = model.getFloat("MaxRotorSpeed", true, 180f);
        dragAreas = new Vector3f(model.getFloatArray("DragAreas", ",", true));
        airDensity = model.getFloat("AirDensity", true, 1.2f);
        bladeRadius = radius;
        weight = PhysicsWorld.GRAVITY * model.getFloat("Mass", true, 3f);

        final int[] pitchCurve = model.getIntArray("PitchCurve", ",");
        final int[] throttleCurve = model.getIntArray("ThrottleCurve", ",");
        final int[] rates = model.getIntArray("DualRates", ",");
        final int[] expo = model.getIntArray("Expo", ",");
        final int[] deadBand = model.getIntArray("DeadBand", ",");
        final float[] cyclic = model.getFloatArray("CyclicRange", ",", true);
        // Under throttle hold the throttle is off: the motor stops and the rotor turns freely.
        mapper = new InputAxisMapper(model.getFloat("PitchRange", true, 0.2f), cyclic, cyclic, cyclic, cyclic,
            model.getFloat("YawRate", true, 4f), new int[][] { pitchCurve, pitchCurve, pitchCurve },
            new int[][] { throttleCurve, throttleCurve, { -100, -100, -100, -100, -100 } }, expo, rates, deadBand, expo, rates, deadBand,
            expo, rates, deadBand, dt);
        mapper.setTransmitter(transmitter);

        servos = new ServoMixer(dt, 0f, model.getFloat("ServoRate", true, 3f));
        final float gearRatio = model.getFloat("GearRatio", true, 10f);
        motor = new TorqueCurveActuator(model.getFloatArray("MotorTorqueCurve", ",", true),
            model.getFloat("MinimumRotorSpeed", true, 0f), gearRatio, model.getFloat("MotorInertia", true, 0.01f),
            model.getFloat("MotorDamping", true, 0.001f), dt);
        clutch = new ClutchModel(model.getFloatArray("ClutchTorqueCurve", ",", true), model.getFloat("ClutchTolerance", true, 1f),
            gearRatio, model.getFloat("RotorInertia", true, 0.05f), model.getFloat("RotorDamping", true, 0.001f),
            model.getFloat("FreewheelDamping", true, 0.0005f), dt);
        final float[] flybarLimits = model.getFloatArray("FlybarLimits", ",", true);
        // The flybar follows at FlybarResponse * s / (1 + s^2) * rotor speed per frame, s being
        // its stiffness.
        flybar = new Flybar(model.getFloat("FlybarResponse", true, 0.0013f), model.getFloat("FlybarStiffness", true, 1f),
            1f, 1f, 1f, 0f, 8f, flybarLimits, flybarLimits, body, model.getFloat("FlybarDrag", true, 0f));
        flybarMix = model.getFloat("FlybarMix", true, 0f);
        rotor = new RotorModel(body, hubPoint, new float[] { 0f, 1f, 0f }, model.getFloat("BladeSpeedFactor", true, 0.5f),
            radius, innerRadius, model.getFloat("BladeDrag", true, 1f), model.getFloat("BladeCubicDrag", true, 0.1f),
            model.getFloat("BladeLiftSlope", true, 1f), radius - innerRadius, model.getFloat("BladeChord", true, 0.2f),
            1f, model.getFloat("NominalRotorSpeed", true, 150f), 0f, 1f, model.getFloat("InPlaneDrag", true, 0.001f), 0f);
        // Momentum theory: the induced flow settles where thrust = 2 * density * disc area * v^2.
        inflow = new InflowModel(1f, radius, innerRadius, body, model.getFloat("InflowRelaxation", true, 0.03f),
            model.getFloat("GroundEffect", true, 0.5f), 1f / (10f * radius), model.getFloat("TranslationalLift", true, 0.5f), airDensity, 1f);
        final float[] tilt = model.getFloatArray("DiscTiltLimits", ",", true);
        disc = new RotorDisc(model.getFloat("DiscResponse", true, 40f), 1f, 1f, 1f, 2f, 0f, 16f, tilt, tilt, body);
        final float[] gyroLimits = model.getFloatArray("GyroTorqueLimits", ",", true);
        gyroGains = model.getFloatArray("GyroGain", ",", true);
        gyroHoldGains = model.getFloatArray("GyroHeadingHoldGain", ",", true);
        gyro = new Gyro(0f, 0f, 0f, gyroLimits, 0f, 0f, 0f, gyroLimits, gyroGains, gyroHoldGains,
            model.getFloat("GyroDecay", true, 1f), gyroLimits, 1f);
        // The pilot's own curves, expo, dual rates, dead bands and gyro gains replace the model's.
        new ControllerSettings().applyTo(this);

        final float[] points = model.getFloatArray("SkidPoints", ",", true);
        final Contact[] contacts = new Contact[points.length / 3];
        final Vector3f down = new Vector3f(0f, -1f, 0f);
        final Vector3f up = new Vector3f(0f, 1f, 0f);
        for (int i = 0; i < contacts.length; i++)
        {
            final Vector3f point = new Vector3f(points[3 * i], points[3 * i + 1], points[3 * i + 2]);
            // Half the lever: the solver applies twice the force along this axis.
            final Vector3f lever = new Vector3f(-0.5f * point.getZ(), 0f, 0.5f * point.getX());
            contacts[i] = new Contact(point, down, up, lever);
        }
        skids = new ContactForceSolver(body, model.getFloat("SkidStiffness", true, 20000f), contacts, 0f);
        skidDamping = model.getFloat("SkidDamping", true, 20f);
        rotationDamping = model.getFloat("RotationDamping", true, 0.05f);
        gust = new Gust(model.getFloat("GustStrength", true, 5f), model.getFloat("GustPeriod", true, 3f),
            model.getFloat("GustSpeed", true, 1f), dt);
        smoke.load(model);

        body.setPosition(0f, -points[1], 0f);
    }

    /**
     * Sets the wind over the ground, in m/s.
     */
    public void setWind(Vector3f velocity)
    {
        wind.set(velocity);
    }

    /**
     * Sets the height of the ground under the helicopter, which its skids stand on.
     */
    public void setGroundHeight(float height)
    {
        groundHeight = height;
    }

    /**
     * Flies the helicopter from another transmitter.
     */
    public void setTransmitter(Transmitter transmitter)
    {
        mapper.setTransmitter(transmitter);
    }

    /**
     * The mapper from the transmitter's channels to the controls, with its curves, expo, dual
     * rates and dead bands.
     */
    public InputAxisMapper getMapper()
    {
        return mapper;
    }

    public float[] getGyroGains()
    {
        return gyroGains;
    }

    public float[] getGyroHoldGains()
    {
        return gyroHoldGains;
    }

    /**
     * Sets the gyro's gain and heading-hold gain per flight state.
     */
    public void setGyroGains(float[] gains, float[] holdGains)
    {
        gyro.setProfiles(gains, holdGains);
    }

    private static RigidBody body(ProjectFile model)
    {
        final float[] inertia = model.getFloatArray("Inertia", ",", true);
        return new RigidBody(model.getFloat("Mass", true, 3f), inertia[0], inertia[1], inertia[2]);
    }

    /**
     * Steps the controls, the engine and the rotor over dt seconds and puts their forces on the
     * body.
     */
    public void update(float dt)
    {
        final RigidBody body = getBody();

        mapper.update(false);
        servos.update(mapper.getPitch(), mapper.getNick(), mapper.getRoll());
        for (EngageControl drive : new EngageControl[] { motor, clutch })
        {
            if (mapper.getSwitchState() == AutoRotationController.AUTO_ROTATION)
            {
                drive.engage();
            }
            else
            {
                drive.release();
            }
        }

        // Air relative to the ground: the wind with its gusts, then the rotor's induced flow down
        // through the disc.
        gust.update(wind.length());
        air.set(wind);
        air.addX(gust.displacementX());
        air.addZ(gust.displacementY());
        inflow.copyVelocity(vector);
        vector.setX(0f);
        vector.setY(-vector.getY());
        vector.setZ(0f);
        body.rotate(vector, vector);
        air.add(vector);

        final float drag = rotor.computeForces(servos.getMean(), rotorSpeed, force, moment, air, 0);
        body.inverseRotate(vector, force);
        final float thrust = vector.getY();
        load = Math.min(Math.max(thrust / weight, 0f), 1f);

        // The flybar keeps its tilt in space and follows the cyclic at a rate that grows with the
        // rotor speed; its tilt against the body is mixed into the cyclic.
        final float flybarPower = flybar.step(-servos.getGradient(), servos.getCurvature(), body.getAngularVelocity(), rotorSpeed);
        vector.setX(flybar.getAxisX());
        vector.setZ(flybar.getAxisZ());

        // The disc follows the cyclic with a lag and tilts the thrust.
        disc.step((1f - flybarMix) * -servos.getGradient() + flybarMix * vector.getX(),
            (1f - flybarMix) * servos.getCurvature() + flybarMix * vector.getZ(), dt);
        vector.setX(disc.forceZ());
        vector.setY(FastMath.sqrt(1f - disc.forceX() * disc.forceX() - disc.forceZ() * disc.forceZ()) - 1f);
        vector.setZ(disc.forceX());
        vector.mul(thrust);
        MatrixUtil.cross(air, hub, vector);
        moment.add(air);
        body.rotate(vector, vector);
        force.add(vector);
        body.applyForce(force);

        // Yaw: the rotor's drag turns the body, the gyro's tail rotor holds the commanded rate.
        body.inverseRotate(vector, body.getAngularVelocity());
        final float rateError = mapper.getYawRate() - vector.getY();
        gyro.setInputs(0f, 0f, rateError);
        final float tail = gyro.computeTail(0f, mapper.getStateA());
        gyro.advance(0f, 0f, rateError * dt, 0f, mapper.getStateA());
        moment.addY(tail + (rotorSpeed > 1f ? drag / rotorSpeed : 0f));
        body.rotate(moment, moment);
        body.applyTorque(moment);

        // Induced flow for the next frame, from thrust, climb rate, speed and height. Momentum
        // theory does not hold in descent, where the flow is taken as in hover.
        body.inverseRotate(vector, body.getVelocity());
        final float climb = vector.getY();
        final float speed = FastMath.sqrt(vector.getX() * vector.getX() + vector.getZ() * vector.getZ());
        inflow.integrate(Math.max(thrust, 0f), Math.max(climb, 0f), speed, Math.max(body.getPosition().getY() - groundHeight + hub.getY(), 0.01f));

        // Drag of the rotor disc and the fuselage against the body's motion through the air.
        vector.setX(-0.5f * airDensity * dragAreas.getX() * Math.abs(vector.getX()) * vector.getX());
        vector.setY(-0.5f * airDensity * dragAreas.getY() * Math.abs(climb) * climb);
        vector.setZ(-0.5f * airDensity * dragAreas.getZ() * Math.abs(vector.getZ()) * vector.getZ());
        body.rotate(vector, vector);
        body.applyForce(vector);

        motorSpeed = motor.step(motorSpeed, mapper.getThrottle() * maxRotorSpeed, 0f, 0f, false);
        rotorSpeed = clutch.step(rotorSpeed, rotorSpeed, motorSpeed, 0f, Math.max(drag, 0f) + flybarPower, false);

        // Skids on the ground: the solver measures their depth below the body-frame point it is
        // given, turned into the world, so that point is the ground height turned into the body.
        ground.setZero();
        ground.setY(groundHeight);
        body.inverseRotate(ground, ground);
        skids.accumulateForces(force, moment, ground, true);
        if (force.getY() > 0f)
        {
            body.applyForce(force);
            body.rotate(moment, moment);
            body.applyTorque(moment);
            vector.set(body.getVelocity());
            vector.mul(-skidDamping);
            body.applyForce(vector);
            vector.set(body.getAngularVelocity());
            vector.mul(-skidDamping * 0.01f);
            body.applyTorque(vector);
        }
        vector.set(body.getAngularVelocity());
        vector.mul(-rotationDamping);
        body.applyTorque(vector);
    }

    // As the rotor sounds' emitter every slot is the rotor: slot 0 for the tail and blade sounds,
    // the slots from 1 for the main sound.

    /**
     * The rotor hub in the world.
     */
    public Vector3f getPosition(int slot)
    {
        getBody().pointToWorld(rotorPosition, hub);
        return rotorPosition;
    }

    public Vector3f getVelocity(int slot)
    {
        return getBody().getVelocity();
    }

    /**
     * The blade tips' speed over their highest: the same share as {@link #getRotorSpeed(int)}.
     */
    public float getBladeSpeed(int slot)
    {
        return getRotorSpeed(slot);
    }

    /**
     * The rotor speed over its highest, 0 to 1; the tail rotor is geared to it.
     */
    public float getRotorSpeed(int slot)
    {
        return Math.min(Math.max(rotorSpeed / maxRotorSpeed, 0f), 1f);
    }

    public Vector3f getCenter()
    {
        return getBody().getPosition();
    }

    /**
     * The velocity of the centre.
     */
    public Vector3f getCenterVelocity()
    {
        return getBody().getVelocity();
    }

    /**
     * The rotor's load: its thrust over the helicopter's weight, 0 to 1.
     */
    public float getLoad()
    {
        return load;
    }

    /**
     * The tail rotor's load, which goes with the main rotor's: {@link #getLoad()}.
     */
    public float getTailLoad()
    {
        return load;
    }

    /**
     * Whether the helicopter has crashed: the lowest point of the rotor disc is at or below the
     * ground.
     */
    public boolean isCrashed()
    {
        final float up = getBody().getRotation().get(1, 1);
        return getPosition(0).getY() - bladeRadius * FastMath.sqrt(Math.max(1f - up * up, 0f)) <= groundHeight;
    }

    /**
     * Whether the helicopter is out of the simulation (its body frozen, as in a replay); its rotor
     * sounds pause then.
     */
    public boolean isOutOfSimulation()
    {
        return getBody().isFrozen();
    }

    // The rotor sounds read none of the following.

    public float getPressure()
    {
        return 0f;
    }

    public float getTemperature()
    {
        return 0f;
    }

    public int getSlot(boolean isThis)
    {
        return 0;
    }

    public int getCount()
    {
        return 1;
    }

    public int getPriority()
    {
        return 0;
    }

    public float getScale()
    {
        return 1f;
    }

    public Vector3f getExtent()
    {
        return new Vector3f(bladeRadius, 0f, bladeRadius);
    }
}
