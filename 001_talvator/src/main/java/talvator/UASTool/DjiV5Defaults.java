package talvator.UASTool;

/**
 * Defaults of the DJI v5 preferences (uastool.djiv5.*).
 */
public final class DjiV5Defaults {
    /** Whether the companion limits the video frame rate. */
    public static final boolean LIMIT_FPS = false;

    private DjiV5Defaults() {
    }
}
