/*
 * Pairs a millisecond timestamp with a label and compares instances by both values. It formats the
 * time as US-English text: month abbreviation, day, year and 24-hour time.
 */
package talvator.UASTool;

import com.galdetix.coremap.locale.LocaleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedLabel {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", LocaleUtil.US);
    private final long timestamp;
    private final String label;

    public TimestampedLabel(long timestamp, String label){
        this.timestamp = timestamp;
        this.label = label;
    };
    private long getTimestamp(){
        return timestamp;
    }
    public String formatTimestamp(){
        Date date = new Date(this.getTimestamp());
        return DATE_FORMAT.format(date);
    }
    public String getLabel(){
        return this.label;
    }
    @Override
    public boolean equals(Object other){
        if(other instanceof TimestampedLabel) {
            TimestampedLabel that = (TimestampedLabel) other;
            return (that.getTimestamp() == this.timestamp && that.getLabel().equals(this.label));
        }
        return false;
    }
    @Override
    public int hashCode(){
        // Folds the 64-bit timestamp into 32 bits by XOR of its halves, then mixes in the label
        // hash, so equal pairs always hash alike.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        return 31 * result + (label == null ? 0 : label.hashCode());
    }

}
