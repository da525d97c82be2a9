package talvator.UASTool;

/** Battery telemetry of one of the two batteries: index 1 (0x5003) or 2 (0x5008). */
public class IndexedParameter extends CellVoltageMessage {
    public final int index;

    public IndexedParameter(int index, byte[] data) {
        super(data);
        this.index = index;
    }

    @Override
    public String toString() {
        return index + " " + super.toString();
    }
}
