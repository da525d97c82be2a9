package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Video media header box ("vmhd"): how video is composed (graphics mode and an RGB colour for it).
 * Its flags are always 1.
 */
public class VideoBox extends ControllerSetupBase {
    public static final String TYPE = "vmhd";

    private int graphicsMode;
    private int[] opColor = new int[3];

    public VideoBox() {
        super(TYPE);
        setFlags(1);
    }

    public int getGraphicsMode() {
        return graphicsMode;
    }

    public void setGraphicsMode(int graphicsMode) {
        this.graphicsMode = graphicsMode;
    }

    public int[] getOpColor() {
        return opColor;
    }

    @Override
    protected long getContentSize() {
        return 12;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        graphicsMode = Mp4Reader.readUInt16(content);
        for (int i = 0; i < 3; i++) {
            opColor[i] = Mp4Reader.readUInt16(content);
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt16(out, graphicsMode);
        for (int color : opColor) {
            ByteBufferWriter.putUInt16(out, color);
        }
    }
}
