/*
 * Draws the follow compass inside the follow dialog. It shows a drone image and bearing line
 * rotated by the look direction, and a gimbal marker placed on a ring by the follow angle and the
 * standoff. It also shows a label for the followed marker and the altitude readouts. setup must
 * run first, because it inflates the compass layout and looks up every view the other methods
 * touch. FollowEudSettings forwards Recon settings here through updateAltitudes,
 * setStandoffDistance, setGimbalAngle and setBearing. Tapping the top-view button hides the dialog
 * for marker picking on the map; the back key or the next map event brings the dialog back.
 */
package com.galdetix.android.uastool.follow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import atak.core.sh;

import talvator.UASTool.NumberParser;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.MapEvent;
import com.galdetix.android.maps.MapEventDispatcher;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ay;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.widgets.AngleCompassWidget;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.coords.GeoPoint;

public class FollowEudSettingsCompass extends RelativeLayout {

    protected static final String TAG = FollowEudSettings.TAG;

    protected UASItem followController;
    /**
     * Follow target at setup time, or the self marker; it feeds the follow point, the marker label
     * and the top-view icon.
     */
    protected ay followMarker;

    public ImageButton topViewButton;
    protected FollowSettingsRecon reconSettings;

    private RelativeLayout gimbalContainer;
    private TextView aglValue;
    private TextView mslValue;
    private TextView mslUnits;
    private TextView aglUnits;
    private TextView compassLabel;
    private ImageView bearingLine;
    private ImageView droneImage;
    private AngleCompassWidget angleCompass;
    /**
     * Standoff position as a fraction of the distance range, set by setStandoffDistance and read
     * by setGimbalAngle; setup resets it to 1.
     */
    public float standoffScale = 1;

    public FollowEudSettingsCompass(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowEudSettingsCompass(Context context) {
        super(context);
    }

    public FollowEudSettingsCompass(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kept in a field so the map event handler can pass the same listener object back to the map
     * view.
     */
    private OnKeyListener keyListener;

    /**
     * Places the follow point over the marker at home altitude plus the height setting; for
     * example, home 100 m with a setting of 25 gives 125. Returns null when the controller, UAS
     * point, home point, marker or marker point is missing, or when reading the setting throws.
     */
    private GeoPoint computeFollowPoint(SettingsItem heightSetting) {
        if (this.followController == null) return null;

        GeoPoint uasGeoPoint = this.followController.getUasPoint();
        GeoPoint homeGeoPoint = this.followController.getHomePoint();
        if (uasGeoPoint == null || homeGeoPoint == null || this.followMarker == null) return null;

        GeoPoint markerGeoPoint = this.followMarker.getPoint();
        if (markerGeoPoint == null) return null;

        try {
            return new GeoPoint(markerGeoPoint.getLatitude(), markerGeoPoint.getLongitude(), homeGeoPoint.getAltitude() + heightSetting.getDoubleValue());
        } catch (Exception ex) {
            Log.e(TAG, "Error", ex);
            return null;
        }
    }

    /**
     * Shares its lock with the synchronized block inside the map event handler, so that block
     * cannot run while this setup is still in progress.
     */
    private synchronized void selectMarker(final AlertDialog dialog) {
        final MapView mapView = MapView.getMapView();

        final MapEventDispatcher dispatcher = mapView.getMapEventDispatcher();
        dispatcher.a();
        dispatcher.a(false);

        sh.b().a(getContext().getResources().getString(PluginResources.StringIds.select_marker_to_follow));

        // Back consumes the key, reshows the dialog and enables Start only when a follow marker is
        // set; other keys pass through unhandled.
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sh.b().e();
                    dispatcher.b();
                    mapView.b(this);
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(followMarker != null);
                    return true;
                } else {
                    return false;
                }
            }
        };
        // One handler serves both event types: a map click falls back to the self marker, and an
        // item click on a marker makes it the controller's follow target. In either case, the
        // dialog is shown again afterwards.
        final MapEventDispatcher.a action = new MapEventDispatcher.a() {
            public void onMapEvent(final MapEvent event) {
                final String eventType = event.a();
                if ("map_click".equals(eventType)) {
                    UASToolDropDownReceiver.showToast("Please select a marker");
                    followMarker = MapView.getMapView().getSelfMarker();
                    fillMarkerLabel(followMarker, compassLabel);
                } else if ("item_click".equals(eventType) && event.b() instanceof ay) {
                    followController.setFollowTarget((ay) event.b());
                    fillMarkerLabel(followMarker, compassLabel);
                }
                synchronized (FollowEudSettingsCompass.this) {
                    sh.b().e();
                    dispatcher.b();
                    mapView.b(keyListener);
                }
                dialog.show();
            }
        };

