/*
 * Shows a gimbal mode indicator on the video overlay, visible only while the joystick listener is
 * enabled; tapping it opens a dialog for choosing the gimbal stick layout. onAttachedToWindow
 * binds the indicator, registers with UiPrefManager and wires the tap. showLayoutDialog builds a
 * list of stick modes that starts from the saved gimbal stick preference. The two move methods
 * re-anchor the widget above either the GPS widget holder or the task widget holder, each with its
 * own right padding.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.ConnectionUtils;
import talvator.UASTool.JoystickListener;
import talvator.UASTool.StickModeAdapter;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

public class GimbalModeWidget extends VideoWidget {
    public static final String TAG = "GimbalModeWidget";

    protected TextView modeIndicator;

    public GimbalModeWidget(Context context) {
        super(context);
    }

    public GimbalModeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalModeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUASItem(UASItem host) {
        super.setUASItem(host);
    }

    /**
     * Anchors the widget above the GPS widget holder with a right padding of five density-scaled
     * pixels and keeps the left, top and bottom padding; does nothing until widgetView exists.
     */
    @Override
    protected void moveAboveGpsWidget() {
        if(widgetView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();

            widgetView.setPadding(widgetView.getPaddingLeft(), widgetView.getPaddingTop(), UIConstants.onePixelDensity * 5,
                    widgetView.getPaddingBottom());

            //  reset vertical placement rule so we can change it
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ABOVE, PluginResources.ViewIds.video_ui_gpswidgetholder);
        }
    }

    @Override
    protected void moveAboveTaskWidget() {
        if (widgetView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();

            widgetView.setPadding(widgetView.getPaddingLeft(), widgetView.getPaddingTop(), UIConstants.onePixelDensity * 8,
                    widgetView.getPaddingBottom());

            //  reset vertical placement rule so we can change it
            params.removeRule(RelativeLayout.ABOVE);
            params.addRule(RelativeLayout.ABOVE, PluginResources.ViewIds.video_ui_taskwidgetholder);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        OnClickListener closeButtonClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                UASToolDropDownReceiver.getInstance().closeVideoWidget(uasItem);
            }
        };

        modeIndicator = findViewById(PluginResources.ViewIds.video_ui_gimbal_mode_indicator);
        // The indicator is looked up before this return, so previews still get the field set; only
        // real runs register the preference listener and the click handler.
        if (isInEditMode()) return;

        UiPrefManager.addListener(this);

        // When the layout has no indicator, this widget offers no way to open the layout dialog.
        if(modeIndicator != null) {

            modeIndicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLayoutDialog();
                }
            });
        }
    }

    private void showLayoutDialog() {
        // The builder uses the map view's context, while the list uses this widget's context. The
        // dialog is created before the adapter so that the adapter can be given the dialog it sits
        // in.
        AlertDialog.Builder b = new AlertDialog.Builder(MapView.getMapView().getContext());
        b.setTitle("Gimbal Mode Joystick Layout");
        final ListView lv = new ListView(getContext());
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ConnectionUtils.StickModeDefaults sticks = ConnectionUtils.StickModeDefaults.fromValue(UiPrefManager.gimbalRcStickMode);
        b.setView(lv);
        b.setCancelable(true);
        final AlertDialog dialog = b.create();
        lv.setAdapter(new StickModeAdapter(getContext(), sticks, dialog));
        dialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public int getDefaultVisibility() {
        if (JoystickListener.isEnabled()) {
            return View.VISIBLE;
        }
        else {
            return View.GONE;
        }
    }

    @Override
    public void updateVisibility() {

        if (widgetView != null) {
            boolean joystickEnabled = JoystickListener.isEnabled();

            if (joystickEnabled && widgetView.getVisibility() == View.GONE) {
                widgetView.setVisibility(View.VISIBLE);
            } else if (!joystickEnabled && widgetView.getVisibility() == View.VISIBLE) {
                widgetView.setVisibility(View.GONE);
            }
        }
    }
}
