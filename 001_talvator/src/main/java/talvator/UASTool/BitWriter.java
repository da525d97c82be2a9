/*
 * Packs values into a ByteBuffer bit by bit, most significant bit first, starting at the buffer
 * position seen at construction. Each write adds the bits into bytes already in the buffer through
 * absolute get and put, so those bytes must start at zero. Afterwards the buffer position is moved
 * past the last byte touched.
 */
package talvator.UASTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitWriter
{
    private ByteBuffer buffer;
    int position;
    int bitPosition = 0;

    public BitWriter(ByteBuffer buffer)
    {
        this.buffer = buffer;
        this.position = buffer.position();
    }

    public void writeBits(int value,int bits)
    {
        final int bytePosition = (bitPosition/8);
        // Bits still free in the current byte; for example, bitPosition 13 gives byte 1 with 3
        // bits free.
        final int free = 8-(bitPosition%8);

        if(bits <= free)
        {
            // Write into current byte
            int current = buffer.get(position+bytePosition);
            if(current<0)
                current+=256;
            int bo = free - bits;
            // Shifts value so its lowest bit lands just above the bits left free, which requires
            // value to fit in the given number of bits.
            current+= (value<<bo);
            if(current>127)
                current-=256;
            buffer.put(position+bytePosition, (byte)current);
            bitPosition+=bits;
        }
        else
        {
            // Split into remainder and byte
            int low = free;
            // For example, 5 bits with 3 free puts the top 3 bits in this byte and the low 2 bits
            // at the start of the next.
            int high = bits-low;
            // Write high bits
            writeBits(value>>high,low);
            // Write low bits
            writeBits(value&((1<<high)-1),high);
        }
        ((Buffer) buffer).position(position+bitPosition/8+(bitPosition%8>0?1:0));
    }

    public void writeBit(boolean bit)
    {
        writeBits(bit?1:0,1);
    }
}
