package talvator.UASTool;

import java.nio.ByteBuffer;

/**
 * Track encryption box of common encryption ("tenc" and kin): the default algorithm (0 clear,
 * 1 AES-CTR, 2 AES-CBC), the default size of per-sample IVs and the default 16-byte key id.
 */
public class KeyedMessage extends ControllerSetupBase {
    private int defaultAlgorithmId;
    private int defaultIvSize;
    private byte[] defaultKid = new byte[16];

    public KeyedMessage(String type) {
        super(type);
    }

    public int getDefaultAlgorithmId() {
        return defaultAlgorithmId;
    }

    public void setDefaultAlgorithmId(int defaultAlgorithmId) {
        this.defaultAlgorithmId = defaultAlgorithmId;
    }

    public int getDefaultIvSize() {
        return defaultIvSize;
    }

    public void setDefaultIvSize(int defaultIvSize) {
        this.defaultIvSize = defaultIvSize;
    }

    public byte[] getDefaultKid() {
        return defaultKid;
    }

    public void setDefaultKid(byte[] defaultKid) {
        if (defaultKid.length != 16) {
            throw new IllegalArgumentException("A key id has 16 bytes, not " + defaultKid.length);
        }
        this.defaultKid = defaultKid;
    }

    @Override
    protected long getContentSize() {
        return 24;
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        defaultAlgorithmId = Mp4Reader.readUInt24(content);
        defaultIvSize = Mp4Reader.readUInt8(content);
        defaultKid = new byte[16];
        content.get(defaultKid);
    }

    @Override
    protected void getContent(ByteBuffer out) {
        writeVersionAndFlags(out);
        ByteBufferWriter.putUInt24(out, defaultAlgorithmId);
        ByteBufferWriter.putUInt8(out, defaultIvSize);
        out.put(defaultKid);
    }
}
