package talvator.UASTool;

/** Arms or disarms the Octopus laser pointer (id 20, one byte). */
public class LaserCommand extends BaseBox {
    public static final int MSG_ID = 20;

    public LaserCommand(boolean on) {
        super(MSG_ID, 1, 1);
        setByte((byte) (on ? 1 : 0), 0);
    }

    public LaserCommand(byte[] frame) {
        super(frame);
    }

    public boolean isOn() {
        return buffer.get(0) != 0;
    }
}
