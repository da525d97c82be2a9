// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.remotecontroller.RCStickMode: the stick layout (mode 1-3).
package dji.sdk.keyvalue.value.remotecontroller;

public enum RCStickMode {
    LEFT_PITCH_AND_YAW(1), LEFT_PITCH_RIGHT_YAW(2), RIGHT_PITCH_AND_YAW(3);

    private final int value;

    RCStickMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
