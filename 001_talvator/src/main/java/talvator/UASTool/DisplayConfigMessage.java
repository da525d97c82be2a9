package talvator.UASTool;

import java.util.ArrayList;
import java.util.List;

/** Octopus display settings (id 13): frame rate index (byte 0) and resolution index (byte 1). */
public class DisplayConfigMessage extends BaseBox {
    public static final int MSG_ID = 13;
    public static final int LENGTH = 2;

    public enum FrameRate {
        FPS_25("25 fps"), FPS_30("30 fps"), FPS_50("50 fps"), FPS_60("60 fps");

        public final String label;

        FrameRate(String label) {
            this.label = label;
        }

        public static String[] getLabels() {
            String[] labels = new String[values().length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = values()[i].label;
            }
            return labels;
        }

        /** Index of the label, -1 if none matches. */
        public static int indexOfLabel(String label) {
            for (FrameRate f : values()) {
                if (f.label.equals(label)) {
                    return f.ordinal();
                }
            }
            return -1;
        }
    }

    public enum Resolution {
        SD_480("720x480", 480), SD_576("720x576", 576), HD_720("1280x720", 720), HD_1080("1920x1080", 1080);

        public final String label;
        public final int lines;

        Resolution(String label, int lines) {
            this.label = label;
            this.lines = lines;
        }

        /** Labels of the resolutions up to the given number of lines (all if it is 0 or less). */
        public static String[] getLabels(int maxLines) {
            List<String> labels = new ArrayList<>();
            for (Resolution r : values()) {
                if (maxLines <= 0 || r.lines <= maxLines) {
                    labels.add(r.label);
                }
            }
            return labels.toArray(new String[0]);
        }

        public static int indexOfLabel(String label) {
            for (Resolution r : values()) {
                if (r.label.equals(label)) {
                    return r.ordinal();
                }
            }
            return -1;
        }
    }

    public DisplayConfigMessage() {
        super(MSG_ID, LENGTH, LENGTH);
    }

    public DisplayConfigMessage(byte[] frame) {
        super(frame);
    }

    public void setFrameRate(int index) {
        setByte((byte) index, 0);
    }

    public void setResolution(int index) {
        setByte((byte) index, 1);
    }

    /** Label of the reported frame rate, or "" for an unknown index. */
    public String getFrameRateLabel() {
        int i = buffer.get(0) & 0xFF;
        return i < FrameRate.values().length ? FrameRate.values()[i].label : "";
    }

    public String getResolutionLabel() {
        int i = buffer.get(1) & 0xFF;
        return i < Resolution.values().length ? Resolution.values()[i].label : "";
    }
}
