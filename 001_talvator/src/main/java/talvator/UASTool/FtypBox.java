package talvator.UASTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * File type box ("ftyp"): the brand the file follows best, its version and the other brands it
 * is compatible with.
 */
public class FtypBox extends BaseBox2 {
    public static final String TYPE = "ftyp";

    private String majorBrand;
    private long minorVersion;
    private List<String> compatibleBrands;

    public FtypBox() {
        this("isom", 0, new ArrayList<String>());
    }

    public FtypBox(String majorBrand, long minorVersion, List<String> compatibleBrands) {
        super(TYPE);
        this.majorBrand = majorBrand;
        this.minorVersion = minorVersion;
        this.compatibleBrands = compatibleBrands;
    }

    public String getMajorBrand() {
        return majorBrand;
    }

    public long getMinorVersion() {
        return minorVersion;
    }

    public List<String> getCompatibleBrands() {
        return compatibleBrands;
    }

    @Override
    protected long getContentSize() {
        return 8 + 4L * compatibleBrands.size();
    }

    @Override
    protected void parseDetails(ByteBuffer content) {
        majorBrand = Mp4Reader.readFourCC(content);
        minorVersion = Mp4Reader.readUInt32(content);
        compatibleBrands = new ArrayList<>();
        while (content.remaining() >= 4) {
            compatibleBrands.add(Mp4Reader.readFourCC(content));
        }
    }

    @Override
    protected void getContent(ByteBuffer out) {
        out.put(FourCcCodec.toBytes(majorBrand));
        ByteBufferWriter.putUInt32(out, minorVersion);
        for (String brand : compatibleBrands) {
            out.put(FourCcCodec.toBytes(brand));
        }
    }
}
