package talvator.UASTool;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.JsonReader;
import android.widget.Toast;

import atak.core.ahw;
import atak.core.ahx;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class sorts logs chronologically, alphabetically, by callsign or by distance
 * depending on the sort order chosen with the sort button.
 */
public class FlightLogSorter {

    /** The Constant TAG. */
    private static final String TAG = "FlightLogSorter";

    /** Map view used for the self marker and the preferences context. */
    private final MapView mapView;

    /** List to store flightLogs. */
    private List<FlightLog> flightLogs;

    /** List to store names sorted according to sort order and changed based on sort order. */
    private List<String> sortedNames;

    /** File names of logs that lack the sort key and are left out of the sorted names. */
    private final ConcurrentHashMap<String, Boolean> ignoredNames = new ConcurrentHashMap<>();

    /** The GeoPoint representing the user's current location. */
    private GeoPoint selfPoint;

    /**
     * Null until restoreSortDrawable or cycleSortOrder sets it; reloadNames sorts chronologically
     * while it is still null.
     */
    public SortOrder sortOrder;

    /** The SortOrder enum differentiates between the supported sorting approaches.
     *
     * CHRONOLOGICAL:
     * - Default sort order.
     * - Sorts logs with timestamps in newest to oldest order.
     * - Logs without timestamps are left out of the list.
     *
     * ALPHABETICAL:
     * - Sorts logs alphabetically by file name.
     * - Does not sort logs by any other parameter.
     *
     * CALLSIGN:
     * - Sorts logs alphabetically by the FlightLog callsign.
     * - Logs with the same callsign are sorted alphabetically by file name.
     * - Logs without a callsign are left out of the list.
     *
     * DISTANCE:
     * - Radially sorts logs based on proximity to the user's current location, nearest first.
     * - Logs with missing latitude and/or longitude coordinates are left out of the list.
     */
    public enum SortOrder {
        /**
         * The order of these constants is not the cycle order; cycleSortOrder sets the sequence
         * itself.
         */
        CHRONOLOGICAL, ALPHABETICAL, CALLSIGN, DISTANCE
    }

    /** Creates a FlightLogSorter object.
     */
    public FlightLogSorter() {
        // Establish access to the MapView and load the logs
        mapView = MapView.getMapView();
        // Logs are read from disk once here; only reloadNames reads them again.
        flightLogs = loadFlightLogs();
    }

    /**
     * Marks a log to be ignored when compared to other FlightLogs.
     */
    private void markIgnored(FlightLog log) {
        // The key is the file name, so two logs with the same file name share one flag. Flags last
        // until the next sortBy clears them.
        ignoredNames.put(FlightLog.fileNameOf(log), Boolean.TRUE);
    }

