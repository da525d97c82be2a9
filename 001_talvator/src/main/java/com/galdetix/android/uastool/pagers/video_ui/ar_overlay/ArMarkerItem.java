/*
 * Builds an AR overlay item from a map marker, copying its UID, position, icon bitmap, colors and
 * label once in the constructor, then draws it each frame through the base class. The constructor
 * fills the fields that drawScaled later reads: altitude falls back to an elevation lookup and
 * then to 0, the bitmap comes from ArOverlayView's shared iconCache, and the label joins title and
 * summary. draw records the screen position that isHit tests against, picks a rotation from the
 * track heading for items whose style has bit 1 set, enforces MIN_SCALE and hands the computed
 * icon size to drawScaled.
 */
package com.galdetix.android.uastool.pagers.video_ui.ar_overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;

import com.galdetix.android.imagecapture.PointA;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ar;
import com.galdetix.android.toolbars.d;
import com.galdetix.coremap.maps.assets.Icon;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.map.elevation.ElevationManager;

import java.util.LinkedHashMap;

public class ArMarkerItem extends ArOverlayItem {

    /**
     * Lower bound on the scale passed to draw; a request of 0.5 is raised to 0.75 before the icon
     * size is computed.
     */
    public static final double MIN_SCALE = 0.75d;
    /**
     * Shared options for the elevation lookup used when a marker has no valid altitude; set once
     * in the static block below.
     */
    private static final ElevationManager.b elevationOptions = new ElevationManager.b();

    static {
        elevationOptions.e = 1;
        elevationOptions.g = true;
    }

    ar marker;

    public ArMarkerItem() {

    }

    public ArMarkerItem(ar item) {
        marker = item;

        uid = item.getUID();


        GeoPoint point = item.getPoint();
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();

        // Altitude comes from the point itself, else from the elevation lookup if that result is
        // valid, else 0.
        if (point.isAltitudeValid())
            this.altitude = point.getAltitude();
        else {
            double elevation = ElevationManager.a(latitude, longitude, elevationOptions);

            if (GeoPoint.isAltitudeValid(elevation))
                this.altitude = elevation;
            else
                this.altitude = 0;
        }

        // Must come after marker is assigned, because loadBitmap reads marker and returns null
        // while it is unset.
        bitmap = loadBitmap();

        Icon mapIcon = item.getIcon();

        if (mapIcon != null) {
            String uri = mapIcon.getImageUri(item.getState());
            // Flags resource icons so computeIconSize divides their pixel size by screen density;
            // this check uses the URI for the marker's current state, while loadBitmap uses state
            // 0.
            if (uri.startsWith("resource") || uri.startsWith("android.resource"))
                this.resourceIcon = true;

            iconColor = mapIcon.getColor(0);
        } else iconColor = com.galdetix.android.util.b.e(item);

        label = "";
        // Only policies 0 and 1 produce a label; any other value leaves it empty, and drawLabel
        // then skips the text.
        int labelPolicy = item.getTextRenderFlag();

        if (labelPolicy == 0 ||
                labelPolicy == 1) {
            String title = item.getTitle();
            String remarks = item.getSummary();

            // With title A and summary B the label is A, a newline, then B; with an empty title it
            // is just B.
            if (!TextUtils.isEmpty(remarks))
                title = (!TextUtils.isEmpty(title) ? title + "\n" : "") +
                        remarks;

            if (!TextUtils.isEmpty(title))
                label = title;
        }
        textColor = item.getTextColor();
    }

    /**
     * Loads the bitmap for the marker's icon, using the shared icon cache.
     */
    private Bitmap loadBitmap() {
        if (marker == null)
            return null;

        Icon icon = marker.getIcon();
        if (icon == null)
            return null;

        String iconUri;

        // Markers that are instances of d use the bundled reference point asset instead of the
        // icon's own URI.
        if ((Object) this.marker instanceof d) {
            iconUri = "asset://icons/reference_point.png";
        } else {
            iconUri = icon.getImageUri(0);
        }

        if (TextUtils.isEmpty(iconUri))
            return null;

        Bitmap bmp = null;
        try {
            // The cache is static and keyed by URI, so markers with the same icon share one
            // Bitmap; a result is stored only when non-null, so a failed load is tried again on
            // the next item.
            LinkedHashMap<String, Bitmap> icons = ArOverlayView.iconCache;
            bmp = icons.get(iconUri);
            if (bmp == null) {
                bmp = com.galdetix.android.util.b.d(
                        iconUri);
                if (bmp != null) {
                    icons.put(iconUri, bmp);
                }
            }
        } catch (Exception ignored) {
            return null;
        }

        return bmp;
    }

    /**
     * Takes the bitmap's pixel size, divides it by screen density for resource icons, lets a
     * positive icon width or height override each axis, scales so 32 units map to size, then
     * multiplies by scale. A 64-pixel-wide bitmap with size 48 and scale 1 gives 64 / 32 * 48 =
     * 96. Without a bitmap the scale itself is returned for both axes.
     */
    private PointF computeIconSize(Icon icon, double scale) {
        if (bitmap == null)
            return new PointF((float) scale, (float) scale);

        float screenDensity = MapView.getMapView().getResources().getDisplayMetrics().density;
        // Reads the density field, not screenDensity; draw calls updateMetrics just before this so
        // the field is current, and the lookup result is capped at 48.
        float size = density * Math.min(
                com.galdetix.android.imagecapture.d.a(
                        "img_cap_icon_size", 24),
                48);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        // Correct density for resource icons
        if (resourceIcon) {
            width /= screenDensity;
            height /= screenDensity;
        }
        
        float cwidth = icon == null ? 0f : icon.getWidth();
        float cheight = icon == null ? 0f : icon.getHeight();

        width = (cwidth > 0) ? cwidth : width;
        height = (cheight > 0) ? cheight : height;

        // 32 pixel preferred icon size results 'size' pixel draw scale
        PointF iconSize = new PointF(width / 32 * size, height / 32 * size);
        iconSize.x *= (float) scale;
        iconSize.y *= (float) scale;
        return iconSize;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, double scale) {
        this.screenX = x;
        this.screenY = y;

        // Bit 1 of the style marks a moving item; only those are rotated, and only by a finite
        // heading, otherwise the angle is 0.
        boolean isMovingItem = (marker.getStyle() & 1)
                != 0;

        PointA center;
        double heading = marker.getTrackHeading();

        if (isMovingItem && !Double.isNaN(heading) && !Double.isInfinite(heading))
            center = new PointA(x, y, (float) heading);
        else
            center = new PointA(x, y, 0);

        // Refreshes density before computeIconSize reads it; drawScaled multiplies the resulting
        // size again by the shared scale setting.
        updateMetrics();
        scale = Math.max(scale, MIN_SCALE);
        PointF size = computeIconSize(marker.getIcon(), scale);

        drawScaled(canvas, center, size);
    }
}
