/*
 * Base for mission items shown as map overlays, holding a visibility flag that starts true and the
 * map item behind it.
 */
package talvator.UASTool;

import android.graphics.Color;

public abstract class MapOverlayBase extends MissionItem {
    public boolean visible;

    private com.galdetix.android.maps.be mapItem;
    public MapOverlayBase(String type) {
        super(type);
        this.visible = true;
    }

    @Override
    public com.galdetix.android.maps.am getMapItem() {
        return mapItem;
    }

    public void setMapItem(com.galdetix.android.maps.be mapItem) {
        this.mapItem = mapItem;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * A visible overlay gets 0, which is fully transparent; a hidden one gets white at alpha 100.
     */
    public int getFadeColor() {
        return this.visible ? 0 : Color.argb(100, 255, 255, 255);
    }
}
