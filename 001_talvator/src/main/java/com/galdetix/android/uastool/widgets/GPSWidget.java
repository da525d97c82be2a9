/*
 * Shows GPS status for the current UAS item in a bottom drawer, in a small row and a larger detail
 * panel. Each row gives satellite count, fix type and signal strength, with text and a five-bar
 * meter. refresh() reads the item, hides the whole holder when both count and strength are -1, and
 * otherwise calls updateSatInfo only when a value differs from the cached one. updateSatInfo posts
 * the view changes to the UI thread, where -1 or null hides the matching parts. The child views
 * are looked up in onAttachedToWindow, so initialize and updates rely on that having run.
 */
package com.galdetix.android.uastool.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.VideoUIFiveBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.Drawer;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerWidget;
import com.galdetix.android.uastool.plugin.PluginResources.ViewIds;

public class GPSWidget extends DrawerWidget {
    public static final String TAG = "GPSWidget";
    private ImageView satImageSmall, satImage;
    private ColorTextView lockText, satCountTextSmall, lockTextSmall, strengthTextSmall, satCountText, satCountValue, lockValue, strengthText, strengthValue;
    private int satCount, signalStrength;
    private String fixType;
    private VideoUIFiveBar strengthBar, strengthBarSmall;

    public GPSWidget(Context context) {
        super(context);
    }

    public GPSWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPSWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawer.DrawerSide getDrawerType() {
        return Drawer.DrawerSide.BOTTOM;
    }

    @Override
    public int getGradPadLeft() {
        return UIConstants.widgetHolderGrab;
    }

