/*
 * Wraps a video encoder configuration message with ID 151 and a 6-byte payload. Each getter and
 * setter pair works on one fixed offset in the inherited buffer. Three nested enums translate
 * between the small integer stored in the message and a display label. The *Name getters index
 * getLabels() with the stored value, and indexOfLabel goes from a chosen label back to the value
 * to store.
 */
package talvator.UASTool;

public class VideoConfigMessage extends BaseBox {
    public final static int MSG_ID = 151;
    private final static int PAYLOAD_LENGTH = 6;

    final private int defaultFilter = 0;
    final private int defaultBitrate = 1500;

    final private float defaultRateFactor = 0.10f;
    final private float defaultMaxRate = 10.0f;

    final private int defaultLevel = 2;
    final private int defaultRefFrames = 30;
    final private int defaultBFrames = 3;
    final private int defaultSliceMode = 0;
    final private int defaultThreads = 4;
    final private int defaultLookahead = 0;
    final private int defaultKeyInterval = 5;
    final private int defaultPriority = 1;

    public VideoConfigMessage() {
        super(MSG_ID, PAYLOAD_LENGTH, PAYLOAD_LENGTH);
    }

    public VideoConfigMessage(byte[] bytes) {
        // Builds the message from received bytes. The getters read from the buffer field that the
        // base class holds.
        super(bytes);
    }

    public int getDurationMillis() {
        return readInt(buffer.array(), 0);
    }

    public short getRateControl() {
        return readShort(buffer.array(), 5);
    }

    public String getRateControlName() {
        int rc = getRateControl();
        // The stored short is used directly as an array index. A value of 1 gives "Variable
        // Bitrate", and anything outside 0..2 throws ArrayIndexOutOfBoundsException.
        return VideoConfigMessage.RateControl.getLabels()[rc];
    }




    public float getDurationSeconds() {
        // This reads the same int as getDurationMillis and divides it by 1000.0f, so 2500 gives
        // 2.5.
        return readInt(buffer.array(), 0) / 1000.0f;
    }

    public short getFilterMode() {
        return readShort(buffer.array(), 3);
    }

    public String getFilterModeName() {
        int rc = getFilterMode();
        // The stored value indexes FilterMode labels, so 0 gives "Filter All Edges (Default)". It
        // has the same 0..2 bound as the other name getters.
        return VideoConfigMessage.FilterMode.getLabels()[rc];
    }

    public short getProfile() {
        return readShort(buffer.array(), 4);
    }

    public String getProfileName() {
        int rc = getProfile();
        // Uses the same index lookup, so 2 gives "High Profile".
        return VideoConfigMessage.Profile.getLabels()[rc];
    }

    public short getLevel() {
        return readShort(buffer.array(), 2);
    }

    public void setDurationMillis(int ms) {
        // The duration is stored in milliseconds as an int at offset 0.
        setIntAt(ms,0);
    }

    public void setRateControl(int value) {
        // The cast to short keeps only the low 16 bits of value. The setters for filter mode,
        // profile and level do the same.
        setShortAt((short)value, 5);
    }

    public void setDurationSeconds(float seconds) {
        // The cast truncates toward zero, so 1.9999 seconds is stored as 1999 ms.
        setDurationMillis((int)(seconds * 1000));
    }

    public void setFilterMode(int value) {
        setShortAt((short)value, 3);
    }

    public void setProfile(int value) {
        setShortAt((short)value, 4);
    }

    public void setLevel(int value) {
        setShortAt((short)value, 2);
    }

    /**
     * In each enum, a constant's ordinal is the value stored in the message, so reordering or
     * inserting constants changes what existing messages mean.
     */
    public enum Profile {
        BASELINE("Baseline (Default)"),
        MAIN_PROFILE("Main Profile"),
        HIGH_PROFILE("High Profile");

        private final String label;
        Profile(String label) { this.label = label; }

        public static String[] getLabels() {
            String[] values = new String[Profile.values().length];
            // Labels are filled in ordinal order, so each array index equals the stored value that
            // the *Name getters look up.
            for (int i=0; i < values.length; i++)
                values[i] = values()[i].label;
            return values;
        }
        public static int indexOfLabel(String label) {
            for (Profile value : Profile.values())
                if (value.label.equals(label))
                    return value.ordinal();
            // A label that matches no constant falls back to BASELINE.
            return Profile.BASELINE.ordinal();
        }
    }

    public enum RateControl {
        LEGACY("Legacy"),
        VARIABLE("Variable Bitrate"),
        CONSTRAINED("Constrained Bitrate");

        private final String label;
        RateControl(String label) { this.label = label; }

        public static String[] getLabels() {
            String[] values = new String[RateControl.values().length];
            for (int i=0; i < values.length; i++)
                values[i] = values()[i].label;
            return values;
        }
        public static int indexOfLabel(String label) {
            for (RateControl value : RateControl.values())
                if (value.label.equals(label))
                    return value.ordinal();
            // An unmatched label defaults to VARIABLE rather than the first constant, LEGACY.
            return RateControl.VARIABLE.ordinal();
        }
    }

    public enum FilterMode {
        FILTER_ALL_EDGES("Filter All Edges (Default)"),
        DISABLE_ALL_FILTERING("Disable All Filtering"),
        DISABLE_SLICE_EDGE_FILTER("Disable Slice Edge Filter");

        private final String label;
        FilterMode(String label) { this.label = label; }

        public static String[] getLabels() {
            String[] values = new String[FilterMode.values().length];
            for (int i=0; i < values.length; i++)
                values[i] = values()[i].label;
            return values;
        }
        public static int indexOfLabel(String label) {
            for (FilterMode value : FilterMode.values())
                if (value.label.equals(label))
                    return value.ordinal();
            // An unmatched label falls back to FILTER_ALL_EDGES.
            return FilterMode.FILTER_ALL_EDGES.ordinal();
        }
    }
}
