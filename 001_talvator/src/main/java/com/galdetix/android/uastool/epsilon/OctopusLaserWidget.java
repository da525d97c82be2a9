/*
 * Shows laser and link status for the Octopus camera and lets the user toggle the laser. While
 * attached, it registers itself as an OctopusNetworkInterface command listener. Each telemetry
 * that carries serial data updates the laser icon, the safety text and the status lights. refresh
 * shows the laser controls only while the connection is busy and raises an alert, and it turns
 * both lights to the danger colour when not busy. setUASItem takes the connection and sends a
 * version request.
 */
package com.galdetix.android.uastool.epsilon;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import talvator.UASTool.AircraftTelemetry;
import talvator.UASTool.UIConstants;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.widgets.LaserWidget;

public class OctopusLaserWidget extends VideoWidget implements OctopusNetworkInterface.CommandListener {

    private static final String TAG = "OctopusLaserWidget";

    private LaserWidget laserWidget;
    ImageView comStatusImage;
    ImageView vpStatusImage;

    /**
     * Stays null until setUASItem runs. refresh and the laser click both check for null, so they
     * work before then.
     */
    OctopusCameraComponent connection = null;

    public OctopusLaserWidget(Context context) {
        super(context);
    }

    public OctopusLaserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusLaserWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyStatus(final AircraftTelemetry messageSet) {
        Activity activity = ((Activity)MapView.getMapView().getContext());
        // All flags are read here on the calling thread, and only the final values go into the
        // posted Runnable.
        boolean enabled = messageSet.getSerial().isLaserPointerOn();
        boolean safety_off = messageSet.getSerial().isLaserSwitchOn();

        // Laser icon shows onColor while the laser is enabled and white otherwise. The button stays
        // enabled so the toggle can switch the laser either way.
        final int laserColor = enabled ? UIConstants.onColor : android.graphics.Color.WHITE;
        
        // The switch flag drives the text. When the switch is on, the text uses safety_on and
        // onColor; otherwise it uses safety_off and dangerColor.
        final int safetyColor = safety_off ? UIConstants.onColor : UIConstants.dangerColor;
        final int safetyText = safety_off ? PluginResources.StringIds.safety_on : PluginResources.StringIds.safety_off;

        // The video-processor light shows pendingColor until the serial data reports the processor
        // ready.
        final int vaporColor = messageSet.getSerial().isVideoProcessorReady() ? UIConstants.onColor : UIConstants.pendingColor;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OctopusLaserWidget.this.getLaserWidget().laserText.setText(safetyText);
                OctopusLaserWidget.this
                        .getLaserWidget().laserText
                        .setTextColor(safetyColor);
                OctopusLaserWidget.this
                        .getLaserWidget().laserButton
                        .setColorFilter(laserColor);
                OctopusLaserWidget.this
                        .getLaserWidget().laserButton
                        .setEnabled(true);

                vpStatusImage.setColorFilter(vaporColor);
                // Any telemetry with serial data marks the link as on. refresh switches it back to
                // danger once the connection is no longer busy.
                comStatusImage.setColorFilter(UIConstants.onColor);
            }
        });
    }

    @Override
    public void setUASItem(UASItem item) {
        super.setUASItem(item);

        // The cast throws if the connection is not an OctopusCameraComponent, and the version
        // request goes out on every call.
        connection = (OctopusCameraComponent) uasItem.getConnection();
        connection.getCommandQueue().sendVersionRequest();
    }

    @Override
    public void refresh() {
        super.refresh();

        final boolean visible;
        final boolean busy;

        // With no connection, the laser controls are hidden and both lights go to danger below.
        if (connection == null) {
            visible = false;
            busy = false;
        } else {
            busy = connection.isCommandBusy();
            // Busy alone is not enough: one of the two alerts must also be set before the laser
            // button and text are shown.
            visible = busy && (connection.hasAlertK() || connection.hasAlertJ());
        }

        Activity activity = ((Activity)MapView.getMapView().getContext());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OctopusLaserWidget.this.getLaserWidget().laserButton.setVisibility(visible ? VISIBLE : GONE);
                OctopusLaserWidget.this.getLaserWidget().laserText.setVisibility(visible ? VISIBLE : GONE);

                // Telemetry sets the lights back to on and ready colours in applyStatus.
                if (!busy) {
                    comStatusImage.setColorFilter(UIConstants.dangerColor);
                    vpStatusImage.setColorFilter(UIConstants.dangerColor);
                }
            }
        });
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        refresh();
    }

    @Override
    public void onCommand(AircraftTelemetry status) {
        // Messages without serial data are dropped, because applyStatus reads three flags from it.
        if (status.getSerial() != null) {
            applyStatus(status);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views are found before the listener is registered below, so applyStatus never sees null
        // image views after attach.
        laserWidget = (LaserWidget) findViewById(PluginResources.ViewIds.layout_laser_widget);
        laserWidget.laserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connection != null) connection.toggleLaser();
            }
        });
        comStatusImage = (ImageView) findViewById(PluginResources.ViewIds.octopus_com_status_image_view);
        vpStatusImage = (ImageView) findViewById(PluginResources.ViewIds.octopus_vp_status_textview);
        // Registration is static and lasts only while attached; onDetachedFromWindow removes the
        // same instance.
        OctopusNetworkInterface.addCommandListener(OctopusLaserWidget.this);
        refresh();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        OctopusNetworkInterface.removeCommandListener(OctopusLaserWidget.this);
    }
    
    private LaserWidget getLaserWidget() { return laserWidget; }

}
