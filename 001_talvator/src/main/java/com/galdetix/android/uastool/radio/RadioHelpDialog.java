/*
 * Help panel for the signal strength indicator, built from the monitor RadioDiscovery has selected
 * when the panel attaches. The title and message always appear. With a selected monitor, the
 * message gains the monitor's description. A config button appears if the monitor has a status
 * code, and a webpage button and IP line appear if its ground IP is known. Every button action,
 * including close, hides the radio_monitor_help widget. The views are bound in onAttachedToWindow,
 * and the private setters rely on that.
 */
package com.galdetix.android.uastool.radio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

public class RadioHelpDialog extends VideoWidget {

    public static final String TAG = "RadioHelpDialog";

    /**
     * These views are null until onAttachedToWindow binds them.
     */
    TextView titleView;
    TextView messageView;
    Button positiveButton;
    Button neutralButton;
    ImageButton closeButton;

    public RadioHelpDialog(Context context) {
        super(context);
    }

    public RadioHelpDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioHelpDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setNeutralButton(String text, View.OnClickListener listener) {
        // Shows the button and replaces its text and action. Nothing in this class hides it again.
        neutralButton.setVisibility(VISIBLE);
        neutralButton.setText(text);
        neutralButton.setOnClickListener(listener);
    }


    private void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    private void setMessage(String message) {
        messageView.setText(message);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setUASItem(UASItem uasItem) {
        super.setUASItem(uasItem);

    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        return this.getCustomLayoutFullWrapHeight();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        titleView = this.findViewById(PluginResources.ViewIds.radio_help_title);
        messageView = this.findViewById(PluginResources.ViewIds.radio_help_message);
        positiveButton = this.findViewById(PluginResources.ViewIds.positive_button);
        neutralButton = this.findViewById(PluginResources.ViewIds.neutral_button);
        closeButton = this.findViewById(PluginResources.ViewIds.radio_help_close_button);

        RadioMonitor monitor = RadioDiscovery.getInstance().getSelectedMonitor();

        // Both start empty, so the title and message carry no radio part without a monitor. In
        // that case the title is just "Signal Strength Help".
        String description = "";
        String radioName = "";

        if (monitor != null) {
            radioName = monitor.getMonitorName();
            description = monitor.getDescription();
            // The description is prefixed with a blank line only when it is non-empty. A null
            // description becomes "".
            if (description != null && !description.isEmpty()) {
                description = "\n\n" + description;
            } else {
                description = "";
            }

            // Uses the same status-code test that RadioDiscovery.showMonitor uses. The click
            // passes the inherited uasItem field to the config screen.
            if (monitor.hasStatusCode()) {
                setPositiveButton(radioName + " Config", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UASToolFragment fragment = UASToolDropDownReceiver.getInstance().getPager().getCurrentFragment();
                        if (fragment != null) {
                            // monitor was captured at attach time, so this opens its config even
                            // if the selection has changed since.
                            fragment.showRadioConfig(uasItem, monitor.getMonitorName());
                        } else {
                            UASToolDropDownReceiver.toastResource(PluginResources.StringIds.unable_to_show_messages_screen_bad_fragment);
                        }
                        UASToolDropDownReceiver.getInstance().hideWidget(PluginResources.Layout.radio_monitor_help);
                    }
                });
            }

            // groundEndpoint is a final field created with the monitor, so it is never null here.
            // Its ip can be null, which is checked next.
            String ground_ip = monitor.getGroundEndpoint().ip;

            if (ground_ip != null && !ground_ip.isEmpty()) {
                description += "\n\nGround Radio IP: " + ground_ip + "\n\nEUD must be on the same subnet to reach the webpage.";
                setNeutralButton("Radio Webpage", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri webpage = Uri.parse("http://" + ground_ip);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // NEW_TASK is required to start an activity from a context that is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);
                        UASToolDropDownReceiver.getInstance().hideWidget(PluginResources.Layout.radio_monitor_help);
                    }
                });
            }
        }

        // A monitor named X gives the title "X - Signal Strength Help".
        setTitle((!radioName.isEmpty() ? radioName + " - " : "") + "Signal Strength Help");

        setMessage("Displays the UAS signal strength to GCS." + description);

        // Only hides the widget; the monitor and discovery state are left unchanged.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UASToolDropDownReceiver.getInstance().hideWidget(PluginResources.Layout.radio_monitor_help);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
