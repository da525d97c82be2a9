/*
 * A sample entry of type wvtt whose child boxes are found by path: vttC gives the configuration
 * and vlab the label. writeBox writes the header from buildHeader and then the rest through
 * writeTo. parse hands the header source to open.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class WebVttSampleEntry
        extends SampleEntryBase
{

    public static final String TYPE = "wvtt";


    public WebVttSampleEntry()
    {
        super(TYPE);
    }


    public VttConfigBox getVttConfig()
    {
        // The cast throws if the box found at this path is of another class.
        return (VttConfigBox) BoxPath.findBox(this, "vttC");
    }


    public VlabBox getVlabBox()
    {
        return (VlabBox) BoxPath.findBox(this, "vlab");
    }


    @Override
    public void writeBox(WritableByteChannel out) throws IOException
    {
        out.write(buildHeader());
        writeTo(out);
    }


    @Override
    public void parse(BoxSource headerSource, ByteBuffer firstHeaderRemainder, long boxSize, BoxParser parser)
            throws IOException
    {
        open(headerSource, boxSize, parser);
    }


}
