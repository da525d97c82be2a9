package talvator.UASTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * An iTunes-style metadata item (an atom under ilst): a "data" atom inside holding a type code,
 * a locale and the value bytes. Items of this class hold UTF-8 text (type code 1).
 */
public class BaseAtom extends BaseBox2 {
    private static final int DATA_HEADER = 16;

    protected int dataType;
    protected int dataCountry;
    protected int dataLanguage;
    protected byte[] data = new byte[0];

    public BaseAtom(String type) {
        this(type, 1);
    }

    protected BaseAtom(String type, int dataType) {
        super(type);
        this.dataType = dataType;
    }

    public String getValue() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public void setValue(String value) {
        data = value.getBytes(StandardCharsets.UTF_8);
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    protected long getContentSize() {
        return DATA_HEADER + data.length;
    }

    @Override
    protected void getContent(ByteBuffer out) {
        out.putInt(DATA_HEADER + data.length);
        out.put(FourCcCodec.toBytes("data"));
        out.putInt(dataType);
        ByteBufferWriter.putUInt16(out, dataCountry);
        ByteBufferWriter.putUInt16(out, dataLanguage);
        out.put(data);
    }

    /** The type code's top byte is the data atom's version, which is 0. */
    @Override
    protected void parseDetails(ByteBuffer content) {
        int dataLength = content.getInt();
        String dataFourCc = Mp4Reader.readFourCC(content);
        if (!"data".equals(dataFourCc) || dataLength < DATA_HEADER) {
            throw new IllegalStateException(getType() + ": expected a data atom, found " + dataFourCc);
        }
        dataType = content.getInt();
        dataCountry = Mp4Reader.readUInt16(content);
        dataLanguage = Mp4Reader.readUInt16(content);
        data = new byte[dataLength - DATA_HEADER];
        content.get(data);
    }

    @Override
    public String toString() {
        return getType() + "[" + getValue() + "]";
    }
}
