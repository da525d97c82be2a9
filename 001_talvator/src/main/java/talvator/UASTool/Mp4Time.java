package talvator.UASTool;

import java.util.Date;

public class Mp4Time {
    /**
     * Seconds between the MP4 and Unix epochs.
     */
    private final static long MAC_EPOCH = 2082844800L;

    /**
     * Returns an Mp4 timestamp
     *
     * @param date a date
     * @return the Mp4 timestamp
     */
    public static long toMp4Time(Date date) {
        // Integer division drops milliseconds. E.g. getTime() of 1500 gives 1 + 2082844800 =
        // 2082844801.
        long seconds = date.getTime() / 1000L;
        return seconds + MAC_EPOCH;
    }

    /**
     * Converts a Mp4 timestamp to date
     *
     * @param time the Mp4 time
     * @return the Date
     */
    public static Date fromMp4Time(long time) {
        return new Date(1000*(time - MAC_EPOCH));
    }
}
