package talvator.UASTool;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorded track of one flight of one vehicle, kept as a JSON file: the header ("UID",
 * "callsign", "platform", "timestamp", "version") and the "locations" array of points ("time",
 * "lat", "lon", "alt", "heading", "spiLat", "spiLon", "spiAlt").
 */
public class FlightLog {

    private static final String TAG = "FlightLog";
    public static final String VERSION = "1";

    private final String filePath;
    private String uid;
    private String callsign;
    private String platform;
    private String timestamp;
    private String version = VERSION;
    private final List<FlightLogPoint> points = new ArrayList<>();

    /** Reads the log file at path; an unreadable file gives an empty log. */
    public FlightLog(String path) {
        this.filePath = path;
        read();
    }

    /** A new, empty log to be written at path. */
    public FlightLog(String path, String uid, String callsign, String platform, long start) {
        this.filePath = path;
        this.uid = uid;
        this.callsign = callsign;
        this.platform = platform;
        this.timestamp = String.valueOf(start);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    /** The file name without its extension. */
    public String getName() {
        String n = getFileName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public String getTitle() {
        return (callsign != null ? callsign + " " : "") + getName();
    }

    public String getUid() {
        return uid;
    }

    public String getCallsign() {
        return callsign;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public int getPointCount() {
        return points.size();
    }

    public FlightLogPoint getPoint(int index) {
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    public List<FlightLogPoint> getPoints() {
        return points;
    }

    public void addPoint(FlightLogPoint point) {
        points.add(point);
    }

    /** Writes the log to its file. */
    public void save() throws IOException {
        File f = new File(filePath);
        File dir = f.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        try (JsonWriter w = new JsonWriter(new OutputStreamWriter(new FileOutputStream(f),
                StandardCharsets.UTF_8))) {
            w.setIndent(" ");
            w.beginObject();
            w.name("UID").value(uid);
            w.name("callsign").value(callsign);
            w.name("platform").value(platform);
            w.name("timestamp").value(timestamp);
            w.name("version").value(version);
            w.name("locations").beginArray();
            for (FlightLogPoint p : points) {
                w.beginObject();
                w.name("time").value(p.getTime());
                w.name("lat").value(p.getLatitude());
                w.name("lon").value(p.getLongitude());
                w.name("alt").value(p.getAltitude());
                w.name("heading").value(p.getHeading());
                w.name("spiLat").value(p.getSpiLatitude());
                w.name("spiLon").value(p.getSpiLongitude());
                w.name("spiAlt").value(p.getSpiAltitude());
                w.endObject();
            }
            w.endArray();
            w.endObject();
        }
    }

    private void read() {
        File f = new File(filePath);
        if (!f.isFile())
            return;
        try (JsonReader r = new JsonReader(new InputStreamReader(new FileInputStream(f),
                StandardCharsets.UTF_8))) {
            r.beginObject();
            while (r.hasNext()) {
                String name = r.nextName();
                switch (name) {
                    case "UID":
                        uid = text(r);
                        break;
                    case "callsign":
                        callsign = text(r);
                        break;
                    case "platform":
                        platform = text(r);
                        break;
                    case "timestamp":
                        timestamp = text(r);
                        break;
                    case "version":
                        version = text(r);
                        break;
                    case "locations":
                        readLocations(r);
                        break;
                    default:
                        r.skipValue();
                }
            }
            r.endObject();
        } catch (IOException | IllegalStateException e) {
            Log.w(TAG, "Could not read flight log " + filePath, e);
        }
    }

    private void readLocations(JsonReader r) throws IOException {
        r.beginArray();
        while (r.hasNext()) {
            long time = 0;
            String lat = null, lon = null, alt = null, heading = null;
            String spiLat = null, spiLon = null, spiAlt = null;
            r.beginObject();
            while (r.hasNext()) {
                String n = r.nextName();
                switch (n) {
                    case "time":
                        String t = text(r);
                        try {
                            time = t != null ? Long.parseLong(t) : 0;
                        } catch (NumberFormatException e) {
                            time = 0;
                        }
                        break;
                    case "lat": lat = text(r); break;
                    case "lon": lon = text(r); break;
                    case "alt": alt = text(r); break;
                    case "heading": heading = text(r); break;
                    case "spiLat": spiLat = text(r); break;
                    case "spiLon": spiLon = text(r); break;
                    case "spiAlt": spiAlt = text(r); break;
                    default: r.skipValue();
                }
            }
            r.endObject();
            points.add(new FlightLogPoint(time, lat, lon, alt, heading, spiLat, spiLon, spiAlt));
        }
        r.endArray();
    }

    private static String text(JsonReader r) throws IOException {
        if (r.peek() == JsonToken.NULL) {
            r.nextNull();
            return null;
        }
        return r.nextString();
    }
}
