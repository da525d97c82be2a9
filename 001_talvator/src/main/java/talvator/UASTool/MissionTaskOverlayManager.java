/*
 * Draws one mission task on the map: a marker per location item, the map items each mission item
 * supplies, and range-and-bearing lines joining consecutive items. refresh rebuilds everything
 * into a new group named after the task. showOnUiThread then posts it to the activity's UI thread,
 * where the shared "UAS Routes" group is queried for the task's existing group before the new one
 * is passed to it. The routes group and its overlay are created when a lookup by title finds none.
 * clear works on the group found under the task name.
 */
package talvator.UASTool;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.galdetix.android.maps.DefaultMapGroup;
import com.galdetix.android.maps.MapGroup;
import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.overlay.DefaultMapGroupOverlay;
import com.galdetix.android.toolbars.RangeAndBearingMapItem;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.maps.assets.Icon;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.UUID;

public class MissionTaskOverlayManager {

    private static final String TAG = "MissionTaskOverlayManager";
    private static final boolean DEBUG = false;
    private final MissionTask task;

    public MissionTaskOverlayManager(final MissionTask task) {
        this.task = task;
    }

    /**
     * Adds the route group to the map
     */
    private void showOnUiThread(final MapGroup group) {
        final View mapView = MapView.getMapView();
        ((Activity) mapView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MapGroup routeGroup = getOrCreateRoutesGroup();
                final MapGroup removedGroup = findTaskGroup();
                if (removedGroup != null) {
                    routeGroup.b(removedGroup);
                }
                routeGroup.a(group);
                group.a(true);
            }
        });
    }

    private MapGroup getOrCreateRoutesGroup() {
        final MapView mapView = MapView.getMapView();
        final MapGroup root = (MapGroup) mapView.getRootGroup();
        final String title = "UAS Routes";
        // The creation path below, including registering a new overlay, runs each time this lookup
        // returns null.
        MapGroup routesGroup = root.c(title);
        if (routesGroup != null) {
            return routesGroup;
        }
        routesGroup = new DefaultMapGroup(title, "uas_routes", true);
        final String uriBase = WaypointUtils.getRouteIconUri();
        final DefaultMapGroupOverlay routeOverlay = new DefaultMapGroupOverlay(mapView, routesGroup, uriBase);
        mapView.getMapOverlayManager().g(routeOverlay);

        return routesGroup;
    }

    private MapGroup findTaskGroup() {
        return getOrCreateRoutesGroup().d(task.getName());
    }

    private MapGroup createRouteGroup() {
        final MapGroup taskGroup = new DefaultMapGroup(task.getName());
        taskGroup.a(false);
        return taskGroup;
    }

    private PointMapItem[] createEndpointMarkers(final MapGroup routeGroup, final MissionItem item, final int pos, final boolean isSelected) {
        final int color = getMissionColor(isSelected);
        PointMapItem begin = null;
        PointMapItem end = null;
        // Every map item goes into the group, and among them the first and last PointMapItem
        // become begin and end, so a single point item is both and an item with none yields two
        // nulls.
        for (final MapItem mapItem : item.getMapItems(task, pos, color)) {
            routeGroup.d(mapItem);
            // The first point item is the begin, the last one the end
            if (mapItem instanceof PointMapItem) {
                if (begin == null) {
                    begin = (PointMapItem) mapItem;
                }
                end = (PointMapItem) mapItem;
            }
        }
        return new PointMapItem[]{begin, end};
    }

    private PointMapItem createCommandMarker(final MapGroup routeGroup, final MissionItem item, final int pos, final boolean isSelected) {
        // Only a LocationItem gets a marker; a non-spatial one is still drawn but returns null, so
        // refresh falls back to its endpoint items for connecting lines.
        if ((item instanceof LocationItem)) {
            final LocationItem locItem = (LocationItem) item;
            final Marker point = createPointMarker(locItem, pos, isSelected);
            routeGroup.d(point);
            return (item.isSpatial()) ? point : null;
        }

        return null;
    }

    private RangeAndBearingMapItem createRouteLine(final PointMapItem begin, final PointMapItem end, final int pos, boolean isSelected) {
        if ((begin == null) || (end == null))
            return null;
        final MapView mapView = MapView.getMapView();
        // A fresh random uid per line means every refresh yields new line ids.
        final String lineUid = UUID.randomUUID().toString();
        // pos here is the loop index from refresh, not the per-type count used in marker titles.
        final String info = WaypointUtils.formatLegInfo(begin.getPoint(), end.getPoint(), task, pos);
        final String title = buildLineTitle(begin, end);
        final RangeAndBearingMapItem line = new RangeAndBearingMapItem(begin, end, mapView, lineUid);
        line.setClickable(false);
        line.setColor(getMissionColor(isSelected));
        line.setBasicLineStyle(3);
        line.setStrokeWeight(3.0);
        line.setTitle(title);
        line.setVisible(true);
        line.setMetaBoolean("override_label", true);
        line.a(line.getMetaString("label", "") + "\n" + info);
        return line;
    }

    private int getMissionColor(final boolean isSelected) {
        // The item at the task's current index is drawn green, and all others use the task's
        // colour.
        return (isSelected) ? Color.GREEN : task.getColor();
    }

    public void refresh() {
        final MapGroup routeGroup = createRouteGroup();
        final MessageCounter messageCounter = new MessageCounter();
        PointMapItem prevItem = null;
        for (int i = 0; i < task.getItems().size(); i++) {
            final MissionItem locItem = task.getItems().get(i);
            // A null item is skipped without touching prevItem, so the next leg bridges across it.
            if (locItem == null) {
                Log.w(TAG, "Null MissionItem at index " + i);
                continue;
            }
            final String locItemType = locItem.getType();
            messageCounter.incrementByKey(locItemType);
            // Numbering is per item type: for types A, B, A the second A gets a pos one higher
            // than the first, while B counts separately.
            final int pos = messageCounter.getCountByKey(locItemType);
            final boolean isCurrent = (task.getCurrentIndex() == i);
            final PointMapItem commandItem = createCommandMarker(routeGroup, locItem, pos, isCurrent);
            final PointMapItem[] endpointItems = createEndpointMarkers(routeGroup, locItem, pos, isCurrent);
            // A spatial location marker serves as both ends of the item; otherwise the item's
            // first and last point items are used.
            final PointMapItem beginItem = (commandItem != null) ? commandItem : endpointItems[0];
            final PointMapItem endItem = (commandItem != null) ? commandItem : endpointItems[1];
            // Both ends are checked here, so createRouteLine never sees a null end on this path,
            // and the first drawn item gets no incoming line.
            if ((prevItem != null) && (beginItem != null)) {
                final RangeAndBearingMapItem route = createRouteLine(prevItem, beginItem, i, isCurrent);
                routeGroup.d(route);
            }
            // Items that produce no point leave prevItem as it was, so the next line starts from
            // the last item that had one.
            if (endItem != null)
                prevItem = endItem;
        }
        showOnUiThread(routeGroup);
    }

    public void clear() {
        final MapGroup taskGroup = findTaskGroup();
        // Does nothing when no group is found under the task name.
        if (taskGroup == null) {
            return;
        }
        taskGroup.a(false);
        taskGroup.a();
        taskGroup.b();
        getOrCreateRoutesGroup().b(taskGroup);
    }

    // Build <Marker> object
    private Marker createPointMarker(final LocationItem locItem, final int pos, final boolean isSelected) {
        final GeoPoint geoPoint = locItem.getPosition();
        // xCoord of the result is used both to offset the marker's altitude and as the AGL figure
        // in the subtitle, while yCoord appears only as HAL.
        final DoublePoint absAltitudes = WaypointUtils.computeAltitudes(
                geoPoint,
                task.getSeaLevelAltitude(),
                task.getAltitudeReference());

        // Update the original point with the absolute altitudes
        final GeoPoint adjustedPoint = WaypointUtils.offsetAltitude(geoPoint, absAltitudes.xCoord);

        final String title = buildMarkerTitle(locItem, pos);
        final String subtitle = buildMarkerDescription(locItem, absAltitudes);
        final int color = getMissionColor(isSelected);
        final MissionItemProperties props = locItem.getProperties();

        final Icon icon = WaypointUtils.createWaypointIcon(props.getIconName(), color);
        final String uid = UUID.randomUUID().toString();
        final Marker markerItem = new Marker(adjustedPoint, uid);
        markerItem.setAlwaysShowText(true);
        markerItem.setColor(color);
        markerItem.setIcon(icon);
        markerItem.setIconVisibility(View.VISIBLE);
        markerItem.setMetaBoolean("adapt_marker_icon", false);
        markerItem.setMetaBoolean("archive", false);
        markerItem.setMetaBoolean("markerIcon", true);
        markerItem.setMetaBoolean("movable", true);
        markerItem.setMetaBoolean("nevercot", true);
        markerItem.setMetaBoolean("removable", true);
        markerItem.setMetaString("menu", WaypointUtils.loadWaypointMenu());
        markerItem.setMetaString("mission_point_title", title);
        // route_uid ties the marker to the task's route, and uasUID below is set only when the
        // task has a UAS item.
        markerItem.setMetaString("route_uid", task.getRouteUid());
        markerItem.setShowLabel(true);
        markerItem.setTitle(title + subtitle);
        markerItem.setType(props.getMarkerType());

        // uasUID
        if (this.task.getUasItem() != null) {
            markerItem.setMetaString("uasUID", this.task.getUasItem().getUid());
        }
        // The task itself is added as this marker's point-changed listener, matching the movable
        // flag set above.
        markerItem.addOnPointChangedListener(task);
        return markerItem;
    }

    private String buildMarkerDescription(final LocationItem locItem, final DoublePoint absAltitudes) {
        final StringBuilder builder = new StringBuilder();
        final String title = locItem.getProperties().getDescription();
        // Each present part starts with a newline, so the title stays the first line: title WP-2
        // with description hold gives WP-2, then hold, then the AGL figure, and NaN altitudes are
        // left out.
        if (!title.isBlank())
            builder.append("\n").append(title);
        if (!Double.isNaN(absAltitudes.xCoord))
            builder.append("\n").append(NumberParser.formatNumber(absAltitudes.xCoord)).append(" AGL");
        if (!Double.isNaN(absAltitudes.yCoord))
            builder.append("\n").append(NumberParser.formatNumber(absAltitudes.yCoord)).append(" HAL");
        return (builder.toString());
    }

    private String buildMarkerTitle(final LocationItem locItem, final int pos) {
        final MissionItemProperties props = locItem.getProperties();
        final String title = props.getTitle();
        // A numbered item gets its type count appended, e.g. title WP with pos 3 gives WP-3.
        return props.isNumbered() ? (title + "-" + pos) : title;
    }

    private String buildLineTitle(final PointMapItem begin, final PointMapItem end) {
        // Only each title's first line is kept, dropping the description and altitude lines, so
        // markers WP-1 and WP-2 give WP-1 → WP-2.
        final String beginTitle = begin.getTitle().split("\n")[0];
        final String endTitle = end.getTitle().split("\n")[0];
        return beginTitle + " \u2192 " + endTitle;
    }
}
