/*
 * Hosts an alert inside a drop-down: each instance inflates its own layout, showAlert adds the
 * caller's content view to it and opens the drop-down, and getButton hands out the layout's
 * positive, negative or neutral button for the caller to wire up. Every instance joins a static
 * queue when constructed, so disposeAll can dispose all open alerts at once, and disposeImpl takes
 * an instance back out.
 */
package com.galdetix.android.uastool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.plugin.R;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AlertDropDownReceiver extends DropDownReceiver {
    /**
     * Concurrent queue, so disposeImpl can remove entries while disposeAll is still iterating
     * without a ConcurrentModificationException.
     */
    private static final ConcurrentLinkedQueue<DropDownReceiver> receivers =
            new ConcurrentLinkedQueue<>();


    /**
     * Inflated with the plugin context at construction, so UASToolDropDownReceiver must already
     * have an instance before any alert is created.
     */
    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
            UASToolDropDownReceiver.getInstance().getPluginContext()).inflate(
            R.layout.alert_ddr_layout, null);

    public AlertDropDownReceiver(final MapView mapView) {
        super(mapView);

        receivers.add(this);
    }

    public static void disposeAll() {
        for (DropDownReceiver ddr : receivers) {
            if (ddr != null) {
                ddr.dispose();
            }
        }
        // Cleared after the loop as well, so an entry the iteration missed is still dropped.
        receivers.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void closeAlert() {
        closeDropDown();
    }

    /**
     * Any value other than the three DialogInterface button constants returns null.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE: {
                return layout.findViewById(R.id.alert_positive_button);
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                return layout.findViewById(R.id.alert_negative_button);
            }
            case DialogInterface.BUTTON_NEUTRAL: {
                return layout.findViewById(R.id.alert_neutral_button);
            }
            default: {
                return null;
            }
        }
    }

    public void showAlert(View content) {
        RelativeLayout ll = layout.findViewById(R.id.alert_ddr_layout);
        // The content is added, not swapped in, so a second call on the same instance stacks a
        // second view under the first.
        ll.addView(content);

        showDropDown(layout, 0.5, 1.0, 1.0, 0.5, false, false, null);
    }

    protected void disposeImpl() {
        receivers.remove(this);
    }
}
