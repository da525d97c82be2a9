/*
 * Holds the laser text and button, found by id once the layout is inflated, and exposes them as
 * public fields for other code to wire up. Both stay null until onFinishInflate runs, and also
 * when no child with that id exists.
 */
package com.galdetix.android.uastool.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galdetix.android.uastool.pagers.video_ui.default_ui.ColorTextView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

public class LaserWidget extends RelativeLayout {
    public ColorTextView laserText;
    public VideoUIButton laserButton;

    public LaserWidget(Context context) {
        super(context);
    }

    public LaserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        laserText = findViewById(PluginResources.ViewIds.txt_laser_widget);
        laserButton = findViewById(PluginResources.ViewIds.btn_laser_widget);
    }
}
