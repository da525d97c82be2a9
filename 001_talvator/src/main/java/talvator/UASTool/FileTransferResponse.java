package talvator.UASTool;

import java.util.Comparator;

/**
 * One decoded MAVLink FTP payload (FILE_TRANSFER_PROTOCOL): sequence (bytes 0-1), session (2),
 * opcode (3), size (4), request opcode (5), burst-complete flag (6), offset (8-11) and the data
 * from byte 12.
 */
public class FileTransferResponse {
    public static final int HEADER_SIZE = 12;
    public static final int MAX_DATA = 239;

    public static final Comparator<FileTransferResponse> BY_OFFSET = new Comparator<FileTransferResponse>() {
        @Override
        public int compare(FileTransferResponse a, FileTransferResponse b) {
            return Long.compare(a.offset, b.offset);
        }
    };

    private static final String[] ERRORS = {
            "None", "Fail", "Fail (errno)", "Invalid data size", "Invalid session",
            "No sessions available", "End of file", "Unknown command", "File exists",
            "File protected", "File not found"
    };

    public int sequence;
    /**
     * Session id of the reply.
     */
    public int flags;
    public FtpPayload.Opcode opCode;
    public FtpPayload.Opcode reqOpCode;
    public int size;
    public boolean burstComplete;
    public long offset;
    public byte[] data = new byte[0];

    /**
     * An empty record, for a range still to be requested.
     */
    public FileTransferResponse() {
    }

    public FileTransferResponse(short[] payload) {
        sequence = (payload[0] & 0xff) | (payload[1] & 0xff) << 8;
        flags = payload[2] & 0xff;
        opCode = FtpPayload.Opcode.fromCode(payload[3]);
        size = payload[4] & 0xff;
        reqOpCode = FtpPayload.Opcode.fromCode(payload[5]);
        burstComplete = payload[6] != 0;
        offset = (payload[8] & 0xffL) | (payload[9] & 0xffL) << 8 | (payload[10] & 0xffL) << 16
                | (payload[11] & 0xffL) << 24;
        int n = Math.min(MAX_DATA, payload.length - HEADER_SIZE);
        data = new byte[Math.max(n, 0)];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) payload[HEADER_SIZE + i];
        }
    }

    /**
     * The first four data bytes as an unsigned little-endian number (file size, CRC).
     */
    public long getPayloadLong() {
        long v = 0;
        for (int i = 0; i < 4 && i < data.length; i++) {
            v |= (data[i] & 0xffL) << (8 * i);
        }
        return v;
    }

    /**
     * The text of a NAK's error code (data byte 0).
     */
    public String getErrorMessage() {
        if (data.length == 0) {
            return "No error code";
        }
        int code = data[0] & 0xff;
        return code < ERRORS.length ? ERRORS[code] : "Error " + code;
    }
}
