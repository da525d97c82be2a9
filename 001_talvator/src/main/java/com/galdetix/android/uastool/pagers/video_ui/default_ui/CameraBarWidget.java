/*
 * Camera-operator bar holding a mapshot button that is shown only while a vehicle is set.
 * refreshControls posts the visibility change to the UI thread, and onHide triggers it too. The
 * button's click calls the inherited takeMapshot.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galdetix.android.uastool.plugin.PluginResources;

public class CameraBarWidget extends VideoWidget {
    public static final String TAG = "CameraBarWidget";

    protected VideoUIButton mapshotButton;

    public CameraBarWidget(Context context) {
        super(context);
    }

    public CameraBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* VideoWidget Interface methods */
    @Override
    public void onHide() {
        super.onHide();
        refreshControls();
    }

    @Override
    public void refreshControls() {
        super.refreshControls();
        // Posting runs the update on the UI thread, after any layout work already queued.
        post(new Runnable() {
            @Override
            public void run() {
                if (vehicle != null) {
                    mapshotButton.setVisibility(VISIBLE);
                } else {
                    mapshotButton.setVisibility(GONE);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The button is looked up on attach, so refreshControls expects the widget to have been
        // attached before its posted update runs.
        mapshotButton = (VideoUIButton) findViewById(PluginResources.ViewIds.camera_op_mapshot_button);
        mapshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeMapshot();
            }
        });
    }
}
