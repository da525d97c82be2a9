/*
 * Keeps a vertical list of rows, one per vehicle in StatusList, where each row shows the vehicle's
 * type icon, its callsign and a play button that asks the drop-down receiver to play that
 * vehicle's video. A change in the list, or a change of the selected vehicle, posts a rebuild to
 * the UI thread. The rebuild first resizes the row count to match a snapshot of the list, then
 * binds each row to the vehicle at the same index. Rows are reused across rebuilds, so every bind
 * sets colors and enabled states afresh. The widget listens to StatusList only between attaching
 * to and detaching from the window.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import talvator.UASTool.UASInterfaceManager;
import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Objects;

public class VehicleSwitcher extends VideoWidget implements StatusList.ChangeListener {

    public VehicleSwitcher(Context context) {
        super(context);
    }

    public VehicleSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VehicleSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds the rows and is found on attach; row n is bound to the vehicle at index n of the list.
     */
    private LinearLayout listLayout;

    /**
     * Adds or removes rows at the end until the count matches, keeping existing rows for
     * rebinding. For example, with five rows and a count of three, the loop removes index 4 and
     * then index 3; with two rows and a count of four, it inflates and appends two new status
     * rows.
     */
    private void resizeSlots(int count) {
        final int slotCount = listLayout.getChildCount();
        if (slotCount != count) {
            if (slotCount > count) {
                for (int i = slotCount; i > count; i--) {
                    listLayout.removeViewAt(i - 1);
                }
            } else if (slotCount < count) {
                for (int i = slotCount; i < count; i++) {
                    RelativeLayout slotLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(PluginResources.Layout.uas_status, null, false);
                    listLayout.addView(slotLayout);
                }
            }
        }
    }

    /**
     * Expects exactly as many rows as vehicles, which resizeSlots ensures just before this call; a
     * shorter list would make get(n) throw.
     */
    private void bindVehicles(ArrayList<UASItem> vehicles) {
        for (int n = 0; n < listLayout.getChildCount(); n++) {
            final UASItem uas = vehicles.get(n);
            final RelativeLayout vehicleLayout = (RelativeLayout) listLayout.getChildAt(n);

            final ImageButton typeButton = vehicleLayout.findViewById(PluginResources.ViewIds.uastype_button);
            final ImageButton playButton = vehicleLayout.findViewById(PluginResources.ViewIds.play_button);

            final TextView call = vehicleLayout.findViewById(PluginResources.ViewIds.callsign_value);

            // Every row shows this vehicle's type icon.
            if (typeButton != null) {
                final Drawable drawable = uas.getTypeIcon();
                if (drawable != null) {
                    typeButton.setImageDrawable(drawable);
                } else {
                    typeButton.setImageResource(PluginResources.Drawables.uas_blank);
                }
            }

            // Inactive rows get the gray look and a disabled play button. The play listener is not
            // touched here.
            if (uas.isInactive()) {
                vehicleLayout.setBackgroundColor(getContext().getResources().getColor(PluginResources.Color2.darker_gray));

                playButton.setEnabled(false);

                call.setTextColor(Color.LTGRAY);
            } else {
                // The row of the vehicle currently chosen in UASInterfaceManager gets an active
                // background: the video one for a local vehicle, the observer one for any other.
                // An unchosen local row is blue, and an unchosen other row is gray.
                if (uas.isLocal()) {
                    if (Objects.equals(UASInterfaceManager.getInstance().getUASItem(), uas)) {
                        vehicleLayout.setBackgroundResource(PluginResources.Drawables.status_uas_video_active);
                    } else {
                        vehicleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), PluginResources.Color2.highlightBlue));
                    }
                } else {
                    if (Objects.equals(UASInterfaceManager.getInstance().getUASItem(), uas)) {
                        vehicleLayout.setBackgroundResource(PluginResources.Drawables.status_uas_observer_video_active);
                    } else {
                        vehicleLayout.setBackgroundColor(getContext().getResources().getColor(PluginResources.Color2.darker_gray));
                    }
                }

                if (typeButton != null) {
                    playButton.setEnabled(true);

                    // The type button serves only as an icon, so it is disabled and given a
                    // transparent background.
                    typeButton.setEnabled(false);
                    typeButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }

                // A new listener is set on each bind, so a reused row always plays the vehicle it
                // now shows.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UASToolDropDownReceiver.getInstance().playVideo(uas);
                    }
                });

                // local vehicles with a low battery level get a red callsign
                if (uas.isLocal() && uas.getBatteryLevel() <= 0.2) {
                    // The test is inclusive: a local vehicle at 0.2 or 0.15 gets red and one at
                    // 0.25 white, while other vehicles get white whatever their level.
                    call.setTextColor(Color.RED);
                } else {
                    call.setTextColor(Color.WHITE);
                }
            }

            call.setText(uas.getCallsign());

            // Play buttons are sized to half the standard UI button size. The status row's other
            // fields are hidden below, so only the icon, the callsign and play remain.
            playButton.getLayoutParams().width = UIConstants.uiButtonSizeHalf;
            playButton.getLayoutParams().height = UIConstants.uiButtonSizeHalf;

            vehicleLayout.findViewById(PluginResources.ViewIds.summary_value).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.top_running_toggle).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.signal_value).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.battery_progress).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.top_panto_button).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.task_progress).setVisibility(View.GONE);
            vehicleLayout.findViewById(PluginResources.ViewIds.sub_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onVehicleChanged(UASItem vehicle) {
        // A newly selected vehicle changes which row gets the active background, so the rows are
        // rebound.
        super.onVehicleChanged(vehicle);
        onChanged();
    }

    @Override
    public void onChanged() {
        // Posting runs the rebuild on the UI thread whichever thread reported the change. The list
        // is copied inside the runnable, so resizing and binding see the same snapshot.
        post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<UASItem> vehicleList = new ArrayList(StatusList.getInstance());

                VehicleSwitcher.this.resizeSlots(vehicleList.size());
                VehicleSwitcher.this.bindVehicles(vehicleList);
            }
        });
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return getDefaultLayoutFull();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ImageButton closeButton = findViewById(PluginResources.ViewIds.close_button);
        // Wires the close button to the widget's close().
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        // The listener is registered on attach and removed on detach, so StatusList does not call
        // a detached widget; the rows are built for the list as it is now.
        listLayout = findViewById(PluginResources.ViewIds.list_view);
        StatusList.getInstance().addListener(this);
        onChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops list updates once the view leaves the window; a later attach registers again and
        // rebuilds the rows.
        StatusList.getInstance().removeListener(this);
    }
}
