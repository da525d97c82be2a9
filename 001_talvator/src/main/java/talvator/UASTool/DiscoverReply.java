/*
 * Decodes a discovery reply packet from a byte array into public fields, reading fixed
 * little-endian offsets. The first int picks a board type through boardForMagic. That type decides
 * both the expected total length checked by isValid and how the bytes from offset 100 onward are
 * read. The constructor parses whatever it is given and rejects nothing, so callers check isValid
 * before trusting the ports or addresses.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class DiscoverReply
{
    public int messageId;  /* magic number identifying the board type */
    public int length; /* length of this member struct */
    public short minorVersion;
    public short majorVersion;
    public short type;
    public short hardwareType;
    public String macAddress;
    public String ipAddress;
    public String netMask;
    public String hostname;

    /**
     * Binary ports read only for the SLA board; they stay 0 for any other board.
     */
    public short videoPort;
    public short commandControlPort;

    /**
     * Filled only for the HOODTECH board, parsed from text; otherwise the ports stay 0 and
     * downlinkIp stays null.
     */
    public short uplinkPort;
    public short downlinkPort;
    public String downlinkIp;

    /**
     * Derived from messageId by detectBoard and left out of equals and hashCode, which compare
     * messageId instead.
     */
    private BoardType board;

    public static final int SLA_BOARD_LENGTH = 104;
    public static final int HOODTECH_BOARD_LENGTH = 128;

    public static final int SLA_MAGIC = 0x51ACD00D;
    public static final int HOODTECH_MAGIC = 0x55AAD00D;

    public enum BoardType {
        invalid,
        SLA_BOARD,
        HOODTECH_BOARD
    }

    /**
     * Any value matching neither constant yields invalid rather than an exception.
     */
    public BoardType boardForMagic(int messageId) {
        switch(messageId){
            case SLA_MAGIC:
                return BoardType.SLA_BOARD;
            case HOODTECH_MAGIC:
                return BoardType.HOODTECH_BOARD;
        }
        return BoardType.invalid;
    }
    public BoardType getBoard() { return board; }
    public short getCommandControlPort() { return commandControlPort; }

    /**
     * An invalid board gives 0, so hasMatchingLength is false for an unknown board unless the
     * stated length is also 0.
     */
    public int lengthOf(BoardType type){
        switch(type){
            case SLA_BOARD:
                return SLA_BOARD_LENGTH;
            case HOODTECH_BOARD:
                return HOODTECH_BOARD_LENGTH;
        }
        return 0;
    }

    public short getHardwareType(){ return hardwareType; }

    @Override
    public boolean equals(Object o) {

        if (null == o) return false;
        if (getClass() != o.getClass()) return false;
        DiscoverReply that = (DiscoverReply) o;
        return messageId == that.messageId &&
                length == that.length &&
                minorVersion == that.minorVersion &&
                majorVersion == that.majorVersion &&
                type == that.type &&
                hardwareType == that.hardwareType &&
                videoPort == that.videoPort &&
                commandControlPort == that.commandControlPort &&
                Objects.equals(macAddress, that.macAddress) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(netMask, that.netMask) &&
                Objects.equals(hostname, that.hostname) &&
                uplinkPort == that.uplinkPort &&
                downlinkPort == that.downlinkPort &&
                Objects.equals(downlinkIp, that.downlinkIp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId, length, minorVersion, majorVersion, type, hardwareType,
                videoPort, commandControlPort, macAddress, ipAddress, netMask, hostname,
                uplinkPort, downlinkPort, downlinkIp);
    }

    public String getHostname() {
        return hostname;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getLength() {
        return length;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public short getMajorVersion() {
        return majorVersion;
    }

    public int getMessageId() {
        return messageId;
    }

    public short getMinorVersion() {
        return minorVersion;
    }

    public String getNetMask() {
        return netMask;
    }

    public short getType() {
        return type;
    }

    public short getVideoPort() {
        return videoPort;
    }

    /**
     * The array must hold at least 100 bytes for the common fields, 104 for an SLA reply and 128
     * for a HOODTECH reply, or a read throws an index exception.
     */
    public DiscoverReply(byte[] b)
    {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        // Every multi-byte number in the packet is little-endian; the ByteBuffer default of
        // big-endian would scramble messageId and all the shorts.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        messageId = buffer.getInt();
        length = buffer.getInt();

        // Runs right after messageId is read, so the board is known before the board-specific
        // section below.
        detectBoard();

        minorVersion = buffer.getShort();
        majorVersion = buffer.getShort();
        type = buffer.getShort();
        hardwareType = buffer.getShort();

        // Text fields sit at fixed offsets with fixed widths (MAC 16..35, IP 36..51, mask 52..67,
        // hostname 68..99). trim drops space and NUL padding alike, because it removes every
        // character at or below U+0020.
        macAddress = new String(b, 16, 20, StandardCharsets.UTF_8).trim();
        ipAddress = new String(b, 36, 16, StandardCharsets.UTF_8).trim();
        netMask = new String(b, 52, 16, StandardCharsets.UTF_8).trim();
        hostname = new String(b, 68, 32, StandardCharsets.UTF_8).trim();

        if(isKnownBoard()){
            if(board == BoardType.SLA_BOARD) {
                // Absolute reads ignore the buffer position and take the little-endian shorts at
                // bytes 100 and 102.
                videoPort = buffer.getShort(100);
                commandControlPort = buffer.getShort(102);
            }
            if(board == BoardType.HOODTECH_BOARD) {
                // HOODTECH ports arrive as text of up to six bytes each, at 100..105 and 122..127,
                // with the downlink IP stored between them.
                String uplinkPortStr = new String(b, 100, 6, StandardCharsets.UTF_8).trim();
                String downlinkPortStr = new String(b, 122, 6, StandardCharsets.UTF_8).trim();
                // A failed parse leaves a port at 0, and since uplink is parsed first, a bad
                // uplink also skips the downlink. For example "60000" exceeds the short range, so
                // both stay 0, while a good uplink with a bad downlink keeps the uplink.
                try {
                    uplinkPort = Short.parseShort(uplinkPortStr);
                    downlinkPort = Short.parseShort(downlinkPortStr);
                } catch (Exception ignored) {
                }

                downlinkIp = new String(b, 106, 16, StandardCharsets.UTF_8).trim();
            }

        }

    }

    /**
     * True only when the magic is recognised and the declared length equals that board's size,
     * e.g. the SLA magic with length 104.
     */
    public boolean isValid() {
        return isKnownBoard() && hasMatchingLength();
    }

    public boolean hasMatchingLength() {
        return length == lengthOf(board);
    }

    public void detectBoard() {
        board = boardForMagic(messageId);
    }

    public boolean isKnownBoard() {
        return board != BoardType.invalid;
    }

    @NonNull
    @Override
    public String toString() {
        if(board == BoardType.SLA_BOARD) {
            return "SLA BOARD: DiscoverReply{" +
                    "messageID=" + messageId +
                    ", length=" + length +
                    ", minorVersion=" + minorVersion +
                    ", majorVersion=" + majorVersion +
                    ", type=" + type +
                    ", hardwareType=" + hardwareType +
                    ", macAddress='" + macAddress + '\'' +
                    ", ipAddress='" + ipAddress + '\'' +
                    ", netMask='" + netMask + '\'' +
                    ", hostname='" + hostname + '\'' +
                    ", videoPort=" + videoPort +
                    ", commandControlPort=" + commandControlPort +
                    '}';
        }
        if(board == BoardType.HOODTECH_BOARD) {
            return "HOODTECH BOARD: DiscoverReply{" +
                    "messageID=" + messageId +
                    ", length=" + length +
                    ", minorVersion=" + minorVersion +
                    ", majorVersion=" + majorVersion +
                    ", type=" + type +
                    ", hardwareType=" + hardwareType +
                    ", macAddress='" + macAddress + '\'' +
                    ", ipAddress='" + ipAddress + '\'' +
                    ", netMask='" + netMask + '\'' +
                    ", hostname='" + hostname + '\'' +
                    ", uplinkPort='" + uplinkPort + '\'' +
                    ", downlinkIP='" + downlinkIp + '\'' +
                    ", downlinkPort='" + downlinkPort + '\'' +
                    '}';
        }
        // Reached for an invalid board, so none of the parsed fields are shown.
        return "Invalid board";
    }
}
