package talvator.UASTool;

/** A laser controller message as read from the Alticam interface. */
public class AlticamMessage extends LaserMessage {
    public AlticamMessage(byte[] raw) {
        super(raw);
    }
}
