package talvator.UASTool;

/** Restarts the Octopus video processor (id 150); sent as a request, it carries no values. */
public class VideoProcessorReset extends BaseBox {
    public static final int MSG_ID = 150;

    public VideoProcessorReset() {
        super(MSG_ID, 0, 0);
    }
}