    /**
     * Returns -1 when no item is bound yet, otherwise the item's own GPS edit layout.
     */
    @Override
    public int getEditLayoutId() {
        UASItem item = uasItem;
        if (item == null) return -1;
        return item.getGpsEditLayoutId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Lookups are skipped in the layout editor, where the ViewIds resources may not resolve.
        if (!this.isInEditMode()) {
            satCountTextSmall = findViewById(ViewIds.gpswidget_sat_text_small);
            satImageSmall = findViewById(ViewIds.gpswidget_sat_image_small);
            lockTextSmall = findViewById(ViewIds.gpswidget_lock_text_small);
            strengthTextSmall = findViewById(ViewIds.gpswidget_str_text_small);
            strengthBarSmall = findViewById(ViewIds.gpswidget_str_fivebar_small);

            satImage = findViewById(ViewIds.gpswidget_sat_image);
            satCountText = findViewById(ViewIds.gpswidget_sat_text);
            satCountValue = findViewById(ViewIds.gpswidget_sat_value);
            lockText = findViewById(ViewIds.gpswidget_lock_text);
            lockValue = findViewById(ViewIds.gpswidget_lock_value);
            strengthText = findViewById(ViewIds.gpswidget_str_text);
            strengthValue = findViewById(ViewIds.gpswidget_str_value);
            strengthBar = findViewById(ViewIds.gpswidget_str_fivebar);

            // The same inherited touch listener goes on every child, small and large, so a touch
            // anywhere in the widget reaches it.
            if (touchListener != null) {

                satCountTextSmall.setOnTouchListener(touchListener);
                satImageSmall.setOnTouchListener(touchListener);
                lockTextSmall.setOnTouchListener(touchListener);
                strengthTextSmall.setOnTouchListener(touchListener);
                strengthBarSmall.setOnTouchListener(touchListener);

                satImage.setOnTouchListener(touchListener);
                satCountText.setOnTouchListener(touchListener);
                satCountValue.setOnTouchListener(touchListener);
                lockText.setOnTouchListener(touchListener);
                lockValue.setOnTouchListener(touchListener);
                strengthText.setOnTouchListener(touchListener);
                strengthValue.setOnTouchListener(touchListener);
                strengthBar.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * Assumes onAttachedToWindow found every child; the lookups there are skipped in edit mode, so
     * the fields would be null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        satCountTextSmall.setOnTouchListener(null);
        satImageSmall.setOnTouchListener(null);
        lockTextSmall.setOnTouchListener(null);
        strengthTextSmall.setOnTouchListener(null);
        strengthBarSmall.setOnTouchListener(null);

        satImage.setOnTouchListener(null);
        satCountText.setOnTouchListener(null);
        satCountValue.setOnTouchListener(null);
        lockText.setOnTouchListener(null);
        lockValue.setOnTouchListener(null);
        strengthText.setOnTouchListener(null);
        strengthValue.setOnTouchListener(null);
        strengthBar.setOnTouchListener(null);
    }

    /**
     * Seeds the cache with 0, 0 and "NONE", so a first refresh that reports exactly those values
     * does not trigger updateSatInfo.
     */
    @Override
    public void initialize(UASItem item) {
        super.initialize(item);
        Log.d(TAG, "Initializing GPS Widget...");
        satCount = 0;
        signalStrength = 0;
        fixType = "NONE";

        strengthBar.setState(0, 0, 5);
        strengthBarSmall.setState(signalStrength, 0, 5);

        satCountText.setText("Satellites: ");
        lockText.setText("GPS FIX: ");
        strengthText.setText("Strength: ");
    }

    /**
     * The fields are written right away and read inside the posted Runnable. If several updates
     * are queued, each Runnable shows the latest values.
     */
    private void updateSatInfo(int satCount, int signalStrength, String fixType) {
        this.satCount = satCount;
        this.signalStrength = signalStrength;
        this.fixType = fixType;
        if (!this.isInEditMode()) {
            post(new Runnable() {
                @Override
                public void run() {
                    // -1 means the item has no satellite count, so both count views are hidden
                    // instead of showing "-1".
                    if (GPSWidget.this.satCount == -1) {
                        setSatCntVisibility(View.GONE);
                    } else {
                        setSatCntVisibility(View.VISIBLE);
                        satCountTextSmall.setText(String.valueOf(GPSWidget.this.satCount));
                        satCountValue.setText(String.valueOf(GPSWidget.this.satCount));
                    }
                    // When strength is hidden, the large lock row moves up under the satellite
                    // text, so no gap is left where strength was.
                    if (GPSWidget.this.signalStrength == -1) {
                        setSatStrVisibility(View.GONE);
                        setLockTypeBelow(ViewIds.gpswidget_sat_text);
                    } else {
                        setSatStrVisibility(View.VISIBLE);
                        setLockTypeBelow(ViewIds.gpswidget_str_text);
                        strengthTextSmall.setText(String.valueOf(GPSWidget.this.signalStrength));
                        strengthBarSmall.setValue(GPSWidget.this.signalStrength);
                        strengthValue.setText(String.valueOf(GPSWidget.this.signalStrength));
                        strengthBar.setValue(GPSWidget.this.signalStrength);
                    }
                    // Unlike the numeric fields, an absent fix type is signalled by null.
                    if (GPSWidget.this.fixType == null) {
                        setLockVisibility(View.GONE);
                    } else {
                        setLockVisibility(View.VISIBLE);
                        lockTextSmall.setText(GPSWidget.this.fixType);
                        lockValue.setText(GPSWidget.this.fixType);
                    }
                }
            });
        }
    }

    @Override
    public int getWidgetVisibility() {
        // Both the GPS widget and OSD preferences must be on, and the item must report GPS info; a
        // missing item also gives GONE.
        if (!UiPrefManager.gpsWidgetOn || !UiPrefManager.osdOn)
            return View.GONE;
        UASItem i = uasItem;
        if (i != null) {
            if (i.hasGpsInfo()) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

    @Override
    public void refresh() {
        super.refresh();

        if (!UiPrefManager.gpsWidgetOn) return;

        if (uasItem != null) {
            // Both values at -1 hides the holder. One -1 value keeps it visible and leaves
            // updateSatInfo to hide just that part. Visibility is set only when it changes.
            if (uasItem.getSatelliteCount() == -1 && uasItem.getGpsSignalStrength() == -1) {
                if (widgetHolder.getVisibility() != View.GONE)
                    widgetHolder.setVisibility(View.GONE);
            } else {
                if (widgetHolder.getVisibility() != View.VISIBLE)
                    widgetHolder.setVisibility(View.VISIBLE);
                int count = uasItem.getSatelliteCount();
                int strength = uasItem.getGpsSignalStrength();
                String s = uasItem.getGpsFixType();
                // TextUtils.equals treats two nulls as equal, so a null fix type is not re-posted
                // on every refresh.
                if (satCount != count || signalStrength != strength || !TextUtils.equals(fixType, s)) {
                    updateSatInfo(count, strength, s);
                }
            }
        }
    }

    /**
     * Builds fresh WRAP_CONTENT params carrying only the BELOW rule, so any other layout rules on
     * lockText are dropped.
     */
    private void setLockTypeBelow(int id) {
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lockParams.addRule(RelativeLayout.BELOW, id);
        lockText.setLayoutParams(lockParams);
    }

    private void setLockVisibility(int v) {
        lockTextSmall.setVisibility(v);
        lockText.setVisibility(v);
        lockValue.setVisibility(v);
    }

    private void setSatCntVisibility(int v) {
        satCountTextSmall.setVisibility(v);
        satCountText.setVisibility(v);
        satCountValue.setVisibility(v);
    }

    private void setSatStrVisibility(int v) {
        strengthTextSmall.setVisibility(v);
        strengthBarSmall.setVisibility(v);
        strengthText.setVisibility(v);
        strengthValue.setVisibility(v);
        strengthBar.setVisibility(v);
    }

    /**
     * Edits the holder's existing params in place. When health is shown, the widget moves from the
     * parent's end edge to the left of the heading widget, below the top bar.
     */
    @Override
    protected void applyTopLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);

        if (UiPrefManager.healthOn) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.LEFT_OF, ViewIds.video_ui_uasheadingwidgetholder);
        }
        params.bottomMargin = 0;
        params.leftMargin = UIConstants.uiButtonSizeFull;
        params.addRule(RelativeLayout.BELOW, ViewIds.video_ui_topbar);
    }

    /**
     * Removes the top-layout rules and pins the holder above the link widget at the parent's end
     * edge, with a 12 dp bottom margin.
     */
    @Override
    protected void applyBottomLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
        params.leftMargin = 0;
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.LEFT_OF);
        params.addRule(RelativeLayout.ABOVE, ViewIds.video_ui_linkwidgetholder);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        params.bottomMargin = 12 * UIConstants.onePixelDensity;
    }

}
