/*
 * Places a swap widget over the map view and shows or hides it when the
 * uastool.MINIMAP_SWAP_WIDGET preference changes. onCreate must run first: it inflates the widget
 * hidden into the map's parent layout and registers with the root layout widget and with
 * UiPrefManager, whose callbacks are e and onSharedPreferenceChanged. Both callbacks end in
 * positionSwapView, which turns the map bounds and a list of rects to exclude into margins.
 * onDestroyImpl removes the widget, unregisters both listeners and writes the preference back to
 * false.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.AbstractMapComponent;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.widgets.o;
import com.galdetix.android.widgets.y;
import com.galdetix.app.ATAKActivity;
import com.galdetix.app.m;

import java.util.List;

public class MapSwap extends AbstractMapComponent implements y.a, SharedPreferences.OnSharedPreferenceChangeListener {

    private final String TAG = "MapSwap";

    // Swap Widget
    private MapSwapView swapView;
    private RelativeLayout parent;

    // references to other views
    private MapView mapView;
    private y rootWidget;

    /**
     * Needs mapView, rootWidget and swapView, all set by onCreate. The map bounds start at 0,0, so
     * the result's coordinates can be used as margins directly.
     */
    private void positionSwapView() {

        Rect mapBounds = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());

        List<Rect> exclude = rootWidget.b(true);

        o layoutMapper = new o(mapBounds, exclude);

        Rect position = layoutMapper.a(o.b(swapView), 2);

        // reposition
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swapView.getLayoutParams();
        layoutParams.topMargin = position.top;
        layoutParams.leftMargin = position.left;
        // The right margin is the gap from the result's right edge to the map's right edge: with a
        // 1000 px wide map and position.right at 880, it is 120.
        layoutParams.rightMargin = mapBounds.right - position.right;
        swapView.setLayoutParams(layoutParams);
    }

    // called when the root layout widget changes
    public void e() {
        positionSwapView();
    }

    @Override
    public void onCreate(Context context, Intent intent, MapView view) {

        Log.v(TAG, "Creating map swaper");

        mapView = view;

        // find so we can inject ourselves on top.
        parent =  ((ATAKActivity)view.getContext()).
                findViewById(m.j.map_parent);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false the inflater returns the MapSwapView itself, which is then added
        // to parent explicitly.
        swapView = (MapSwapView) inflater.inflate(PluginResources.Layout.map_swap_view, parent, false);

        parent.addView(swapView);
        swapView.setVisibility(View.GONE);

        // rootWidget.a(this) registers this y.a implementation; onDestroyImpl undoes it with
        // b(this).
        rootWidget = (y) view.b("rootLayoutWidget");
        rootWidget.a(this);
        UiPrefManager.addListener(this);
    }


    protected void onDestroyImpl(Context context, MapView view) {
        Log.v(TAG, "Destroying Map swaper in process");
        rootWidget.b(this);
        parent.removeView(swapView);
        UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.MINIMAP_SWAP_WIDGET",false).apply();
        UiPrefManager.removeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key and every other key are ignored. A missing value reads as false and hides the
        // widget.
        if (key != null && key.equals("uastool.MINIMAP_SWAP_WIDGET")) {
            boolean on = sharedPreferences.getBoolean(key,false);
            swapView.setVisibility(on ? View.VISIBLE : View.GONE);
            // Shown, it is placed again at the size it takes: hidden, it had none, and lay 0 px
            // tall at the map's bottom edge.
            if (on) {
                // Gives the view a measured size and bounds before positionSwapView reads it.
                swapView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                swapView.layout(0, 0, swapView.getMeasuredWidth(), swapView.getMeasuredHeight());
                positionSwapView();
            }
        }
    }
}
