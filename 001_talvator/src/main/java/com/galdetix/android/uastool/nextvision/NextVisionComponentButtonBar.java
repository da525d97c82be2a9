/*
 * Binds the buttons of a camera button bar in the video view to a NextVisionCameraComponent taken
 * from the bar's item. setItem stores the item and its component. onAttachedToWindow looks up each
 * button and wires its taps to private helpers: one toggles the sensor, others open settings or
 * drawer layouts, and one opens a layout chosen by the component's status. While attached, the bar
 * is registered as a component listener, and onTelemetry tints the laser button whenever the
 * component reports itself enabled. Every handler that reads the component checks it for null
 * first.
 */
package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

public class NextVisionComponentButtonBar extends ButtonBar implements
        NextVisionCameraComponent.Listener {

    public final static String LOG_TAG = "NextVisionCameraComponentButtonBar";

    /**
     * Cast from the item's component in setItem and null until then, which the tap and telemetry
     * handlers check for.
     */
    private NextVisionCameraComponent model;

    /**
     * Passed to showDrawer for the control-mode drawer, so that drawer is bound to the same item
     * as the bar.
     */
    private UASItem widgetHost;

    /**
     * Both buttons are set in onAttachedToWindow; onTelemetry recolours laserButton.
     */
    private VideoUIButton bottomOpButton;
    private VideoUIButton laserButton;

    /**
     * Opaque (alpha 255) red tint used on the laser button while the component reports enabled.
     */
    private final int laserColor = Color.argb(255, 236, 28, 36);

    public NextVisionComponentButtonBar(Context context) {
        super(context);
    }

    public NextVisionComponentButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextVisionComponentButtonBar(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set the {@code Item} this view represents.
     * This function sets the corresponding {@code Component}
     *
     * @param item the item to be set
     */
    @Override
    public void setItem(final UASItem item) {
        // Let the parent class set the item
        super.setItem(item);

        // Set the fields specific to this extending class
        this.widgetHost = item;
        // The cast throws ClassCastException if the component is another type; a null component
        // gives a null model, which the handlers skip.
        this.model = (NextVisionCameraComponent) item.getComponent();

        refresh();
    }

    @Override
    public void onTelemetry() {
        // post queues the recolouring on the view's UI thread whichever thread delivers telemetry;
        // model is read when the Runnable runs, not when it is queued.
        post(new Runnable() {
            @Override
            public void run() {
                if (model != null) {
                    if (model.isEnabled()) {
                        laserButton.setColorFilter(laserColor);
                    } else {
                        laserButton.clearColorFilter();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Buttons are looked up and their listeners set again on every attach.
        bottomOpButton = findViewById(
                PluginResources.ViewIds.bottom_op_nextvision_buttonbar);
        bottomOpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePrimaryAction();
            }
        });
        // A long press opens the EO or IR settings instead of toggling the sensor; returning true
        // reports the press as handled.
        bottomOpButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSettingsEdit();
                return true;
            }
        }, true);

        laserButton = findViewById(PluginResources.ViewIds.nextvision_laser_button);
        laserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // The component's status value is passed straight to openLayout as the layout
                    // to show.
                    openLayout(model.getStatus());
                }
            }
        });

        View controlModeButton = findViewById(
                PluginResources.ViewIds.nextvision_controlmode_button);
        controlModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawerModeEdit();
            }
        });

        View sensorSettingsButton = findViewById(
                PluginResources.ViewIds.nextvision_sensor_settings_button);
        sensorSettingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSensorDrawer();
            }
        });

        // Registering here is what makes onTelemetry get called.
        NextVisionCameraComponent.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addListener in onAttachedToWindow, which adds the bar again on re-attach.
        NextVisionCameraComponent.removeListener(this);
    }

    private void openSettingsEdit() {
        int toOpen;
        // Sensor state 0 opens the EO settings; any other state, or no component yet, opens the IR
        // settings, e.g. state 1 gives nextvision_ir_settings_edit.
        if (this.model != null && this.model.getSensorState() == 0) {
            toOpen = PluginResources.Layout.nextvision_eo_settings_edit;
        } else {
            toOpen = PluginResources.Layout.nextvision_ir_settings_edit;
        }
        openLayout(toOpen);
    }

    private void openDrawerModeEdit() {
        int toOpen = PluginResources.Layout.nextvision_drawer_mode_edit;
        // shown bound to the bar's item, which builds its mode buttons and Cancel
        UASToolDropDownReceiver.getInstance().showDrawer(toOpen, widgetHost);
    }

    private void togglePrimaryAction() {
        if (model != null) {
            model.toggleSensor();
        }
    }

    private void openSensorDrawer() {
        // While a drawer edit is in progress the tap only closes the bottom drawer and never opens
        // the sensor drawer.
        if (DrawerEdit.isEditing()) {
            DrawerManager.getInstance().closeBottomDrawer();
        } else {
            int toOpen = PluginResources.Layout.video_ui_nextvision_sensor_drawer;
            // The sensor list is searched from the root view, not this bar's children; if it is
            // absent or hidden, the drawer is shown.
            View shown = getRootView().findViewById(PluginResources.ViewIds.nextvision_sensor_edit_list_view);
            // a tap while the drawer shows closes it
            if (shown != null && shown.isShown())
                UASToolDropDownReceiver.getInstance().hideDrawer(toOpen);
            else
                UASToolDropDownReceiver.getInstance().showDrawer(toOpen, host);
        }

    }

}
