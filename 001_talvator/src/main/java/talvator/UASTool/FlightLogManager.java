package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Records the track of each flying vehicle into a flight log and reads the saved logs from
 * &lt;root&gt;/tools/uastool/logs.
 */
public class FlightLogManager {

    private static final String TAG = "FlightLogManager";
    private static FlightLogManager instance;

    private final Map<String, FlightLog> recording = new HashMap<>();
    private final Map<String, FlightLog> loaded = new HashMap<>();

    public static synchronized FlightLogManager getInstance() {
        if (instance == null)
            instance = new FlightLogManager();
        return instance;
    }

    public static File getLogDirectory() {
        return new File(FileSystemUtils.getRoot(), "tools" + File.separator + "uastool"
                + File.separator + "logs");
    }

    /** The saved log with this file name (read once, then kept), or null if there is none. */
    public synchronized FlightLog getFlightLog(String fileName) {
        FlightLog log = loaded.get(fileName);
        if (log == null) {
            File f = new File(getLogDirectory(), fileName);
            if (!f.isFile())
                return null;
            log = new FlightLog(f.getAbsolutePath());
            loaded.put(fileName, log);
        }
        return log;
    }

    /** Starts a new log for the vehicle, named after its callsign and the UTC start time. */
    public synchronized FlightLog startRecording(UASItem uas) {
        long now = System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        String callsign = uas.getCallsign() != null ? uas.getCallsign() : "UAS";
        String name = callsign.replaceAll("[^A-Za-z0-9_-]", "_") + "_" + fmt.format(new Date(now))
                + ".json";
        FlightLog log = new FlightLog(new File(getLogDirectory(), name).getAbsolutePath(),
                uas.getUid(), callsign, uas.getPlatformType(), now);
        recording.put(uas.getUid(), log);
        return log;
    }

    public synchronized boolean isRecording(UASItem uas) {
        return recording.containsKey(uas.getUid());
    }

    /** Adds the vehicle's current position, heading and sensor point to its log, if recording. */
    public synchronized void recordPoint(UASItem uas) {
        FlightLog log = recording.get(uas.getUid());
        if (log == null)
            return;
        GeoPoint p = uas.getGeoPoint();
        if (p == null || !p.isValid())
            return;
        GeoPoint spi = uas.getTargetPoint();
        log.addPoint(new FlightLogPoint(System.currentTimeMillis(), p.getLatitude(),
                p.getLongitude(), p.getAltitude(), uas.getHeading(),
                spi != null ? spi.getLatitude() : Double.NaN,
                spi != null ? spi.getLongitude() : Double.NaN,
                spi != null ? spi.getAltitude() : Double.NaN));
    }

    /** Ends the vehicle's log and saves it; returns it, or null if none was recording or it could not be saved. */
    public synchronized FlightLog stopRecording(UASItem uas) {
        FlightLog log = recording.remove(uas.getUid());
        if (log == null)
            return null;
        try {
            log.save();
            loaded.put(log.getFileName(), log);
        } catch (IOException e) {
            Log.e(TAG, "Could not save flight log " + log.getFilePath(), e);
            return null;
        }
        return log;
    }

    /** Deletes a saved log. */
    public synchronized boolean deleteFlightLog(FlightLog log) {
        if (log == null)
            return false;
        loaded.remove(log.getFileName());
        return new File(log.getFilePath()).delete();
    }
}
