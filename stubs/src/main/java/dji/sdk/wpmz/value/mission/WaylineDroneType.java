// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.wpmz.value.mission.WaylineDroneType: the aircraft model of a mission,
// with its WPML droneEnumValue.
package dji.sdk.wpmz.value.mission;

public enum WaylineDroneType {
    WM265(77);

    private final int value;

    WaylineDroneType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
