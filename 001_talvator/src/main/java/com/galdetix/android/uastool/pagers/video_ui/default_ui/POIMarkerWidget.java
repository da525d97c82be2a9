/*
 * Shows the icon of the point-of-interest CoT type stored under uastool.pref_poi_cot_type,
 * defaulting to a-u-G. A tap picks a new type through PoiSelectorDialog, and the choice is saved
 * and displayed at once. The two layout overrides move the widget holder between two places: below
 * the GPS widget holder and left of the heading holder, or above the custom widget holder at the
 * parent's end. Each override clears the other's rules and margin.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.UasIconUtils;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.util.b;

public class POIMarkerWidget extends VideoWidget {

    public static final String TAG = "POIMarkerWidget";

    ImageView iconView;

    public POIMarkerWidget(Context context) {
        super(context);
    }

    public POIMarkerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public POIMarkerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Static route from the click listener's callback to applyIcon on the given widget.
     */
    static void updateIcon(POIMarkerWidget w, String cotType) {
        w.applyIcon(cotType);
    }

    private void applyIcon(String cotType) {
        Drawable icon = UasIconUtils.buildTypeIcon(cotType);
        // When no drawable can be built for the type, a bitmap from b.d on the type's icon path is
        // shown instead.
        if (icon == null) {
            iconView.setImageBitmap(b.d(UasIconUtils.iconPathForType(cotType)));
            return;
        }
        iconView.setImageDrawable(icon);
    }

    @Override
    protected void layoutBelowGps() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
        // The rules and bottom margin that layoutAboveCustom sets are cleared first, so only this
        // position's rules remain. With onePixelDensity at 2, the top margin here is 20.
        layoutParams.removeRule(RelativeLayout.ABOVE);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = UIConstants.onePixelDensity * 10;
        layoutParams.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_gpswidgetholder);
        layoutParams.addRule(RelativeLayout.LEFT_OF, PluginResources.ViewIds.video_ui_uasheadingwidgetholder);
    }

    @Override
    protected void layoutAboveCustom() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widgetHolder.getLayoutParams();
        layoutParams.topMargin = 0;
        // Mirror of layoutBelowGps: its rules and top margin are cleared. With onePixelDensity at
        // 2, the bottom margin is 24.
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.removeRule(RelativeLayout.LEFT_OF);
        layoutParams.addRule(RelativeLayout.ABOVE, PluginResources.ViewIds.video_ui_customwidgetholder);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

        layoutParams.bottomMargin = UIConstants.onePixelDensity * 12;
    }

    @Override
    public int getWidgetVisibility() {
        // Visible only when the POI widget and OSD preferences are both on and an item exists that
        // supports POI markers. The null check comes before supportsPoiMarker, so a missing item
        // gives GONE.
        return UiPrefManager.poiMarkerWidgetOn && UiPrefManager.osdOn && this.uasItem != null && this.uasItem.supportsPoiMarker() ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // iconView must be found before applyIcon, which sets its image.
        iconView = findViewById(PluginResources.ViewIds.poi_marker_icon);
        applyIcon(UASToolDropDownReceiver.getSharedPrefs().getString("uastool.pref_poi_cot_type","a-u-G"));


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UasIconUtils.PoiSelectorDialog dialog = new UasIconUtils.PoiSelectorDialog(uasItem, new UasIconUtils.PoiSelectorDialog.SelectionListener() {
                    @Override
                    public void onSelected(String cotType) {

                        // The choice is saved before the icon is updated, so the next attach reads
                        // the same type.
                        UASToolDropDownReceiver.getSharedPrefs().edit().putString("uastool.pref_poi_cot_type",cotType).apply();
                        updateIcon(POIMarkerWidget.this,cotType);
                    }
                });
                dialog.show();

            }
        });
        // ViewGroups skip their own drawing by default; this lets onDraw run for this view.
        setWillNotDraw(false);
    }

}
