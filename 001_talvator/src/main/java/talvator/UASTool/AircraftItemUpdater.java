package talvator.UASTool;

import com.galdetix.android.uastool.generic.IAircraftItem;

/** Completes and checks an aircraft state in one step before it is published. */
public final class AircraftItemUpdater {
    private AircraftItemUpdater() {
    }

    public static void update(IAircraftItem item) {
        AircraftItemUtils.validate(item);
        AircraftItemUtils.fillLocation(item);
        AircraftItemUtils.fillSensor(item);
        AircraftItemUtils.fillDisplay(item);
        AircraftItemUtils.validate(item);
    }
}
