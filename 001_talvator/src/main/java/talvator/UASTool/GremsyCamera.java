/*
 * MavlinkSensor variant whose only change is reporting its name as Gremsy Camera.
 */
package talvator.UASTool;

public class GremsyCamera extends MavlinkSensor{
    @Override
    public String getName() {
        return "Gremsy Camera";
    }
}
