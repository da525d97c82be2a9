package talvator.UASTool;

import java.util.ArrayList;
import java.util.List;

/**
 * A part that works for one MAVLink vehicle while it is connected (callsign updates, remote ID,
 * radio RSSI, range finder, batteries, terrain, images, POI reports). It is made for the
 * vehicle and dispose() ends it.
 */
public abstract class MapComponent {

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

    /**
     * Makes the parts every MAVLink vehicle runs, in the order they start.
     */
    public static List<MapComponent> createFor(MAVLinkUASItem item) {
        List<MapComponent> parts = new ArrayList<>();
        parts.add(new CallsignUpdater(item));
        parts.add(new OdidService(item));
        parts.add(new RadioRssiReporter(item));
        parts.add(new RangeFinderMonitor(item));
        parts.add(new ControllerBatteryMonitor(item));
        parts.add(new TerrainResponder(item));
        parts.add(new ImageDownloader(item));
        parts.add(new PoiReportController(item));
        return parts;
    }

    /** Disposes every part and empties the list. */
    public static void disposeAll(List<MapComponent> parts) {
        for (MapComponent p : parts)
            p.dispose();
        parts.clear();
    }
}
