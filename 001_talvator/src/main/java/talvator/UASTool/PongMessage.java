package talvator.UASTool;

/**
 * Pong control frame; when built from a ping it carries the ping's payload.
 */
public class PongMessage extends ControlFrame {
    public PongMessage() {
        super(Frame.Opcode.PONG);
    }

    public PongMessage(PingMessage2 ping) {
        super(Frame.Opcode.PONG);
        setPayload(ping.getPayload());
    }
}
