package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

/**
 * The mini-map in the video UI's map holder, in the corner the expanded bottom bar leaves free. It
 * shows while the full-size video hides the map and the "Show map" preference is on; a tap swaps
 * map and video (see UASToolDropDownReceiver.swapMinimap).
 */
public class MiniMapWidget extends VideoWidget {

    public MiniMapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumWidth(UIConstants.minimapWidth);
        setMinimumHeight(UIConstants.minimapHeight);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UASToolDropDownReceiver.getInstance().swapMinimap();
            }
        });
    }

    @Override
    public int computeVisibility() {
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        return UiPrefManager.miniMapOn && ddr != null && ddr.isMapHidden() ? VISIBLE : GONE;
    }
}
