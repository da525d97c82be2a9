package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A part that works for one MAVLink vehicle while it is connected (callsign updates, remote ID,
 * radio RSSI, range finder, batteries, terrain, images, POI reports). It is made for the
 * vehicle and dispose() ends it.
 */
public abstract class MapComponent {

    private static final String TAG = "MapComponent";

    /** The vehicle this part works for (the same item under the names the parts use). */
    protected MAVLinkUASItem item;
    protected MAVLinkUASItem uas;
    protected MAVLinkUASItem uasItem;

    public MapComponent(MAVLinkUASItem item) {
        this.item = item;
        this.uas = item;
        this.uasItem = item;
    }

    /** The vehicle's MAVLink connection, or null without a vehicle. */
    public MavlinkVehicle getVehicle() {
        return uasItem == null ? null : uasItem.getVehicle();
    }

    public ControllerContext getController() {
        return getVehicle();
    }

    public ControllerContext getConnection() {
        return getVehicle();
    }

    public ControllerContext getControllerContext() {
        return getVehicle();
    }

    public MAVLinkUASItem getUasItem() {
        return uasItem;
    }

    /** Ends the part: its listeners are removed. */
    public abstract void dispose();

    /** The parts every MAVLink vehicle runs, in the order they start. */
    private static final String[] PARTS = {
            "talvator.UASTool.CallsignUpdater",
            "talvator.UASTool.OdidService",
            "talvator.UASTool.RadioRssiReporter",
            "talvator.UASTool.RangeFinderMonitor",
            "talvator.UASTool.ControllerBatteryMonitor",
            "talvator.UASTool.TerrainResponder",
            "talvator.UASTool.ImageDownloader",
            "talvator.UASTool.PoiReportController",
    };

    /**
     * Makes the parts every MAVLink vehicle runs, in the order they start. The parts are made by
     * class name, so that one whose classes are not in the build is left out (and logged).
     */
    public static List<MapComponent> createFor(MAVLinkUASItem item) {
        List<MapComponent> parts = new ArrayList<>();
        for (String name : PARTS) {
            try {
                Class<?> c = Class.forName(name);
                parts.add((MapComponent) c.getConstructor(MAVLinkUASItem.class).newInstance(item));
            } catch (ClassNotFoundException e) {
                Log.w(TAG, name + " is not in this build");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                Log.e(TAG, name + " could not start for " + item.getUid(), e);
            }
        }
        return parts;
    }

    /** Disposes every part and empties the list. */
    public static void disposeAll(List<MapComponent> parts) {
        for (MapComponent p : parts)
            p.dispose();
        parts.clear();
    }
}
