/*
 * Control frame whose opcode is fixed to PING at construction.
 */
package talvator.UASTool;

public class PingMessage2 extends ControlFrame {
    public PingMessage2() {
        super(Opcode.PING);
    }
}
