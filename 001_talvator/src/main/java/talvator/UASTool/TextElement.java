/*
 * A box whose payload is UTF-8 text: its size is an 8-byte header plus the encoded text,
 * parseContent decodes every remaining byte, and writeBox emits size, four-character type and
 * text.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public abstract class TextElement extends BoxBase {
    String text;

    public TextElement(String type) {
        super(type);
        // Starts empty so getSize and writeBox work before setText is called.
        text = "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public long getSize() {
        // For "abc" this is 11; a single two-byte character such as é gives 10.
        return 8 + Utf8Text.byteLength(text);
    }

    @Override
    protected void parseContent(ByteBuffer content) {
        byte[] bytes = new byte[content.remaining()];
        content.get(bytes);
        text = Utf8Text.decode(bytes);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        ByteBuffer outputBuffer = ByteBuffer.allocate(BoxHeaderSize.toInt(getSize()));
        ByteBufferWriter.putUInt32(outputBuffer, getSize());
        outputBuffer.put(FourCcCodec.toBytes(getType()));
        outputBuffer.put(Utf8Text.toBytes(text));
        // Rewinding moves the position back to 0 so the channel receives the whole buffer,
        // starting from the size field.
        writableByteChannel.write((ByteBuffer)((Buffer)outputBuffer).rewind());
    }
}
