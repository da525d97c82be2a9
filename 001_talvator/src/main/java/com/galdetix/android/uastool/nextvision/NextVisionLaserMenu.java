package com.galdetix.android.uastool.nextvision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import talvator.UASTool.TrackingStatus;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * Confirmation menu for switching the laser on or off. Both buttons close the menu.
 */
public class NextVisionLaserMenu extends VideoWidget {

    private NextVisionCameraComponent model;

    public NextVisionLaserMenu(Context context) {
        super(context);
    }

    public NextVisionLaserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NextVisionLaserMenu(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(final UASItem item) {
        // Let the parent class set the item
        super.setItem(item);

        // The model is taken from the component's tracking status. On any failure an error is
        // shown and the buttons get no listeners.
        if (item != null && item.getComponent() != null) {
            // Get the TrackingStatus, should contain the model but just in case (checking cast)
            TrackingStatus ts = item.getComponent().getTrackingStatus();
            // instanceof also rejects null, so a missing tracking status takes the error path.
            if (ts instanceof NextVisionCameraComponent)
                this.model = (NextVisionCameraComponent) ts;
            else {
                UASToolDropDownReceiver
                        .showError("Failed to init LaserMenu, not NextVision");
                return;
            }
        } else {
            UASToolDropDownReceiver.showError("Failed to init NextVisionLaserMenu");
            return;
        }

        Button cancel = findViewById(PluginResources.ViewIds.nextvision_laser_menu_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        final Button confirm = findViewById(PluginResources.ViewIds.nextvision_laser_menu_confirm);
        // The label is fixed when setItem runs and is not updated if the laser state changes while
        // the menu is open.
        confirm.setText(model.isEnabled() ? "Disable Laser" : "Enable Laser");
        // The menu closes after the toggle. The new laser state is the inverse of isEnabled at
        // click time, not the value used for the label.
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the laser
                model.setLaser(!model.isEnabled());
                close();
            }
        });

    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // Uses the wrap-height variant instead of the default full layout that the settings panels
        // use.
        return getCustomLayoutFullWrapHeight();
    }
}
