/*
 * Reads and writes a QuickTime text sample entry box. The box holds a fixed 51-byte block of
 * display, font, highlight and background fields, followed by an optional length-prefixed text
 * string. parse and writeBox walk the fields in the same order, so they must be changed together.
 * getSize must match the byte count writeBox produces. The entry refuses child boxes.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public class QuicktimeTextSampleEntry extends SampleEntryBase {
    public static final String TYPE = "text";

    int dataReferenceIndex;
    int displayFlags;
    int textJustification;
    /**
     * Each background channel defaults to 0xFFFF, the largest unsigned 16-bit value, and is
     * written as an unsigned 16-bit field.
     */
    int backgroundRed = 0xFFFF, backgroundGreen = 0xFFFF, backgroundBlue = 0xFFFF;
    /**
     * Starts empty, but parse sets it to null when no bytes follow the fixed fields; size and
     * write code count null as no text.
     */
    String textContent = "";

    int fontNumber;
    int fontFace;
    int fontStyle;

    long highlightStart;
    long highlightEnd;

    short startChar;
    short endChar;
    byte textFlags;
    short fontID;

    public QuicktimeTextSampleEntry() {
        super(TYPE);
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getFontFace() {
        return fontFace;
    }

    public int getFontNumber() {
        return fontNumber;
    }

    public long getHighlightStart() {
        return highlightStart;
    }

    public int getDisplayFlags() {
        return displayFlags;
    }

    public short getEndChar() {
        return endChar;
    }

    public String getTextContent() {
        return textContent;
    }

    public short getStartChar() {
        return startChar;
    }

    public int getBackgroundBlue() {
        return backgroundBlue;
    }

    public int getBackgroundGreen() {
        return backgroundGreen;
    }

    public int getBackgroundRed() {
        return backgroundRed;
    }

    public long getHighlightEnd() {
        return highlightEnd;
    }

    public byte getTextFlags() {
        return textFlags;
    }

    public short getFontID() {
        return fontID;
    }

    @Override
    public long getSize() {
        // Adds computeSize(), 52 bytes (51 fixed plus one length byte) and the encoded text
        // length. It then adds a 16-byte header when largeSize is set or the total plus 8 would
        // reach 2^32, and 8 otherwise. With computeSize() at 0 and text "abc": 0 + 52 + 3 = 55,
        // then 55 + 8 = 63.
        long sl = computeSize() + 52 + (textContent != null ? textContent.getBytes().length : 0);
        return sl + ((largeSize || sl + 8 >= 4294967296L) ? 16 : 8);
    }

    @Override
    public void writeBox(WritableByteChannel writableByteChannel) throws IOException {
        writableByteChannel.write(buildHeader());
        // The new buffer is zero-filled, so the six bytes skipped by position(6) go out as zeros.
        // With null text, byte 51 (the length slot) also stays zero.
        ByteBuffer align = ByteBuffer.allocate(52 + (textContent != null ? textContent.getBytes().length : 0));
        align.position(6);
        // Offsets from here: reference index 6, display flags 8, justification 12, font fields 16
        // to 21, highlight range 22 to 37, char range 38 to 41, flag byte 42, font id 43,
        // background 45 to 50.
        ByteBufferWriter.putUInt16(align, dataReferenceIndex);
        align.putInt(displayFlags);
        align.putInt(textJustification);
        ByteBufferWriter.putUInt16(align, fontNumber);
        ByteBufferWriter.putUInt16(align, fontFace);
        ByteBufferWriter.putUInt16(align, fontStyle);
        ByteBufferWriter.putUInt64(align, highlightStart);
        ByteBufferWriter.putUInt64(align, highlightEnd);
        align.putShort(startChar);
        align.putShort(endChar);
        align.put(textFlags);
        align.putShort(fontID);
        ByteBufferWriter.putUInt16(align, backgroundRed);
        ByteBufferWriter.putUInt16(align, backgroundGreen);
        ByteBufferWriter.putUInt16(align, backgroundBlue);

        if (textContent != null) {
            // The length is stored in one byte, and both it and the text use the platform default
            // charset encoding.
            ByteBufferWriter.putUInt8(align, textContent.getBytes().length);
            align.put(textContent.getBytes());
        }

        // rewind writes the whole buffer from offset 0, not from the current position.
        writableByteChannel.write(align.rewind());
    }

    public int getTextJustification() {
        return textJustification;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    @Override
    public void parse(BoxSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
        // The whole body is read into one in-memory buffer of contentSize bytes before decoding.
        ByteBuffer content = ByteBuffer.allocate(BoxHeaderSize.toInt(contentSize));
        dataSource.read(content);
        // Matches writeBox, which leaves these six bytes zero.
        content.position(6); // skip the first six bytes
        dataReferenceIndex = Mp4Reader.readUInt16(content);
        displayFlags = content.getInt();
        textJustification = content.getInt();
        fontNumber = Mp4Reader.readUInt16(content);
        fontFace = Mp4Reader.readUInt16(content);
        fontStyle = Mp4Reader.readUInt16(content);
        highlightStart = Mp4Reader.readUInt64(content);
        highlightEnd = Mp4Reader.readUInt64(content);
        startChar = content.getShort();
        endChar = content.getShort();
        textFlags = content.get();
        fontID = content.getShort();
        backgroundRed = Mp4Reader.readUInt16(content);
        backgroundGreen = Mp4Reader.readUInt16(content);
        backgroundBlue = Mp4Reader.readUInt16(content);

        // Any byte after the 51 fixed bytes is a length byte, followed by that many text bytes;
        // for example 3 then "abc" gives "abc". An entry written with null text has a zero length
        // byte here and reads back as "". Only a body of exactly 51 bytes yields null.
        if (content.remaining() > 0) {
            int length = Mp4Reader.readUInt8(content);
            byte[] str = new byte[length];
            content.get(str);
            textContent = new String(str);
        } else {
            textContent = null;
        }
    }

    public void setFontFace(int fontFace) {
        this.fontFace = fontFace;
    }

    public void setFontNumber(int fontNumber) {
        this.fontNumber = fontNumber;
    }

    public void setHighlightStart(long highlightStart) {
        this.highlightStart = highlightStart;
    }

    public void setDisplayFlags(int displayFlags) {
        this.displayFlags = displayFlags;
    }

    @Override
    public void setMessages(List<Box> boxes) {
        // A text sample entry holds no children, so any attempt to set or add boxes throws a
        // RuntimeException.
        throw new RuntimeException("QuicktimeTextSampleEntries may not have child boxes");
    }

    public void setEndChar(short endChar) {
        this.endChar = endChar;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setStartChar(short startChar) {
        this.startChar = startChar;
    }

    public void setBackgroundBlue(int backgroundBlue) {
        this.backgroundBlue = backgroundBlue;
    }

    public void setBackgroundGreen(int backgroundGreen) {
        this.backgroundGreen = backgroundGreen;
    }

    public void setBackgroundRed(int backgroundRed) {
        this.backgroundRed = backgroundRed;
    }

    public void setHighlightEnd(long highlightEnd) {
        this.highlightEnd = highlightEnd;
    }

    public void setTextFlags(byte textFlags) {
        this.textFlags = textFlags;
    }

    @Override
    public void addBox(Box box) {
        // Rejects children just as setMessages does.
        throw new RuntimeException("QuicktimeTextSampleEntries may not have child boxes");
    }

    public void setFontID(short fontID) {
        this.fontID = fontID;
    }

    public void setTextJustification(int textJustification) {
        this.textJustification = textJustification;
    }
}
