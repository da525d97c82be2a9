package talvator.UASTool;

import android.graphics.Bitmap;

import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.layer.opengl.GLLayerFactory;

import java.util.List;

/**
 * Renderer of a FovOverlay for the map's GL layer factory: the frame as a texture on the quad of
 * the footprint's corners. SPI makes one for each FovOverlay layer the map adds.
 */
public class FovOverlayRenderer {

    public static final GLLayerFactory.Spi SPI = layer ->
            layer instanceof FovOverlay ? new FovOverlayRenderer((FovOverlay) layer) : null;

    private final FovOverlay overlay;

    public FovOverlayRenderer(FovOverlay overlay) {
        this.overlay = overlay;
    }

    public FovOverlay getOverlay() {
        return overlay;
    }

    /** Corner vertices as longitude, latitude pairs in triangle-strip order, or null. */
    public double[] quad() {
        List<GeoPoint> c = overlay.getCorners();
        if (c == null || c.size() < 4)
            return null;
        // strip order: top-left, top-right, bottom-left, bottom-right
        int[] order = {0, 1, 3, 2};
        double[] v = new double[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = c.get(order[i]).getLongitude();
            v[2 * i + 1] = c.get(order[i]).getLatitude();
        }
        return v;
    }

    /** The frame to texture the quad with, or null while hidden. */
    public Bitmap texture() {
        return overlay.isVisible() ? overlay.getFrame() : null;
    }
}
