// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.PlayMode: play once or in a loop.
package dji.v5.manager.aircraft.megaphone;

public enum PlayMode {
    SINGLE(0), LOOP(1), UNKNOWN(65535);

    public final int value;

    PlayMode(int value) {
        this.value = value;
    }

    public static PlayMode find(int value) {
        for (PlayMode m : values()) if (m.value == value) return m;
        return UNKNOWN;
    }
}
