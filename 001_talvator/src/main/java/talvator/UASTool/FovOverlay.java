package talvator.UASTool;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.layer.Layer;

import java.util.List;

/**
 * Map layer that drapes a video frame over the camera's ground footprint. It keeps its own copy of
 * the frame and of the four corners (top-left first, clockwise), which the map's renderer reads.
 */
public class FovOverlay implements Layer {

    private final Context context;
    private final String name;
    private volatile boolean visible = true;
    private Bitmap frame;
    private List<GeoPoint> corners;
    private long timestamp;

    public FovOverlay(Context context, FieldOfView fov, String name, Bitmap bitmap) {
        this.context = context;
        this.name = name;
        update(fov, bitmap);
    }

    /**
     * Takes a new footprint and frame; the bitmap is copied, the caller may recycle it. The frame it
     * replaces is left to the garbage collector, since the map's renderer may still be uploading it.
     */
    public synchronized void update(FieldOfView fov, Bitmap bitmap) {
        corners = fov.getCorners();
        timestamp = fov.timestamp;
        frame = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    public synchronized Bitmap getFrame() {
        return frame;
    }

    public synchronized List<GeoPoint> getCorners() {
        return corners;
    }

    public synchronized long getTimestamp() {
        return timestamp;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
