/*
 * Mission item that holds an ordered list of geographic points forming a closed fence polygon, and
 * turns them into a filled map shape when the mission is drawn. getMapItems builds that shape,
 * stores it with setMapItem and registers the mission task for point changes. getHomePosition
 * later reads the stored shape's center, so it returns null until getMapItems has run. The
 * inherited visible flag also serves as the inclusion flag that toString prints and equals
 * compares.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class PolygonFence extends MapOverlayBase {
    public ArrayList<GeoPoint> points;


    public PolygonFence(final ArrayList<GeoPoint> pts, final boolean incl) {
        super("Polygon Fence");
        // ArrayList.clone is shallow, so later changes to the caller's list don't change this
        // fence's points, but the GeoPoint objects themselves are shared.
        points = (ArrayList<GeoPoint>) pts.clone();
        // The incl argument is stored in the inherited visible field.
        visible = incl;
    }


    public PolygonFence() {
        super("Polygon Fence");
        points = new ArrayList<>();
        visible = true;
    }

    @Override
    @NonNull
    public MissionItem copy() {
        // The copy is always built with the "Polygon Fence" name, whatever name this fence was
        // created with.
        return new PolygonFence(points, this.visible);
    }

    public PolygonFence(@NonNull String name) {
        super(name);
        // Unlike the other constructors, this one doesn't set visible, so it keeps whatever value
        // the base leaves.
        points = new ArrayList<>();
    }

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so in practice this never throws CloneNotSupportedException.
        return this.copy();
    }

    @Override
    @NonNull
    public List<com.galdetix.android.maps.am> getMapItems(final MissionTask context, int missionNum, int totalMissionCount) {
        final com.galdetix.android.drawing.mapItems.c graphic = new com.galdetix.android.drawing.mapItems.c(MapView.getMapView(), UUID.randomUUID().toString());
        graphic.setClosed(true);
        graphic.setColor(0xFFFFFFFF);
        graphic.setFillColor(this.getFadeColor());
        graphic.setFilled(true);
        // toArray hands the shape a fresh array, so later edits to the points list reach the map
        // only through another getMapItems call.
        graphic.setPoints(this.points.toArray(new GeoPoint[0]));
        graphic.setTitle(this.getType() + "-" + missionNum);
        graphic.setMetaString("mission_shape_title", "POLYGONFENCE-" + missionNum);
        // The context is cast to Task, so a MissionTask that is not a Task throws
        // ClassCastException here.
        graphic.setMetaString("route_uid", ((Task) context).getUid());
        // Stored before returning so that getHomePosition can read its center.
        this.setMapItem(graphic);
        graphic.addOnPointsChangedListener(context);
        return ListUtils.listOf(graphic);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof PolygonFence)) return false;
        final PolygonFence other = (PolygonFence) o;
        // typeName counts for equality but not for hashCode; the two stay consistent because equal
        // fences also share points and visible.
        return this.typeName.equals(other.typeName) && this.points.equals(other.points)
                && Boolean.valueOf(this.visible).equals(Boolean.valueOf(other.visible));
    }

    @Override
    public int hashCode() {
        // The list's hash changes whenever points are edited, so a fence held in a hash-based
        // collection must not be changed while it is there.
        return Objects.hash(new Object[]{this.points, this.visible});
    }

    @Override
    public GeoPoint getHomePosition() {
        // Null until getMapItems has stored a graphic, or when the item is not a
        // com.galdetix.android.maps.be with a center.
        com.galdetix.android.maps.am final_item = this.getMapItem();
        if (final_item == null) {
            return null;
        }
        if (!(final_item instanceof com.galdetix.android.maps.be)) {
            return null;
        }
        com.galdetix.android.maps.be foi = (com.galdetix.android.maps.be) final_item;
        if (foi.getCenter() != null) {
            return foi.getCenter().get();
        }
        return null;
    }

    @Override
    public CotDetail toCot() {
        return null;
    }

    public void clearPoints() {
        this.points.clear();
    }

    @NonNull
    @Override
    public String toString() {
        return "PolygonFence{" +
                "points: " + this.points +
                ", inclusion: " + this.visible +
                "}";
    }

    public int getPointCount() {
        return points.size();
    }

    public GeoPoint getPoint(int index) {
        // An index outside 0 to getPointCount() - 1 throws IndexOutOfBoundsException.
        return points.get(index);
    }

    public void setPoints(ArrayList<GeoPoint> pointslist) {
        // Keeps the caller's list itself rather than a copy, unlike the list constructor, so later
        // edits by the caller change this fence.
        points = pointslist;
    }
}
