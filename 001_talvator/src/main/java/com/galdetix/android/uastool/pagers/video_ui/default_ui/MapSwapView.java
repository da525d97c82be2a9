/*
 * Provides the swap widget's view, with a swap button and a close button. Every exit path, whether
 * a click on either button or the named dropdown becoming visible, writes
 * uastool.MINIMAP_SWAP_WIDGET as false, the key MapSwap listens to for hiding the widget.
 * Listeners are set up in onAttachedToWindow, and the dropdown listener is removed in
 * onDetachedFromWindow.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdetix.android.dropdown.DropDownManager;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.app.m;

public class MapSwapView extends RelativeLayout {

    private static final String TAG = "MapSwapView";

    private DropDownListener listener;

    public MapSwapView(Context context) {
        super(context);
    }


    public MapSwapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSwapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the visible=true callback acts. Size, selection and close events are ignored, so the
     * widget is hidden when that dropdown opens, not when it closes.
     */
    protected class DropDownListener implements com.galdetix.android.dropdown.a.b {

        @Override
        public void onDropDownVisible(boolean v) {
            if (v) {
                disableSwapPreference();
            }
        }

        @Override
        public void onDropDownSizeChanged(double width, double height) {

        }

        @Override
        public void onDropDownSelectionRemoved() {

        }

        @Override
        public void onDropDownClose() {

        }
    }

    /**
     * apply() saves asynchronously, and registered preference listeners are notified on the main
     * thread.
     */
    public void disableSwapPreference() {
        UASToolDropDownReceiver.getSharedPrefs().edit().putBoolean("uastool.MINIMAP_SWAP_WIDGET",false).apply();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // dropdown listener
        listener = new DropDownListener();
        // A new listener is made on each attach and kept in the field, so the b call on detach
        // removes the same instance under the same name.
        DropDownManager.a().a("UAS Tool Preference", listener);

        ImageView swap = findViewById(PluginResources.ViewIds.minimap_swap);
        swap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap runs first, then the widget hides itself.
                UASToolDropDownReceiver.getInstance().swapMinimap();
                disableSwapPreference();
            }
        });

        ImageView close = findViewById(PluginResources.ViewIds.minimap_close);
        close.setImageDrawable(MapView.getMapView().getContext().getDrawable(m.h.ic_close));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSwapPreference();
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DropDownManager.a().b("UAS Tool Preference", listener);

        listener = null;
    }
}
