package talvator.UASTool;

/** Sets the vehicle's failsafe configuration: a {@link FailsafeConfig} frame with its fields. */
public class FailsafeConfigMessage extends FailsafeConfig {

    public FailsafeConfigMessage() {
        failsafeFlags = FailsafeEnable.DefaultFailsafesEnabled;
    }

    @Override
    public MessageFrame newEmptyMessage() {
        MessageFrame frame = newMessage(TYPE);
        frame.setLength(LENGTH);
        write(frame.payload);
        return frame;
    }
}
