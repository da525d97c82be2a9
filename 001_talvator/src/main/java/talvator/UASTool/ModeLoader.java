package talvator.UASTool;

/**
 * Mode list loader for PX4 dialects: the transmitted modes once they are all in, with the
 * dialect's fixed table kept for lookups until then. table and modeTable name the same list.
 */
public class ModeLoader extends ModeHandlerService {
    public final ModeTable fallback;
    public volatile ModeTable table;
    public volatile ModeTable modeTable;

    public ModeLoader(ControllerContext vehicle, ModeTable fallback) {
        super(vehicle, null);
        this.fallback = fallback;
    }

    /**
     * Sends the request and returns; table is set when the last mode arrives.
     */
    public void load() throws InterruptedException {
        initialize();
    }

    @Override
    synchronized void onMode(com.galdetix.android.uastool.MAVLink.common.msg_available_modes mode) {
        super.onMode(mode);
        if (modeList != null) {
            table = modeList;
            modeTable = modeList;
        }
    }
}
