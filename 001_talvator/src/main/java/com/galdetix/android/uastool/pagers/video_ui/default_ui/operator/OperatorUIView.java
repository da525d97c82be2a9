/*
 * Shows connection state for a vehicle's video, with failed and connecting panels, and turns taps
 * on them into connect or cancel requests. When the view is attached to a window, it looks up its
 * child views by plugin resource ids and wires click listeners to them. Each listener goes through
 * setConnectRequest to the Reflector of the current UASItem. The lifecycle overrides only delegate
 * to VideoUIView.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui.operator;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.ControlFragment;
import com.galdetix.android.uastool.pagers.UASToolPager;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIView;
import com.galdetix.android.uastool.plugin.PluginResources;

public class OperatorUIView extends VideoUIView implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final static public String TAG = "OperatorUIView";


    public OperatorUIView(Context context) {
        super(context);
    }

    public OperatorUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperatorUIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Accessor used by the click listeners below
    static void setConnectRequest(OperatorUIView v, boolean connect) {
        v.requestConnect(connect);
    }

    /**
     * Does nothing when no Reflector is available, so a tap before an item is set is simply
     * dropped.
     */
    private void requestConnect(boolean connect) {
        Reflector reflector = getReflector();
        if (reflector != null) {
            reflector.setConnectRequested(connect);
        }
    }

    @Override
    public void initialize(ControlFragment controlFragment, UASToolPager pager, UASItem uasItem)
    {
        super.initialize(controlFragment, pager, uasItem);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Returns null when uasItem is null; otherwise it returns whatever the item's getReflector
     * gives, which may also be null.
     */
    public Reflector getReflector() {
        UASItem item = this.uasItem;
        if (item == null) {
            return null;
        } else {
            return item.getReflector();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The lookups below run on each attach, so listeners are set again every time the view is
        // attached.
        super.onAttachedToWindow();

        failedLayout = (RelativeLayout) findViewById(PluginResources.ViewIds.failed);
        connectingLayout = (RelativeLayout) findViewById(PluginResources.ViewIds.connecting);

        // Each id must exist in the inflated layout with the cast type, or the following
        // setOnClickListener call throws.
        cancelConnectButton = (Button) findViewById(PluginResources.ViewIds.video_cancel_connect);
        // Cancel asks the Reflector to drop the connection request (false).
        cancelConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorUIView.setConnectRequest(OperatorUIView.this, false);
            }
        });

        // Try asks for a new connection (true).
        tryConnectButton = (Button) findViewById(PluginResources.ViewIds.video_try_connect);
        tryConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorUIView.setConnectRequest(OperatorUIView.this, true);
            }
        });

        // The spinner and its text also cancel, so any tap on the connecting indicator stops the
        // attempt.
        ProgressBar progress = (ProgressBar) findViewById(PluginResources.ViewIds.connection_progress);
        progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorUIView.setConnectRequest(OperatorUIView.this, false);
            }
        });
        TextView progressText = (TextView) findViewById(PluginResources.ViewIds.progress);
        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatorUIView.setConnectRequest(OperatorUIView.this, false);
            }
        });
    }

}
