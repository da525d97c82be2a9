/*
 * Filter whose wrap hands the pointer and context to a clone of the given component, reporting
 * itself always enabled, with a fixed timestamp and a one-byte payload.
 */
package talvator.UASTool;

/**
 * Delegates wrapping to a copy of the given component.
 */
class ForwardingBox extends FilterBase implements ChannelContract {


    private final WrappedComponent source;
    private final byte[] buffer = new byte[1];

    ForwardingBox(WrappedComponent source) {
        // Computed from the component passed in, before cloning; a level of 5 gives payload byte
        // 4.
        buffer[0] = (byte) (source.getLevel() - 1);
        this.source = (WrappedComponent) source.clone();
    }

    @Override
    public DataBuffer wrap(DataBuffer pointer, Context2 p) {
        return source.apply(pointer, p);
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    public byte[] getPayload() {
        return buffer;
    }

    @Override
    public long getTimestamp() {
        return 3;
    }
}
