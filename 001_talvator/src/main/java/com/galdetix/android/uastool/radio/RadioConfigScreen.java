/*
 * Base for per-radio configuration screens. On attach it titles the screen with the monitor
 * currently selected in RadioDiscovery, binds the status text and icon, and attaches an empty
 * SettingsAdapter for subclasses to fill. Subclasses turn string lists into choice entries with
 * setOptions and report progress through showStatus, showError and hideStatus. Only showError
 * makes the info icon visible and gives it a help-dialog action. The fields stay null until
 * onAttachedToWindow runs, and the status methods depend on them.
 */
package com.galdetix.android.uastool.radio;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.SettingsAdapter;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;

public abstract class RadioConfigScreen extends UASToolScreen {
    private TextView statusText;
    protected ImageView statusIcon;
    protected SettingsAdapter listAdapter;

    /**
     * These three getters supply the pending, passed and failed icons to subclasses. Each call
     * looks the drawable up again in the plugin context.
     */
    protected static Drawable getProgressDrawable() {
        return UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.video_ui_button_half_pending);
    }

    protected static Drawable getPassedDrawable() {
        return UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.video_ui_button_half_on);
    }

    protected static Drawable getFailedDrawable() {
        return UASToolDropDownReceiver.getInstance().getPluginContext().getDrawable(PluginResources.Drawables.video_ui_button_half_danger);
    }

    public RadioConfigScreen(Context context) {
        super(context);
    }

    public RadioConfigScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets TAG, using the monitor selected at construction time. If
        // nothing is selected, string concatenation yields "nullConfigScreen".
        TAG = RadioDiscovery.getInstance().getSelectedMonitorName() + "ConfigScreen";
    }

    public RadioConfigScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView title = findViewById(PluginResources.ViewIds.radio_config_title);

        title.setText(RadioDiscovery.getInstance().getSelectedMonitorName() + " Radio Configuration");

        statusText = findViewById(PluginResources.ViewIds.radio_config_status_text);
        statusIcon = findViewById(PluginResources.ViewIds.radio_config_status_info);


        ListView optionsList = findViewById(PluginResources.ViewIds.radio_config_list_view);
        // The list starts empty. listAdapter is created here, so subclasses can add items only
        // after super.onAttachedToWindow has returned.
        ArrayList<SettingsItem> options = new ArrayList<>();

        this.listAdapter = new SettingsAdapter(context, options);
        optionsList.setAdapter(this.listAdapter);
    }

    /**
     * Replaces the item's whole choice array instead of appending to it. Each string is passed as
     * both ChoiceEntry arguments, so ["A","B"] gives entries (A,A) and (B,B).
     */
    protected void setOptions(SettingsItem item, ArrayList<String> options) {
        item.options = new SettingsItem.ChoiceEntry[options.size()];
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            SettingsItem.ChoiceEntry entry = new SettingsItem.ChoiceEntry(option, option);
            item.options[i] = entry;
        }
    }

    /**
     * Shows a coloured message and hides the info icon. colorId must be a colour resource id,
     * because it is resolved through context.getColor.
     */
    protected void showStatus(String message, int colorId) {
        this.findViewById(PluginResources.ViewIds.radio_config_status_text).setVisibility(View.VISIBLE);
        this.statusText.setText(message);
        statusText.setTextColor(context.getColor(colorId));
        this.statusIcon.setVisibility(View.GONE);
    }

    /**
     * Like showStatus, but it also shows the info icon and replaces the icon's click action. A
     * later tap shows the latest helpMessage in a dialog titled with the monitor selected at tap
     * time.
     */
    protected void showError(String error, final String helpMessage, int colorId) {
        this.findViewById(PluginResources.ViewIds.radio_config_status_text).setVisibility(View.VISIBLE);
        this.statusText.setText(error);
        statusText.setTextColor(context.getColor(colorId));
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder alertBuilder = new AlertDialogBuilder();
                alertBuilder.setTitle(RadioDiscovery.getInstance().getSelectedMonitorName() + " Radio Status Help");
                alertBuilder.setMessage(helpMessage);

                // Close button
                alertBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Show the alert
                alertBuilder.show();
            }
        });
    }


    /**
     * Hides both views by looking up their ids. The icon's click listener stays set but cannot be
     * tapped while the icon is gone.
     */
    protected void hideStatus() {
        this.findViewById(PluginResources.ViewIds.radio_config_status_text).setVisibility(View.GONE);
        this.findViewById(PluginResources.ViewIds.radio_config_status_info).setVisibility(View.GONE);
    }
}
