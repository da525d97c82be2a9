package talvator.UASTool;

/** Passthrough value that carries MAVLink vehicle state (mode, arming, failsafes) as bits. */
public class MavlinkBitFieldMessage extends BitField {
    public MavlinkBitFieldMessage(byte[] data) {
        super(data);
    }
}
