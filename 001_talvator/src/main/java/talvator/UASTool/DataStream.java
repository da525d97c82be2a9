/*
 * A byte buffer with separate read and write cursors that encodes and decodes big-endian integers
 * and length-prefixed byte blocks. Writes append at writePos and reads consume from readPos, so
 * remaining() is the unread span. clear() resets both cursors, and compact() moves unread bytes to
 * the front. No write method grows the array itself, so callers must reserve room with
 * ensureCapacity before writing past its end. A length-prefixed block is a 4-byte big-endian count
 * followed by that many bytes.
 */
package talvator.UASTool;

public class DataStream
{
    final byte[] scratch = new byte[4];
    byte[] buf;
    int writePos = 0;
    int readPos = 0;

    /**
     * Sizes the buffer exactly as a 4-byte prefix plus the data for each array: arrays of 3 and 5
     * bytes give 4*2+8 = 16, which the writeAll calls fill completely.
     */
    static DataStream concat(byte[][] arrays)
    {
        int totalLength = 4*arrays.length;
        for(int i = 0; i < arrays.length;i++)
        {
            totalLength += arrays[i].length;
        }
        DataStream dataStream = new DataStream(totalLength);
        for(int i = 0; i < arrays.length;i++)
        {
            dataStream.writeAll(arrays[i]);
        }
        return dataStream;
    }


    public DataStream(int size)
    {
        buf = new byte[size];
    }
    /**
     * Uses the given array as is, with writePos 0, so remaining() stays 0 until advanceWritePos
     * marks bytes as readable.
     */
    public DataStream(byte[] bytes)
    {
        buf = bytes;
    }

    public DataStream()
    {
        this(20480);
    }
	public void writeLengthPrefixed(byte[] data, int offset, int length) {
		writeInt(length);
		writeRange(data,offset,length);
	}
    public void clear(){
        writePos = 0;
        readPos = 0;
    }

    void rewind()
    {
        readPos=0;
    }

    public void setReadPos(int i)
    {
        readPos=i;
    }
    /**
     * Shifts the unread range [readPos, writePos) to index 0: with readPos 10 and writePos 30, the
     * 20 unread bytes move to the front, giving writePos 20 and readPos 0.
     */
    public void compact()
    {
        if(readPos==0)
            return;
        System.arraycopy(buf, readPos, buf, 0, writePos - readPos);
        writePos -= readPos;
        readPos = 0;
    }
    void advanceWritePos(int length )
    {
        writePos+=length;
    }
    void ensureCapacity(int capacity)
    {
    	// reserve extra headroom beyond the requested capacity
        int end = writePos + capacity + 84;
        if(buf.length < end)
        {
            // Growing to at least double the old size keeps repeated small reservations from
            // reallocating each time; only [0, writePos) is copied. With length 200, writePos 100
            // and capacity 50, end is 234, so the new size is max(400, 234) = 400.
            byte[] newBuf = new byte[Math.max(buf.length*2, end)];
            System.arraycopy(buf, 0, newBuf, 0, writePos);
            buf = newBuf;
        }
    }

    public void writeByte(byte b)
    {
        buf[writePos++] = b;
    }
    public int readUnsignedByte()
    {
        return (int)buf[readPos++] & 0xff;
    }
    public int skipRead(int length)
    {
        int oldPos = readPos;
        readPos += length;

        return oldPos;
    }

    public void readFully(byte[] buf)
    {
        readBytes(buf, 0, buf.length);
    }
    public void writeBytes(byte[] buf)
    {
        writeRange(buf, 0,buf.length);
    }

    void readBytes(byte[] outBuf, int offset, int length)
    {
        System.arraycopy(buf, readPos, outBuf, offset, length);
        readPos += length;
    }
    public void writeRange(byte[] from_buf, int offset, int length)
    {
        System.arraycopy(from_buf, offset, buf, writePos, length);
        writePos += length;
    }
    /**
     * Combines two big-endian unsigned shorts into the high and low 16 bits, so bytes 00 01 00 02
     * give 0x00010002 = 65538.
     */
    public int readInt()  {

        int b1 = readUnsignedShort() << 16 & ~0xffff;
        int b2 = readUnsignedShort() & 0xffff;
        return  b1 | b2 ;
    }
    public void writeInt(int v)
    {
        scratch[0] = (byte)(v >>> 24);
        scratch[1] = (byte)(v >>> 16);
        scratch[2] = (byte)(v >>> 8);
        scratch[3] = (byte)(v);
        System.arraycopy(scratch, 0, buf, writePos, 4);
        writePos += 4;
    }

