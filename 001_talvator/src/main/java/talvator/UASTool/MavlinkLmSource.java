/*
 * A MavlinkSensor that only overrides getName, returning "MAVLink LM".
 */
package talvator.UASTool;

/** Mavlink source payload */
public class MavlinkLmSource extends MavlinkSensor {
    @Override
    public String getName() {
        return "MAVLink LM";
    }

}
