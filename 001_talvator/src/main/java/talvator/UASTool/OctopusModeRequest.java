package talvator.UASTool;

/**
 * Octopus mode step (id 6): one signed byte, the step to apply (e.g. +1 / -1 zoom step). Sent as a
 * request, it polls the current mode.
 */
public class OctopusModeRequest extends BaseBox {
    public static final int MSG_ID = 6;

    public OctopusModeRequest() {
        super(MSG_ID, 1, 1);
    }

    public void setMode(int mode) {
        setByte((byte) mode, 0);
    }

    public int getMode() {
        return buffer.get(0);
    }
}
