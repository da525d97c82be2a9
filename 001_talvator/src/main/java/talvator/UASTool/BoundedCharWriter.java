/*
 * Fixed-capacity char buffer that silently drops characters that no longer fit; reset lets it be
 * reused.
 */
package talvator.UASTool;

public class BoundedCharWriter {
    private char[] buffer;
    private int position;

    public BoundedCharWriter(int bufferSize) {
        buffer = new char[bufferSize];
    }

    /**
     * Only stores while position < length - 1, so append alone fills at most bufferSize - 1 slots.
     */
    public void append(char c) {
        if(position < buffer.length -1) {
            buffer[position] = c;
            position++;
        }
    }

    public void appendString(String str) {
        char[] chars = str.toCharArray();
        int writeBytes = 0;
        // Copies only what fits: with capacity 4, position 1 and "abcd", three chars are written
        // and position becomes 4.
        if(chars.length < buffer.length - position) {
            writeBytes = chars.length;
        } else {
            writeBytes = buffer.length - position;
        }
        System.arraycopy(chars, 0, buffer, position, writeBytes);
        position += writeBytes;
    }

    public void reset() {
        position = 0;
    }

    public int length() {
        return position;
    }

    @Override
    public String toString() {
        return new String(buffer, 0, position);
    }
}