    /**
     * Lexicographical comparison of FlightLog objects by file name.
     *
     * @return  0 if both FlightLogs are null or both have no file name.
     *          1 if the first FlightLog is null or has no file name.
     *          -1 if the second FlightLog is null or has no file name.
     *          Otherwise the case-insensitive comparison value of the 2 file names.
     */
    @SuppressWarnings("WeakerAccess")
    public int compareByName(FlightLog a, FlightLog b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return 1;
        } else if (b == null) {
            return -1;
        } else if (a.getFileName() == null && b.getFileName() == null) {
            markIgnored(a);
            markIgnored(b);
            return 0;
        } else if (a.getFileName() == null) {
            markIgnored(a);
            return 1;
        } else if (b.getFileName() == null) {
            markIgnored(b);
            return -1;
        } else {
            // The comparison ignores case, so "b.json" and "A.json" sort as "A.json" then
            // "b.json".
            return FlightLog.fileNameOf(a).compareToIgnoreCase(FlightLog.fileNameOf(b));
        }
    }

    /**
     * Orders logs by file name, with null logs last. Only logs without a file name are marked
     * ignored.
     */
    private Comparator<FlightLog> alphabeticalComparator() {
        return new Comparator<FlightLog>() {
            @Override
            public int compare(FlightLog a, FlightLog b) {
                return compareByName(a, b);
            }
        };
    }

    /** Return a comparator which orders FlightLogs by callsign.
     * Logs without callsigns are placed after callsign labeled logs and marked as ignored.
     *
     * @return the callsign comparator.
     * */
    private Comparator<FlightLog> callsignComparator() {
        // Logs are marked ignored as a side effect of being compared. This means a log is dropped
        // from the names only if the sort compared it with another log.
        return new Comparator<FlightLog>() {

            /**
             * Compares FlightLog objects based on callsign value of logs.
             *
             * @param a The first FlightLog to be compared.
             * @param b The second FlightLog to be compared.
             *
             * @return -1         If b has no callsign and a has one.
             * @return 1          If a has no callsign and b has one.
             * @return 0          If neither log has a callsign.
             * @return compareByName(a, b)  If both logs have the same callsign.
             * @return otherwise  The case-insensitive comparison of the callsigns.
             */
            @Override
            public int compare(FlightLog a, FlightLog b) {
                // Null logs are placed last.
                if (a == null && b == null) {
                    return 0;
                } else if (a == null) {
                    return 1;
                } else if (b == null) {
                    return -1;
                } else if (a.getCallsign() == null && b.getCallsign() == null) {
                    // Logs with null callsigns will be mutually ignored.
                    ignoreLog(FlightLogSorter.this, a);
                    ignoreLog(FlightLogSorter.this, b);
                    return 0;
                } else if (a.getCallsign() == null) {
                    ignoreLog(FlightLogSorter.this, a);
                    return 1;
                } else if (b.getCallsign() == null) {
                    ignoreLog(FlightLogSorter.this, b);
                    return -1;
                } else {
                    // "Alpha" and "ALPHA" count as the same callsign, so their logs are grouped
                    // together and ordered by file name.
                    if (a.getCallsign().equalsIgnoreCase(b.getCallsign())) {
                        // When callsigns are equal values, logs are sub-sorted alphabetically by file name
                        return compareByName(a, b);
                    }
                    return a.getCallsign().compareToIgnoreCase(b.getCallsign());
                }
            }
        };
    }

    /**
     * Needs selfPoint to be set before sorting. cycleSortOrder and restoreSortDrawable capture it
     * just before they choose DISTANCE.
     */
    private Comparator<FlightLog> distanceComparator() {
        return new Comparator<FlightLog>() {

            /**
             * Compares FlightLog objects based on distance between latitude and longitude coordinates.
             *
             * @param a The first FlightLog to be compared.
             * @param b The second FlightLog to be compared.
             * @return -1 If b has no coordinates and a does, or a is closer to the user than b.
             * @return 1  If a has no coordinates and b does, or a is farther from the user than b.
             * @return 0 If both FlightLogs have no latitude or longitude coordinates.
             */
            @Override
            public int compare(FlightLog a, FlightLog b) {

                // Null logs are placed last.
                if (a == null && b == null) {
                    return 0;
                } else if (a == null) {
                    return 1;
                } else if (b == null) {
                    return -1;
                } else if (!hasCoordinates(a) && !hasCoordinates(b)) {
                    // Neither log has coordinates
                    ignoreLog(FlightLogSorter.this, a);
                    ignoreLog(FlightLogSorter.this, b);
                    return 0;
                } else if (!hasCoordinates(a)) {
                    ignoreLog(FlightLogSorter.this, a);
                    return 1;
                } else if (!hasCoordinates(b)) {
                    ignoreLog(FlightLogSorter.this, b);
                    return -1;
                } else {
                    // Establish the coordinates of the flight logs.
                    GeoPoint atomA = new GeoPoint(Double.parseDouble(a.getLatitude()),
                            Double.parseDouble(a.getLongitude()));
                    GeoPoint atomB = new GeoPoint(Double.parseDouble(b.getLatitude()),
                            Double.parseDouble(b.getLongitude()));

                    // Distances are measured from the selfPoint captured when DISTANCE was chosen.
                    // reloadNames reuses it without reading the self marker again.
                    return Double.compare(selfPoint.distanceTo(atomA),
                            selfPoint.distanceTo(atomB));
                }
            }
        };
    }

    /**
     * Sorts ascending, oldest first. sortBy reverses the result to put the newest log first.
     */
    private Comparator<FlightLog> chronologicalComparator() {
        return new Comparator<FlightLog>() {
            @Override
            public int compare(FlightLog a, FlightLog b) {
                if (a == null && b == null) {
                    return 0;
                } else if (a == null) {
                    return 1;
                } else if (b == null) {
                    return -1;
                } else if (!isLong(a.getTimestamp()) && !isLong(b.getTimestamp())) {
                    ignoreLog(FlightLogSorter.this, a);
                    ignoreLog(FlightLogSorter.this, b);
                    return 0;
                } else if (!isLong(a.getTimestamp())) {
                    ignoreLog(FlightLogSorter.this, a);
                    return 1;
                } else if (!isLong(b.getTimestamp())) {
                    ignoreLog(FlightLogSorter.this, b);
                    return -1;
                } else {
                    // Timestamps compare as numbers, so "9" sorts before "10", unlike string
                    // order.
                    return Long.compare(Long.parseLong(a.getTimestamp()),
                            Long.parseLong(b.getTimestamp()));
                }
            }
        };
    }

    /**
     * Collects the file names of the logs which have not been marked as ignored.
     *
     * @param names a sorted or unsorted list of FlightLog objects
     * @return      Returns a list of file names for logs which have not been marked to ignore after sorting.
     */
    private List<String> namesNotIgnored(@ahx List<FlightLog> names) {
        // The returned names keep the order of the given list.
        List<String> namesList = new ArrayList<>();
        if (names == null) {
            return new java.util.ArrayList<>();
        } else {
            for (int i = 0; i < names.size(); i++) {
                FlightLog atom = names.get(i);
                // A log is left out only if the most recent sort marked it.
                if (!Boolean.TRUE.equals(ignoredNames.get(FlightLog.fileNameOf(atom)))) {
                    namesList.add(FlightLog.fileNameOf(atom));
                }
            }
            return namesList;
        }
    }

    /**
     * Retrieve a list of parsable log objects based on the file names in the
     * uastool log directory.
     *
     * @return The list of FlightLog objects.
     */
    private List<FlightLog> loadFlightLogs() {

        // listFiles returns files in no set order, so the list is unordered until sortBy runs.
        List<FlightLog> ret = new ArrayList<>();

        File logdir = null;
        try {
            // Points to <root>/tools/uastool/logs. If the directory is missing, the result is an
            // empty list.
            logdir = new File(FileSystemUtils.getRoot().getPath() + File.separatorChar + "tools"
                    + File.separatorChar + "uastool" + File.separator + "logs");
            if (logdir.exists()) {
                final File[] files = logdir.listFiles();
                if (files != null && files.length > 0) {
                    for (final File f : files) {
                        // Only regular files with a .json extension are loaded.
                        if (f.isFile() && FileSystemUtils
                                .checkExtension(f, ".json")) {
                            // Load the flight log

                            ret.add(new FlightLog(f.getAbsolutePath()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the scan. Logs added before the failure are still returned.
            com.galdetix.coremap.log.Log.e(TAG, "Failed to parse files inside the uastool log files directory", e);
        }
        return ret;
    }

    /** Sort the loaded logs in the given order and rebuild the list of names.
     * Unknown sort orders fall back to newest to oldest.
     */
    private void sortBy(@ahw SortOrder sortOrder) {
        // Reset ignored names flags
        ignoredNames.clear();

        // The flags were cleared above because a flag from an earlier order would otherwise hide a
        // log here. For example, a log without a callsign would stay hidden under ALPHABETICAL.
        if (sortOrder == SortOrder.CHRONOLOGICAL) {
            Collections.sort(flightLogs, chronologicalComparator());
            // Reversing also moves the logs without timestamps to the front. They are left out of
            // the names only if they were marked during the sort.
            Collections.reverse(flightLogs);
        } else if (sortOrder == SortOrder.ALPHABETICAL) {
            Collections.sort(flightLogs, alphabeticalComparator());
        } else if (sortOrder == SortOrder.CALLSIGN) {
            Collections.sort(flightLogs, callsignComparator());
        } else if (sortOrder == SortOrder.DISTANCE) {
            Collections.sort(flightLogs, distanceComparator());
        } else {
            // Default: Newest to oldest
            Collections.sort(flightLogs, chronologicalComparator());
            Collections.reverse(flightLogs);
        }

        // Collect the names of the logs that were not ignored
        sortedNames = namesNotIgnored(flightLogs);
    }

    /**
     * Return the names of the FlightLog files in the current sort order.
     * @return      The sorted list of FlightLog file names, created empty if no sort was done yet.
     */
    public List<String> getSortedNames() {
        // Callers get the live list itself, not a copy.
        if (sortedNames == null) {
            sortedNames = new ArrayList<>();
        }
        return sortedNames;
    }

    /** Reload the logs and regenerate the list according to the last sort order preference. */
    public List<String> reloadNames() {
        flightLogs = loadFlightLogs();
        // Empties the list that earlier callers hold. sortBy then assigns a new list in its place.
        getSortedNames().clear();
        if (sortOrder == null) {
            sortBy(SortOrder.CHRONOLOGICAL);
        } else {
            sortBy(sortOrder);
        }
        return getSortedNames();
    }

    /**
     * Cycle through the members of the SortOrder enum, represented by supported Android drawables,
     * and store the chosen order in the preferences.
     *
     * @return      Icon representation of a specified sort order.
     */
    public Drawable cycleSortOrder() {
        Drawable icon;

        SharedPreferences editor =
                PreferenceManager.getDefaultSharedPreferences(mapView.getContext());

        SortOrder currentOrder = sortOrder == null ? SortOrder.CHRONOLOGICAL : sortOrder;

        // Enable drawable data and update preferences.
        SharedPreferences.Editor prefsEditor = editor.edit();

        // The cycle is CHRONOLOGICAL, ALPHABETICAL, CALLSIGN, DISTANCE, then back to
        // CHRONOLOGICAL. DISTANCE is skipped when there is no usable self position.
        switch (currentOrder) {
            case CHRONOLOGICAL:
                sortOrder = SortOrder.ALPHABETICAL;

                icon = UASToolDropDownReceiver.getInstance()
                        .getPluginContext().getDrawable(R.drawable.action_sort);

                // The key "CHRONOLOGICAL" stores the current order's name for every order.
                // restoreSortDrawable reads the same key.
                prefsEditor.putString("CHRONOLOGICAL", sortOrder.name());
                break;

            case ALPHABETICAL:
                sortOrder = SortOrder.CALLSIGN;

                icon = UASToolDropDownReceiver.getInstance().getMapView().getContext()
                        .getDrawable(com.galdetix.app.R.drawable.group_icon);

                prefsEditor.putString("CHRONOLOGICAL", sortOrder.name());
                break;

            case CALLSIGN:
                // The captured point stays in selfPoint and is used for every distance sort until
                // the next capture.
                selfPoint = mapView.getSelfMarker().getPoint();

                // Only sort logs by radial distance if self marker is present.
                if (hasValidPoint(selfPoint)) {
                    sortOrder = SortOrder.DISTANCE;

                    icon = UASToolDropDownReceiver.getInstance()
                            .getPluginContext().getDrawable(R.drawable.action_sort_prox);
                    prefsEditor.putString("CHRONOLOGICAL", sortOrder.name());
                } else {
                    // Notify user if self marker is absent.
                    UASToolDropDownReceiver.toast("No self marker available to sort UAS by distance", Toast.LENGTH_SHORT);

                    // Default to chronologocal icon.
                    sortOrder = SortOrder.CHRONOLOGICAL;
                    icon = UASToolDropDownReceiver.getInstance()
                            .getPluginContext().getDrawable(R.drawable.action_sort_time);
                    prefsEditor.putString("CHRONOLOGICAL", sortOrder.name());
                    break;
                }
                break;

            default:
                sortOrder = SortOrder.CHRONOLOGICAL;
                icon = UASToolDropDownReceiver.getInstance()
                        .getPluginContext().getDrawable(R.drawable.action_sort_time);
                prefsEditor.putString("CHRONOLOGICAL", sortOrder.name());
                break;
        }

        // apply writes the preference asynchronously. The sort below does not wait for the write.
        prefsEditor.apply();
        // Re-sorts and rebuilds the names for the new order, so the icon and the list match.
        sortBy(sortOrder);
        return icon;
    }

    /**
     * Reverts status of the sort icon and sort order preference when the app is restarted.
     * @return icon representing the sort order preference of the user.
     */
    public Drawable restoreSortDrawable() {
        SharedPreferences list = UASToolDropDownReceiver.getSharedPrefs();
        Drawable icon;
        // Restore users previous menu item sort order.
        SortOrder defaultChronological = SortOrder.CHRONOLOGICAL;
        // valueOf throws IllegalArgumentException for a stored string that is not a SortOrder
        // name. cycleSortOrder only ever stores SortOrder names.
        sortOrder = SortOrder.valueOf(list.getString("CHRONOLOGICAL", defaultChronological.name()));
        switch (sortOrder) {
            case CALLSIGN:
                sortOrder = SortOrder.CALLSIGN;
                icon = UASToolDropDownReceiver.getInstance()
                        .getMapView()
                        .getContext()
                        .getDrawable(com.galdetix.app.R.drawable.group_icon);
                break;
            case ALPHABETICAL:
                sortOrder = SortOrder.ALPHABETICAL;
                icon = UASToolDropDownReceiver.getInstance()
                        .getPluginContext()
                        .getDrawable(R.drawable.action_sort);
                break;
            case DISTANCE:
                // DISTANCE is restored only if the self marker has a position now. Otherwise the
                // order falls back to chronological and the user is told.
                selfPoint = mapView.getSelfMarker().getPoint();
                if (hasValidPoint(selfPoint)) {
                    sortOrder = SortOrder.DISTANCE;
                    icon = UASToolDropDownReceiver.getInstance()
                            .getPluginContext()
                            .getDrawable(R.drawable.action_sort_prox);
                } else {
                    UASToolDropDownReceiver.toast("No self marker available to sort UAS by distance", Toast.LENGTH_SHORT);
                    // Default to chronologocal icon.
                    sortOrder = defaultChronological;
                    icon = UASToolDropDownReceiver.getInstance()
                            .getPluginContext()
                            .getDrawable(R.drawable.action_sort_time);
                }
                break;
            case CHRONOLOGICAL:
            default:
                sortOrder = defaultChronological;
                icon = UASToolDropDownReceiver.getInstance()
                        .getPluginContext()
                        .getDrawable(R.drawable.action_sort_time);
                break;
        }
        sortBy(sortOrder);
        return icon;
    }

    /**
     * Return a boolean condition regarding whether GeoPoint coordinates are valid.
     *
     * @return If support personnel's geopoint is not initialized at the coordinates (0,0) in the center of
     *          the ocean off the coast of western Africa.
     */
    private boolean hasValidPoint(GeoPoint selfPoint) {
        // A self position at exactly 0,0 is also treated as having no position.
        return selfPoint != null && !selfPoint.equals(GeoPoint.ZERO_POINT);
    }

    /** Returns true if the log has a numeric latitude and longitude. */
    private static boolean hasCoordinates(FlightLog log) {
        if (log.getLatitude() == null || log.getLongitude() == null) {
            return false;
        }
        try {
            Double.parseDouble(log.getLatitude());
            Double.parseDouble(log.getLongitude());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Returns true if the value is a whole number that fits in a long. */
    private static boolean isLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Helper method calling the private markIgnored method.
     * @param flightLogs    The FlightLogSorter object.
     * @param flightLog     The FlightLog class object.
     */
    static void ignoreLog(FlightLogSorter flightLogs, FlightLog flightLog) {
        // Lets the comparators mark logs as ignored for this sorter instance.
        flightLogs.markIgnored(flightLog);
    }

    /**
     * Helper method returning the private selfPoint field.
     * @param flightLogs FlightLogSorter owner of user's geographical center.
     * @return The selfPoint GeoPoint variable of the FlightLogSorter class.
     */
    static GeoPoint getSelfPoint(FlightLogSorter flightLogs) { return flightLogs.selfPoint; }

    /**
     * Class to parse the flight log JSON files on disk.
     */
    private static class FlightLog {

        /**
         * The fields below are set by parse and stay null when their key is absent or parsing
         * stops before reaching it.
         */
        private final String path;
        private final String fileName;
        private final String baseName;
        private String callsign;
        private String latitude;
        private String longitude;
        private String timestamp;
        private String uid;
        private String platform;
        private String version;

        /**
         * Constructor to create a flightlog for sorting purposes.
         * @param path the log path.
         */
        public FlightLog(String path) {
            this.path = path;
            File f = new File(path);
            fileName = new java.io.File(path).getName();
            // "flight.json" gives "flight". ".json" and "log." keep their whole name because the
            // dot is first or last.
            int pos = fileName.lastIndexOf(".");
            if (pos > 0 && pos < (fileName.length() - 1)) { // If '.' is not the first or last
                // character.
                baseName = fileName.substring(0, pos);
            } else {
                baseName = fileName;
            }

            // Parse errors are caught and logged, so a log is still created when its file is
            // unreadable or only partly parsed.
            parse(f);
        }

        static String fileNameOf(FlightLog flightLog) {
            return flightLog.fileName;
        }

        /**
         * Returns true if log has both callsign and timestamp.
         */
        private boolean isComplete(FlightLog flightLog) {
            // Logs must have callsign values to be validated.
            if (flightLog.getCallsign() == null) {
                // A log counts as complete only when it has both a callsign and a timestamp. parse
                // uses this to stop reading early.
                return false;
            } else {
                return (flightLog.getTimestamp() != null);
            }
        }

        /**
         * Parse the JSON name value from a JSON reader.
         * @param reader A reader instance to parse the FlightLog file.
         * @return The token currently being parsed.
         * @throws IOException When file to is unparsable.
         */
        private String readName(JsonReader reader) throws IOException {
            try {
                return reader.nextName();
            } catch (IllegalStateException ise) {
                com.galdetix.coremap.log.Log.d(TAG, "FlightLog parsing error in name element", ise);
                // An empty name falls through to the default branch of parse, which skips the next
                // value.
                return "";
            }
        }

        /**
         * Parse the JSON value from a JSON reader.
         * @param reader A reader instance to parse the FlightLog file.
         * @return The token currently being parsed.
         * @throws IOException When file to is unparsable
         */
        private String readString(JsonReader reader) throws IOException {
            try {
                // A number value is returned in its string form. A JSON null, object or array is
                // skipped and becomes "", so the field is then non-null.
                return reader.nextString();
            } catch (IllegalStateException ise) {
                com.galdetix.coremap.log.Log.d(TAG, "FlightLog parsing error in string element", ise);
                reader.skipValue();
                return "";
            }
        }

        /**
         * Parse the file JSON contents from the file reader.
         *
         * @param f A reader instance to parse the FlightLog file.
         */
        private void parse(File f) throws IllegalStateException {
            // Positions are not guaranteed so just iterate through the objects
            // and look at names.
            JsonReader jsonReader = null;
            Reader reader = null;
            try {
                // open the flightlog file as a reader and set up the JSON reader
                reader = new FileReader(f);
                jsonReader = new JsonReader(reader);
                jsonReader.beginObject();
                boolean keepGoing = true;
                // Keys may appear in any order. Once keepGoing is false, keys after "locations"
                // are no longer read.
                while (jsonReader.hasNext() && keepGoing) {
                    // get the next JSON name
                    String name = readName(jsonReader);

                    switch (name) {
                        case "UID":
                            uid = readString(jsonReader);
                            break;
                        case "callsign":
                            callsign = readString(jsonReader);
                            break;
                        case "platform":
                            platform = readString(jsonReader);
                            break;
                        case "timestamp":
                            timestamp = readString(jsonReader);
                            break;

                        case "version":
                            version = readString(jsonReader);
                            break;
                        case "locations": {
                            // Errors inside the locations array do not stop the header parsing
                            try {
                                jsonReader.beginArray();
                                // Only the first location object supplies lat and lon. Later ones
                                // are skipped.
                                boolean first = true;
                                while (jsonReader.hasNext()) {
                                    jsonReader.beginObject();
                                    while (jsonReader.hasNext()) {
                                        String locationName = readName(jsonReader);
                                        switch (locationName) {
                                            case "lat":
                                                if (first) {
                                                    latitude = readString(jsonReader);
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                                break;

                                            case "lon":
                                                if (first) {
                                                    longitude = readString(jsonReader);
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                                break;

                                            default:
                                                jsonReader.skipValue();
                                                break;
                                        }
                                    }

                                    jsonReader.endObject();

                                    // Checked after each location object. If the callsign or
                                    // timestamp comes after "locations", all locations are read
                                    // before those keys are reached.
                                    if (isComplete(this)) {
                                        // do not need all locations, just need the first available
                                        keepGoing = false;
                                        // This break leaves elements in the array, so endArray
                                        // throws IllegalStateException. The catch below absorbs
                                        // it, and keepGoing then ends the outer loop.
                                        break;
                                    }

                                    first = false;
                                }

                                jsonReader.endArray();
                            } catch (IllegalStateException e) {
                                // Malformed locations are silently skipped
                            } catch (Exception e) {
                                com.galdetix.coremap.log.Log.d(TAG, "JSON parsing failed, file name " + fileName, e);
                            }
                            break;
                        }
                        default:
                            com.galdetix.coremap.log.Log.d(TAG, "Unknown FlightLog JSON token: " + name);
                            jsonReader.skipValue();
                            break;
                    }
                }
            } catch (IOException | IllegalStateException e) {
                // MalformedJsonException is an IOException, so malformed files end up here. Fields
                // read before the error are kept.
                com.galdetix.coremap.log.Log.v(TAG, "JSON parsing failed, file name " + fileName, e);
            } finally {
                // Closing the JsonReader also closes the underlying reader. Closing the FileReader
                // again afterwards has no effect.
                if (jsonReader != null) {
                    try {
                        jsonReader.close();
                    } catch (IOException e) {
                        com.galdetix.coremap.log.Log.e(TAG, "FlightLogHeader IOException when closing jsonReader", e);
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        com.galdetix.coremap.log.Log.e(TAG, "FlightLogHeader IOException when closing reader", e);
                    }
                }
            }
        }

        public String getCallsign() {
            return callsign;
        }

        public String getFileName() {
            return fileName;
        }

        public String getPath() {
            return path;
        }

        public String getBaseName() {
            return baseName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPlatform() {
            return platform;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getUid() {
            return uid;
        }

        public String getVersion() {
            return version;
        }
    }

}
