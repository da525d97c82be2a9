/*
 * Computes a 64-bit CRC over byte ranges, using four lookup tables that the static initializer
 * builds once. update folds bytes into the running crc, four at a time while at least four remain,
 * then one at a time. digest emits the inverted value as eight little-endian bytes and resets the
 * state, so one instance can checksum successive inputs.
 */
package talvator.UASTool;

import java.lang.reflect.Array;

public class Crc64Checksum extends IntegrityCheck {
    /**
     * Row 0 holds the reflected remainder of each byte value. Each later row applies eight more
     * shift rounds to the row before, so row i advances a byte by i extra byte positions.
     */
    private static final long[][] CRC_TABLES;
    private long crc;

    static {
        CRC_TABLES = (long[][]) Array.newInstance(Long.TYPE, 4, 256);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 256; j++) {
                long r;
                if (i == 0) {
                    r = (long) j;
                } else {
                    r = CRC_TABLES[i - 1][j];
                }
                for (int k = 0; k < 8; k++) {
                    if ((1 & r) == 1) {
                        r = (r >>> 1) ^ -3932672073523589310L;
                    } else {
                        r >>>= 1;
                    }
                }
                CRC_TABLES[i][j] = r;
            }
        }
    }

    public Crc64Checksum() {
        // All-ones start value; digest inverts it on output.
        this.crc = -1;
        this.size = 8;
        this.name = "CRC64";
    }

    @Override
    public byte[] digest() {
        byte[] result =  new byte[8];
        ByteArrayCodec.writeLongLittleEndian(result, 0, ~this.crc);
        // Resetting here lets the next update begin a fresh checksum without a new instance.
        this.crc = -1;
        return result;
    }

    @Override
    public void update(byte[] b, int i, int len) {
        int padding = i + len;
        // The end index minus 3 keeps the four-byte loop to cases where i+3 is still in range. For
        // i=0, len=10, steps run at 0 and 4, and bytes 8 and 9 go through the single-byte loop.
        int paddedLen = padding - 3;
        // Slicing-by-4: consume four bytes per step while enough remain.
        while (i < paddedLen) {
            int tmp = (int) this.crc;
            // The byte at i must travel furthest, so it indexes row 3 and the byte at i+3 indexes
            // row 0. Each is XORed with the matching low byte of crc, while the high 32 bits shift
            // down.
            this.crc = ((this.crc >>> 32) ^ (((CRC_TABLES[3][(tmp & 255) ^ (b[i] & 255)] ^ CRC_TABLES[2][((tmp >>> 8) & 255) ^ (b[i + 1] & 255)]) ^ CRC_TABLES[1][((tmp >>> 16) & 255) ^ (b[i + 2] & 255)]) ^ CRC_TABLES[0][((tmp >>> 24) & 255) ^ (b[i + 3] & 255)]));
            i += 4;
        }
        while (i < padding) {
            long j = this.crc;
            this.crc = CRC_TABLES[0][((b[i] & 255) ^ ((int) j)) & 255] ^ (j >>> 8);
            i++;
        }
    }
}
