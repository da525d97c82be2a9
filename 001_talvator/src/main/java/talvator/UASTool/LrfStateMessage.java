package talvator.UASTool;

/** Switches the Octopus laser range finder on or off (id 21, one byte). */
public class LrfStateMessage extends BaseBox {
    public static final int MSG_ID = 21;

    public LrfStateMessage(boolean on) {
        super(MSG_ID, 1, 1);
        setByte((byte) (on ? 1 : 0), 0);
    }

    public LrfStateMessage(byte[] frame) {
        super(frame);
    }

    public boolean isOn() {
        return buffer.get(0) != 0;
    }
}
