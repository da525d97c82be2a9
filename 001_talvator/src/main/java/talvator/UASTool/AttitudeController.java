package talvator.UASTool;

/**
 * Base of the dialects that take their modes from a ModeLoader (PX4) or only report attitude.
 * Everything else, including Attitude2, is Autopilot's.
 */
public abstract class AttitudeController extends Autopilot {
    public AttitudeController(ControllerContext vehicle) {
        super(vehicle);
    }
}
