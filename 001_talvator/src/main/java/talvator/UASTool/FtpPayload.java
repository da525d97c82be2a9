/*
 * Holds one file-transfer item with its message, path, name, sequence number and enabled flag, and
 * builds wire frames as short arrays holding one byte value per slot. Opcode converts operation
 * codes to and from their numbers. encodeHeader builds a bare 12-slot header, while encodeString
 * goes through encodeBytes to add a payload after the same layout. Multi-byte fields are split low
 * byte first.
 */
package talvator.UASTool;

public class FtpPayload
{
    String message;
    String path;
    String name;
    short sequence;
    /**
     * Starts false and changes only through toggleEnabled.
     */
    boolean enabled = false;

    private static final String CLASS_NAME = "MAVLinkFtpPayload";

    FtpPayload(short seqNum, String message)
    {
        this.sequence = seqNum;
        this.message = message;
    }

    public enum Opcode
    {
        None(0x00),
        TerminateSession(0x01),
        ResetSessions(0x02),
        ListDirectory(0x03),
        OpenFileRO(0x04),
        ReadFile(0x05),
        CreateFile(0x06),
        WriteFile(0x07),
        RemoveFile(0x08),
        CreateDirectory(0x09),
        RemoveDirectory(0x0A),
        OpenFileWO(0x0B),
        TruncateFile(0x0C),
        Rename(0x0D),
        CalcFileCRC32(0x0E),
        BurstReadFile(0x0F),
        ACK(0x80),
        NAK(0x81);

        private final int code;

        Opcode(int code) {
            this.code = code;
        }

        /**
         * Masks to the low byte first, so a short 0x0180 maps to ACK just as 0x80 does. Codes
         * without a constant, such as 0x10, return null, which callers must handle.
         */
        public static Opcode fromCode(short code) {
            switch (code & 0xFF) {
                case 0x00: return None;
                case 0x01: return TerminateSession;
                case 0x02: return ResetSessions;
                case 0x03: return ListDirectory;
                case 0x04: return OpenFileRO;
                case 0x05: return ReadFile;
                case 0x06: return CreateFile;
                case 0x07: return WriteFile;
                case 0x08: return RemoveFile;
                case 0x09: return CreateDirectory;
                case 0x0A: return RemoveDirectory;
                case 0x0B: return OpenFileWO;
                case 0x0C: return TruncateFile;
                case 0x0D: return Rename;
                case 0x0E: return CalcFileCRC32;
                case 0x0F: return BurstReadFile;
                case 0x80: return ACK;
                case 0x81: return NAK;
                default: return null;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Slots 0 and 1 hold the opCode low and high bytes, slot 2 the session, slot 3 the opcode and
     * slot 4 the size. Slots 8 to 11 hold the offset low byte first, so offset 0x01020304 gives 4,
     * 3, 2, 1. sessionValue and size are cast to short without masking.
     */
    public static short[] encodeHeader(int opCode, int sessionValue, Opcode codeEnum, int size, long offsetValue)
    {
        int index = 0;
        short[] array = new short[12];
        array[index++] = (short)(opCode & 0xFF);
        array[index++] = (short)((opCode >> 8) & 0xFF);
        array[index++] = (short)sessionValue;
        array[index++] = (short)codeEnum.getCode();
        array[index++] = (short)size;
        // Skips slots 5 to 7, which stay zero from array creation.
        index = 8;
        array[index++] = (short)(offsetValue & 0xFF);
        array[index++] = (short)((offsetValue >> 8) & 0xFF);
        array[index++] = (short)((offsetValue >> 16) & 0xFF);
        array[index++] = (short)((offsetValue >> 24) & 0xFF);
        return array;
    }

    public static short[] encodeString(int opCode, int size, Opcode codeEnum, long offset, String string)
    {
         // getBytes() uses the platform default charset.
         return encodeBytes(opCode, size, codeEnum, offset, string.getBytes());
    }

    public static short[] encodeBytes(int opCode, int size, Opcode codeEnum, long offset, byte[] bytes)
    {
        // Here slot 4 gets the payload length, and slot 2 gets the size argument, which is the
        // slot encodeHeader fills with the session.
        int value = bytes.length;
        short[] array = new short[value + 12];
        int index = 0;
        array[index++] = (short)(opCode & 0xFF);
        array[index++] = (short)((opCode >> 8) & 0xFF);
        array[index++] = (short)size;
        array[index++] = (short)codeEnum.getCode();
        array[index++] = (short)value;
        index = 8;
        array[index++] = (short)(offset & 0xFF);
        array[index++] = (short)((offset >> 8) & 0xFF);
        array[index++] = (short)((offset >> 16) & 0xFF);
        array[index++] = (short)((offset >> 24) & 0xFF);
        // Bytes are sign-extended, so 0xFF is stored as -1 rather than 255.
        for(byte b : bytes)
            array[index++] = (short)b;
        return array;
    }

    /**
     * Get the name of the item
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get the path of the item
     */
    public String getPath()
    {
        return this.path;
    }

    /**
     * Get the value of the item
     */
    public String getMessage()
    {
        return this.message;
    }

    /**
     * Get if the item is enabled
     */
    public boolean isEnabled() { return this.enabled; }

    /**
     * Get the index of the payload
     */
    public short getSequence()
    {
        return this.sequence;
    }

    /**
     * Set the path of the item
     */
    public void setPath(String newValue)
    {
        this.path = newValue;
    }

    /**
     * Set the value of the item
     */
    public void setMessage(String newValue)
    {
        this.message = newValue;
    }

    /**
     * Toggle if the item is enabled
     */
    public void toggleEnabled()
    {
        this.enabled = !this.enabled;
    }

    /**
     * Set the name of the item
     */
    public void setName(String newValue)
    {
        this.name = newValue;
    }

}
