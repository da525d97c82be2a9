package talvator.UASTool;

import com.galdetix.coremap.log.Log;

/**
 * Battery Status support.
 */
public class BatteryStatus {

    public final static String TAG = "vy";

    /**
     * Both timestamps hold 1000000 until the first frame of their kind is parsed.
     */
    public long timestamp = 1000000;
    public int voltage = 0;
    public int current = 0;
    public int temperature = 0;
    public int cellCount = 0;		// number of cells
    public int statusFlags = 0;     // Status Flags
    public int cellVoltageMin = 0;  // Cell Minimum Voltage
    public int cellVoltageMax = 0;  // Cell Maximum Voltage
    public int cellVoltageAvg = 0;  // Cell Average Voltage
    public int balanceFlags = 0;    // Cell Balance Status
    public int remainingPct = 0;    // Remaining Capacity %

    public long lastUpdate = 1000000;
    public int cellsLow = 0;
    public int cellsHigh = 0;
    public int cellsAvg = 0;
    public int cellsMax = 0;


    /**
     * Provide the descriptions of the set status bits (if any).
     */
    public String describeStatus() {
        StringBuilder statusText = new StringBuilder();
        byte temp;

        // Only the low byte is tested, and bit 0x80 has no text, so the description can be empty
        // while the flags are nonzero.
        temp = (byte) statusFlags;

        if ((temp & 0x01) != 0) {
            statusText.append("Det Warn, ");
        }

        if ((temp & 0x02) != 0) {
            statusText.append("Det Fault, ");
        }

        if ((temp & 0x04) != 0) {
            statusText.append("Bal Warn, ");
        }

        if ((temp & 0x08) != 0) {
            statusText.append("Bal Fail, ");
        }

        if ((temp & 0x10) != 0) {
            statusText.append("UV Warn, ");
        }

        if ((temp & 0x20) != 0) {
            statusText.append("UV Fail, ");
        }

        if ((temp & 0x40) != 0) {
            statusText.append("Other Fail, ");
        }

        // The two deletes remove the trailing ", ", so "UV Warn, " becomes "UV Warn".
        if (statusText.length() > 0)  {
            // Strip off the last ', '
            statusText.deleteCharAt(statusText.length() - 1);
            statusText.deleteCharAt(statusText.length() - 1);
        }

        return statusText.toString();
    }

    /**
     * Generates the health text for the battery.
     */
    public String getHealthText() {
        String healthText;
        // Compares the whole int, so any set bit gives "Bad - " even when describeStatus() returns
        // nothing.
        if (statusFlags == 0) {
            healthText = "OK";
        } else {
            healthText = "Bad - " + describeStatus();
        }
        return healthText;
    }

    /**
     * Parses the data values for the specified battery status frame.
     */
    public void parseFrame(int frameId, int[] data) {
        int    temp;

        // Both frame kinds need four registers, though frame 4 reads only two. Frame ids other
        // than 3 and 4 change nothing.
        if (data.length < 4) {
            Log.e(TAG,"Bad data array");
            return;
        }

        // Fields are packed into register bits. For example, data[0] = 0x0A030F64 gives voltage
        // 0x64*2 = 200, current 0x0F*2-20 = 10, temperature 0, cellCount 3 and statusFlags 10.
        // Current ranges from -20 to 106.
        if (frameId == 3) {
            // First data register
            temp = data[0];

            // Pack voltage
            voltage = (temp & 0x00FF) * 2;
            // Pack current
            current = (((temp & 0x3f00) >> 8) * 2) - 20;
            // Pack temperature
            temperature = (temp & 0xc000) >> 14;
            // Pack Cell Count
            cellCount = (temp & 0x00ff0000) >> 16;
            // Pack Status Flags
            statusFlags = (temp & 0xff000000) >> 24;

            // Second data register
            temp = data[1];

            // Cell Voltage Min
            cellVoltageMin = (temp & 0x000000ff);
            // Cell Voltage Avg
            cellVoltageAvg = (temp & 0xffff0000) >> 16;

            // Third data register
            temp = data[2];
            // Cell Voltage Max
            cellVoltageMax = (temp & 0x0000ffff);
            // Pack Balance Flags
            balanceFlags = (temp & 0xffff0000) >> 16;

            // Fourth data register
            temp = data[3];
            // Pack Remaining Capacity
            remainingPct = (temp & 0x0000ffff);


            timestamp = System.currentTimeMillis();

        } else if (frameId == 4) {
            // First data register
            temp = data[0];

            // Cell Low voltage
            cellsLow = (temp & 0x0000ffff);
            // Cell high voltage
            cellsHigh = (temp & 0xffff0000) >>> 16;

            // Second data register
            temp = data[1];

            // Cell Avg voltage
            cellsAvg = (temp & 0x0000ffff);
            // Cell Max Voltage
            cellsMax = (temp & 0xffff0000) >>> 16;

            lastUpdate = System.currentTimeMillis();
        }
    }
}
