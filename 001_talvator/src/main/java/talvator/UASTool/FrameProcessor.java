/*
 * Construction records the frame's message id, rewinds its payload and calls process, before
 * subclass fields are initialized.
 */
package talvator.UASTool;

public abstract class FrameProcessor {
    public int id;

    public FrameProcessor(MavFrame frame) {
        id = frame.msgId;
        frame.payload.reset();
        process(frame.payload);
    }

    public abstract void process(FrameBuffer buffer);
}