        mapView.a(keyListener);
        dispatcher.c("item_click", action);
        dispatcher.c("map_click", action);
    }

    private static void fillMarkerLabel(final am mapItem, TextView label) {
        label.setText(NumberParser.getTitle(mapItem));
    }

    /**
     * Unit labels are set first, so they follow the height setting even when the values fall back
     * to "---".
     */
    void updateAltitudes(final SettingsItem heightSetting) {

        aglUnits.setText(SettingsAdapter.getUnitLabel(heightSetting));
        mslUnits.setText(SettingsAdapter.getUnitLabel(heightSetting));
        if (this.followController == null) {
            aglValue.setText("---");
            mslValue.setText("---");
            return;
        }

        GeoPoint uavGeoPoint = this.followController.getUasPoint();
        if (uavGeoPoint == null) {
            aglValue.setText("---");
            mslValue.setText("---");
            return;
        }

        final GeoPoint followPoint = computeFollowPoint(heightSetting);
        if (followPoint == null) {
            aglValue.setText("---");
            mslValue.setText("---");
            return;
        }

        String units = UASToolDropDownReceiver.getAltitudeReference();
        // The factor is 1 for a "m" label and feet per meter otherwise; for example, 125 m shown
        // in feet is 125 * 3.2808 ≈ 410.1, which rounds to 410.
        final double unitConversionFactor = SettingsAdapter.getUnitLabel(heightSetting).equals("m") ? 1 : 3.280_839_895d;
        // The readout uses the EGM96 MSL value only when the app's altitude reference is "MSL";
        // otherwise it shows the follow point's own altitude.
        final double height = units.equals("MSL") ? EGM96.getMSL(followPoint) : followPoint.getAltitude();
        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mslValue.setText(String.valueOf(Math.round(height * unitConversionFactor)));
                if (followMarker == null || followMarker.getPoint() == null) {
                    aglValue.setText("---");
                    return;
                }
                // A follow point that NumberParser.isSamePoint finds equal to latitude and
                // longitude zero at the same altitude shows "---" instead of an AGL value.
                final GeoPoint termPoint = new GeoPoint(0, 0, followPoint.getAltitude());
                if (NumberParser.isSamePoint(termPoint, followPoint)) {
                    aglValue.setText("---");
                    return;
                }
                // AGL is truncated by the int cast while MSL above is rounded, so 410.9 shows as
                // 410 here but as 411 there.
                aglValue.setText(GeoPoint.isAltitudeValid(followPoint.getAltitude())
                        ? String.valueOf((int)(NumberParser.getAglHeight(followPoint) * unitConversionFactor))
                        : "---");
            }
        });
    }

    /**
     * Keeps the button's current image when there is no marker or the marker has no icon.
     */
    public void updateMarkerIcon() {
        if (followMarker != null && followMarker.getIconDrawable() != null) {
            topViewButton.setImageDrawable(followMarker.getIconDrawable());
        }
    }

    public void setup(UASItem followController, final AlertDialog dialog) {
        this.followController = followController;

        ay followMarker = followController.getFollowTarget();
        if (followMarker != null) {
            this.followMarker = followMarker;
        } else {
            this.followMarker = MapView.getMapView().getSelfMarker();
        }

        LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
        // Inflated with attachToRoot false and then added, so the container gets RelativeLayout
        // params from this view.
        View compassContainer = inflater.inflate(PluginResources.Layout.advanced_follow_compass_container, this, false);
        this.addView(compassContainer);
        angleCompass = compassContainer.findViewById(PluginResources.ViewIds.follow_marker_angle_compass);
        gimbalContainer = compassContainer.findViewById(PluginResources.ViewIds.drone_gimbal_angle_compass_container);
        View body = findViewById(PluginResources.ViewIds.follow_settings_compass_container);
        RelativeLayout.LayoutParams bodyLayout = (RelativeLayout.LayoutParams) body.getLayoutParams();
        Context context = MapView.getMapView().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The compass body is half the screen height; for example, 960 pixels on a 1920-pixel-tall
        // screen.
        int compassHeight = (int) (metrics.heightPixels * 0.5d);
        bodyLayout.height = compassHeight;
        body.setLayoutParams(bodyLayout);

        topViewButton = compassContainer.findViewById(PluginResources.ViewIds.follow_top_view_compass_image);
        bearingLine  = compassContainer.findViewById(PluginResources.ViewIds.drone_gimbal_angle_bearing_line);
        droneImage  = compassContainer.findViewById(PluginResources.ViewIds.drone_image);

        Bitmap fov = com.galdetix.android.util.b.d("asset:/icons/fov_direction.png");
        bearingLine.setImageBitmap(fov);

        compassLabel = findViewById(PluginResources.ViewIds.compass_label);
        aglValue = findViewById(PluginResources.ViewIds.follow_agl_value);
        mslValue = findViewById(PluginResources.ViewIds.follow_msl_value);
        aglUnits = findViewById(PluginResources.ViewIds.follow_agl_units);
        mslUnits = findViewById(PluginResources.ViewIds.follow_msl_units);

        standoffScale = 1;
        // Initial pose: gimbal marker at the top of the ring at full standoff scale, and the drone
        // at rotation 0.
        setGimbalAngle(0);
        setBearing(0);
        fillMarkerLabel(this.followMarker, compassLabel);

        // Dismisses the dialog and the drop-down so the map can be tapped; the handlers set up in
        // selectMarker show the dialog again.
        topViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UASToolDropDownReceiver.getInstance().closeDropDown();
                selectMarker(dialog);
            }
        });
    }

    void setBearing(float azimuth) {
        // Rotate the drone
        droneImage.setPivotX(droneImage.getWidth() / 2f);
        droneImage.setPivotY(droneImage.getHeight() / 2f);
        bearingLine.setPivotX(0f);
        bearingLine.setPivotY(bearingLine.getHeight());

        bearingLine.setRotation(azimuth - 45.0f);
        droneImage.setRotation(azimuth);
        invalidate();
    }

    /**
     * Subtracting 90 makes 0 point up on screen: gimbalAngle 0 gives -π/2, so cos is 0 and sin is
     * -1 and the body sits radius pixels above the button center, while 90 puts it to the right.
     */
    void setGimbalAngle(float gimbalAngle) {
        // Position the gimbal angle container on a circle around the compass in the given direction
        double angle = Math.toRadians(gimbalAngle - 90.0f); // Convert to radians, rotated by -90 degrees
        float maxRadius = angleCompass.getRadius();
        // The ring radius is the compass radius scaled by NumberParser.interpolate over
        // standoffScale, so changing the standoff setting moves the gimbal marker toward or away
        // from the center.
        float radius = maxRadius * NumberParser.interpolate(0.8f, standoffScale, 0, 1);
        int[] compassLocation = new int[2];
        topViewButton.getLocationOnScreen(compassLocation);
        float originX = compassLocation[0] + topViewButton.getWidth() / 2.0f;
        float originY = compassLocation[1] + topViewButton.getHeight() / 2.0f;

        float bodyX = (float) (originX + radius * Math.cos(angle));
        float bodyY = (float) (originY + radius * Math.sin(angle));

        // Screen positions are turned into the parent's coordinates, then shifted by half the
        // container's size so its center, not its corner, lands on the ring.
        int[] containerLocation = new int[2];
        ((View)gimbalContainer.getParent()).getLocationOnScreen(containerLocation);
        float xInContainer = bodyX - containerLocation[0] - gimbalContainer.getWidth() / 2.0f;
        float yInContainer = bodyY - containerLocation[1] - gimbalContainer.getHeight() / 2.0f;

        gimbalContainer.setX(xInContainer);
        gimbalContainer.setY(yInContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before the work, so the icon update runs on the first layout pass only.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateMarkerIcon();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setStandoffDistance(SettingsItem standoffSetting) {
        // For example, distance 25 in the range 1..250 gives 24/249 ≈ 0.096, and a value equal to
        // the minimum gives 0.
        this.standoffScale = (standoffSetting.getFloatValue() - standoffSetting.minValue) / (standoffSetting.maxValue - standoffSetting.minValue);
    }


    public final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            di.cancel();
        }
    };
}