    public void writeLong(long v)
    {
        scratch[0] = (byte)(v >>> 56);
        scratch[1] = (byte)(v >>> 48);
        scratch[2] = (byte)(v >>> 40);
        scratch[3] = (byte)(v >>> 32);
        System.arraycopy(scratch, 0, buf, writePos, 4);
        scratch[0] = (byte)(v >>> 24);
        scratch[1] = (byte)(v >>> 16);
        scratch[2] = (byte)(v >>> 8);
        scratch[3] = (byte)(v);
        System.arraycopy(scratch, 0, buf, writePos+4, 4);
        writePos += 8;
    }
     public void writeBigInteger(byte[] bigInteger)
    {
        // When the first byte's top bit is set, a zero byte is prepended and counted in the length
        // so the value stays non-negative; {0x80} is written as length 2, then 00 80.
        if((bigInteger[0] & 128) != 0)
        {
            int l = bigInteger.length + 1;
            writeInt(l);
            writeByte((byte)0);
        }
        else
        {
            writeInt(bigInteger.length);
        }
        writeBytes(bigInteger);
}
    byte getByteAt5() {
        return buf[5];
    }

    public int remaining() {
        return writePos - readPos;
    }

    /**
     * Joins two ints as the high and low halves of a long; masking each with 0xFFFFFFFF keeps the
     * low half's sign extension from overwriting the high bits.
     */
    public long readUnsignedInt() {
        long b1 = readInt() & 0xFFFFFFFFL;
        long b2 = readInt() & 0xFFFFFFFFL;
        return b1 << 32 | b2;
    }

    public byte[] readLengthPrefixedBytes()
    {
        int size = readInt();
        if(size < 0 || size > 8192)
            size = 8192;
        byte[] buf = new byte[size];
        readBytes(buf,0, buf.length);
        return buf;
    }

    public byte[] readBigIntegerBytes()
    {
        int bits = readInt();
        if(bits < 0)
            throw new IndexOutOfBoundsException("negative length: " + bits);
        // The prefix counts bits, rounded up to whole bytes: 9 bits gives (9+7)/8 = 2. The long
        // arithmetic keeps values near Integer.MAX_VALUE from overflowing.
        int size = (int)(((long)bits + 7) / 8);
        if(size > buf.length - readPos)
            throw new IndexOutOfBoundsException("length exceeds buffer: " + size);
        byte[] data = new byte[size];
        readBytes(data, 0, data.length);
        if(data.length > 0 && (data[0] & 128) != 0)
        {
            byte[] data2 = new byte[data.length + 1];
            data2[0] = 0;
            System.arraycopy(data, 0, data2, 1, data.length);
            data = data2;
        }
        return data;
    }

    public int getReadPos()
    {
        return readPos;
    }
    int readUnsignedShort()
    {
        int b1 = readUnsignedByte() << 8 & 0xFF00;
        int b2 = readUnsignedByte() & 255;
        return b1 | b2;
    }
    public byte[] readLargeBytes()
{
    int size = readInt();
    if(size < 0 || size > 262144)
        size = 262144;
    byte[] value = new byte[size];
    readBytes(value,0,value.length);
    return value;
}

    /**
     * Reads count length-prefixed arrays and throws ChannelException with message s when a length
     * is negative or larger than the unread bytes, before anything is allocated for it.
     */
    byte[][] readByteArrays(int count, String s) throws ChannelException
    {
        byte[][] result = new byte[count][];
        for(int i = 0; i < result.length; i++)
        {
            int size = readInt();
            if(size < 0 || remaining() < size)
                throw new ChannelException(s);
            byte[] data = new byte[size];
            readFully(data);
            result[i] = data;
        }
        return result;
    }

    /**
     * Returns the backing array itself, with the block's start in offset[0] and its length in
     * length[0], so callers can use the bytes without copying.
     */
    byte[] readBufferAndOffset(int[] offset, int[] length)
    {
        int len = readInt();
        int pos = skipRead(len);
        offset[0] = pos;
        length[0] = len;
        return buf;
    }

	public long readLong() {
		long b1 = (readUnsignedByte() << 8 & 0xFF00);
		long b2 = readUnsignedByte() & 255;
		long b3 = (readUnsignedByte() << 8 & 0xFF00);
		long b4 = readUnsignedByte() & 255;
		return ((b1 | b2) << 16 & ~0xffff) | ((b3 | b4) & 65535);
	}

    void writeZeros(int count)
    {
        for(; count > 0; count--)
        {
            buf[writePos++] = 0;
        }
    }

 public void writeAll(byte[] data)
 {
	 writeLengthPrefixed(data,0,data.length);
 }
}
