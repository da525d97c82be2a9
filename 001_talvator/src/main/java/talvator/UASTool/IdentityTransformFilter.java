package talvator.UASTool;

public class IdentityTransformFilter extends BufferedDelegate {
    public IdentityTransformFilter(Connection3 wrapped) {
        super(wrapped);
        setBufferLimit(0);
    }

    public ByteBufferQueue transformBlock(ByteBufferQueue bb) {
        return bb;
    }

    @Override
    protected void onFill(ByteBufferQueue bb) {
        ByteBufferQueue xform=transformBlock(bb);
        // Same queue back means nothing is copied; otherwise bb is emptied and refilled from the
        // result.
        if (xform != bb) {
            bb.clear();
            xform.drainInto(bb);
        }
    }

}
