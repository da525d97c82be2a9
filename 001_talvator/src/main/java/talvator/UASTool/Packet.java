package talvator.UASTool;

/** Type-246 record sent by a MAVLink-addressed component: carries its system and component ids. */
public abstract class Packet extends MessageBase {
    public short systemId;
    public short componentId;

    public Packet(int length) {
        super(length);
    }
}
