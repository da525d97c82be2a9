/*
 * Static helpers for UAS video. They write SDP descriptor files for an incoming RTP stream at an
 * address and port, and create timestamped recording files under a per-day folder. They also
 * remember the last recording file created and read the broadcast-destination preference. The only
 * shared state is that current recording file.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.os.Environment;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.io.IOProviderFactory;
import com.galdetix.coremap.locale.LocaleUtil;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class VideoUtils {
    private static final String TAG = "VideoUtils";
    /**
     * Set only when createRecordingFile succeeds, so a failed attempt leaves the previous file in
     * place. It is volatile so other threads see the latest value.
     */
    private static volatile File currentFile;  // Current recording file

    /**
     * Filled with address, port and codec in that order. The codec is appended to H, so "264"
     * gives H264 on fixed payload type 96.
     */
    protected static final String SDP_FORMAT =
        "c=IN IP4 %s\n" +           //Address
        "m=video %d RTP/AVP 96 \n" +      // Video Port
        "a=rtpmap:96 H%s/90000\n";// Codec

    protected static final String SDP_DIR = "atak/uas/sdp";

    public static final String videoDir = "tools" + File.separatorChar + "videos";
    /**
     * MMM gives a month abbreviation, so folder and file names follow the current locale.
     */
    private final static CoordinatedTime.SimpleDateFormatThread dayFormat = new CoordinatedTime.SimpleDateFormatThread(
            "yyyyMMMdd", LocaleUtil.getCurrent());
    private final static CoordinatedTime.SimpleDateFormatThread timeFormat = new CoordinatedTime.SimpleDateFormatThread(
            "yyyyMMMdd_HHmmss", LocaleUtil.getCurrent());

    /**
     * Ignores null and only logs close failures at debug level, so a finally block using it never
     * throws.
     */
    public static void closeQuietly(Closeable resource) {
        try {
            if ( resource != null)
                resource.close();
        } catch (IOException ioe) {
            Log.d(TAG, "Resource didn't close", ioe);
        }
    }

    public static File createSdpFile(String videoAddress, int videoPort) {
        return writeSdpFile(videoAddress, videoPort, SDP_DIR, "264");
    }

    public static File createSdpFileWithCodec(String videoAddress, int videoPort, String codec) {
        return writeSdpFile(videoAddress, videoPort, SDP_DIR, codec);
    }

    public static File writeSdpFile(String videoAddress,  int videoPort,  String dirPath,  String codec) {
        // Locale.US keeps the port's digits ASCII. Example: address A, port 5000 and codec 264
        // give <external storage>/atak/uas/sdp/5000.sdp holding c=IN IP4 A, m=video 5000 RTP/AVP
        // 96 and a=rtpmap:96 H264/90000.
        String sdpFileContent = String.format(Locale.US, SDP_FORMAT, videoAddress, videoPort, codec);
        File baseDir = Environment.getExternalStorageDirectory();
        File sdpDir = new File(baseDir, dirPath);
        // A failed mkdirs is only logged; opening the file then throws and the method returns
        // null.
        if (!sdpDir.exists() && !sdpDir.mkdirs())
            Log.w(TAG, "could not create: " + sdpDir);
        // Named by port alone, so another stream on the same port overwrites the earlier
        // descriptor.
        File sdpFile = new File(sdpDir, String.valueOf(videoPort) + ".sdp");
        
        BufferedWriter writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(sdpFile));
            writer.write(sdpFileContent);
        } catch (IOException e) {
            Log.w(TAG, "Failed to open " + sdpFile + " for writing.");
            return null;
        } finally {
            if (writer != null)
                VideoUtils.closeQuietly(writer);
        }

        return sdpFile;
    }

    public static File getCurrentFile() {
        return currentFile;
    }

    /**
     * Returns null, after showing a message to the user, when the file can't be created. On
     * success it records the file as current.
     */
    public static File createRecordingFile() {
        CoordinatedTime now = new CoordinatedTime();
        // One timestamp feeds both patterns, so the day folder and the file name's date part
        // always agree.
        long millis = now.getMilliseconds();
        File atakDir = FileSystemUtils.getItem(videoDir + File.separator
                + dayFormat.get().format(millis));
        // Directory failure is only logged; creating the file then fails and null is returned.
        if (!IOProviderFactory.exists(atakDir) && !IOProviderFactory.mkdirs(atakDir)) {
            Log.e(TAG, "Failed to make directory at " + atakDir.getAbsolutePath());
        }
        String pictureName = atakDir
                + File.separator + "UASTOOL_" + timeFormat.get().format(millis)
                + ".mpg";
        File recordingFile = new File(pictureName);
        try {
            if (!IOProviderFactory.createNewFile(recordingFile)) {
                UASToolDropDownReceiver.showMessage("Recording file could not be created");
                Log.e(TAG, "Recording file could not be created");
                return null;
            } else {
                Log.i(TAG, "Recording file created: " + recordingFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(TAG, "error starting recording stream", e);
            UASToolDropDownReceiver.showMessage("Error Starting the Recording");
            return null;
        }

        currentFile = recordingFile;
        return recordingFile;
    }

    /**
     * Determines if the selected broadcast destination is the second configured entry
     * @return True if no destination is set or the second entry is selected
     */
    public static boolean isBroadcastDestinationSelected() {
        SharedPreferences pref = UASToolDropDownReceiver.getPrefs();
        String destination = pref.getString("uastool.pref_video_broadcast_destination",
                null);

        if (destination == null)
            return true; // Default to true

        String[] destinations = UASToolDropDownReceiver
                .getInstance().getPluginContext().getResources()
                .getStringArray(com.galdetix.android.uastool.plugin.R.array.video_destination);
        // The destination is non-null here. The video_destination array needs at least two entries
        // or this indexing throws.
        return destination.equals(destinations[1]);
    }
}
