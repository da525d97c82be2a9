/*
 * Map overlay item holding a single breach-return location. getMapItems draws it as a movable
 * white marker and registers this object as that marker's point listener, so dragging the marker
 * writes the new position back into point through onPointChanged. Equality and hashing both use
 * the type name, point and visible flag. toCot produces nothing for this item.
 */
package talvator.UASTool;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.MapItem;
import com.galdetix.android.maps.Marker;
import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class BreachReturnFence extends MapOverlayBase implements PointMapItem.OnPointChangedListener {
    public GeoPoint point;

    public BreachReturnFence(GeoPoint point) {
        super("Breach Return Point");
        this.point = point;
        this.visible = false;
    }
    /**
     * Leaves point null and visible at the base class's value, whereas the other two constructors
     * set visible to false.
     */
    public BreachReturnFence(String name) {
        super(name);
    }
    public BreachReturnFence() {
        super("Breach Return Point");
        this.point = null;
        this.visible = false;
    }

    @NonNull
    @Override
    public MissionItem copy() {
        // The copy shares the same GeoPoint and keeps the visible flag of this fence.
        BreachReturnFence copy = new BreachReturnFence(point);
        copy.visible = visible;
        return copy;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @NonNull
    @Override
    public List<com.galdetix.android.maps.am> getMapItems(MissionTask task, int color, int missionItemIndex) {
        // Each call makes a new marker with a fresh random UID, so repeated calls give distinct
        // map items that all report moves back to this same fence.
        Marker mapItem = new Marker(point, UUID.randomUUID().toString());
        mapItem.setAlwaysShowText(true);
        mapItem.setColor(Color.WHITE);
        mapItem.setMovable(true);
        mapItem.setShowLabel(true);
        mapItem.setTextColor(Color.WHITE);
        mapItem.setTitle("Breach Return");
        mapItem.setType("b-m-p-w");
        // Without this listener, moving the marker on the map would not change point.
        mapItem.addOnPointChangedListener(this);
        return ListUtils.listOf(mapItem);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof BreachReturnFence)) return false;
        BreachReturnFence that = (BreachReturnFence) o;
        // visible is boxed so it can be compared with that.visible through equals; hashCode hashes
        // the same three fields, which keeps equal fences hashing alike.
        return typeName.equals(that.typeName) && Objects.equals(point, that.point) &&
                Boolean.valueOf(visible).equals(that.visible);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, point, visible);
    }

    @Override
    public CotDetail toCot() {
        // No CoT detail exists for this item, so the result is always null.
        return null;
    }

    @Override
    public void onPointChanged(PointMapItem item) {
        this.point = item.getPoint();
    }
    public GeoPoint getPoint() {
        return point;
    }
    @NonNull
    @Override
    public String toString() {
        return "BreachReturnFence{" +
                "point:" + point +
                '}';
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }
}
