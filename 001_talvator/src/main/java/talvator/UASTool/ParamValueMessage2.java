package talvator.UASTool;

/** Passthrough parameter (0x5007): parameter number in bits 24-31, its value in bits 0-23. */
public class ParamValueMessage2 extends BitField {
    public int paramId;
    public int paramValue;

    public ParamValueMessage2(byte[] data) {
        super(data);
        paramId = (int) getBits(24, 31);
        paramValue = (int) getBits(0, 23);
    }

    @Override
    public String toString() {
        return String.format("param %d: %d", paramId, paramValue);
    }
}
