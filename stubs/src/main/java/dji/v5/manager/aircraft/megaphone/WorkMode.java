// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.WorkMode: speak text or play a voice file.
package dji.v5.manager.aircraft.megaphone;

public enum WorkMode {
    TTS(0), VOICE(1), UNKNOWN(65535);

    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static WorkMode find(int value) {
        for (WorkMode m : values()) if (m.value == value) return m;
        return UNKNOWN;
    }
}
