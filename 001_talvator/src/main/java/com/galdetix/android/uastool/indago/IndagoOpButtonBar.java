/*
 * Bottom operation bar for a selected Indago item. Two text views show the item's Kestrel id and
 * its firmware version, and a button swaps in the Indago sidebar layout. refresh runs on
 * setPlatform and when the platform is cleared. It posts a task to the map's UI thread that reads
 * selectedPlatform and updates the text views, plus the arm and comm-loss icons when the sidebar
 * is showing. Tapping either text view opens a dialog whose spinner lists the item's quick command
 * names; confirming sends the chosen name through sendCommand. The views are looked up in
 * onAttachedToWindow.
 */
package com.galdetix.android.uastool.indago;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

public class IndagoOpButtonBar extends ButtonBar {

    /**
     * Set by setPlatform and again by the mode listener. populateModeSpinner reads it for the
     * command list, so it must be set before that call.
     */
    private IndagoUASItem platform;
    private VideoUIButton sidebarButton;

    /**
     * Shared by the mode and flight-state text views. It takes the platform field from the bar's
     * bound item, as refresh does, since the platform bar binds the bar without setPlatform.
     */
    private final OnClickListener modeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            platform = (IndagoUASItem) selectedPlatform;
            LayoutInflater inflater = LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext());
            View view = inflater.inflate(PluginResources.Layout.indago_mode_selector, null);

            // The dialog builder receives the item, so the dialog is tied to the platform it acts
            // on.
            AlertDialogBuilder builder = new AlertDialogBuilder(platform);
            builder.setCustomView(view);

            final PluginSpinner spinner = (PluginSpinner) view.findViewById(PluginResources.ViewIds.indago_mode_spinner);
            // The firmware version text is passed as the preselection. It only selects an entry
            // when it equals one of the command names exactly.
            populateModeSpinner(spinner, platform.getFirmwareVersion());

            builder.setTitle("Change Mode:");
            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The adapter renders plain strings, so the selected view's text is the
                    // command name taken from modeList.
                    TextView textView = (TextView) spinner.getSelectedView();
                    String mode = textView.getText().toString();
                    // The mode is sent only on Confirm. Cancel just closes the dialog.
                    platform.sendCommand(mode);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    };

    private TextView flightStateView;
    private TextView modeView;

    public IndagoOpButtonBar(Context context) {
        super(context);
    }

    public IndagoOpButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndagoOpButtonBar(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills the spinner from the platform's quick command names. If selection equals a name, the
     * spinner moves to that index; for example, names {X, Y} with selection Y gives index 1. With
     * a null or unmatched selection, the spinner keeps its first entry.
     */
    private void populateModeSpinner(PluginSpinner spinner, String selection) {
        String[] modeList = platform.getQuickCommandNames();

        ArrayAdapter<String> a = new ArrayAdapter<>(UASToolDropDownReceiver.getInstance().getPluginContext(),
                (PluginResources.Layout.spinner_text_white_view), modeList);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(a);


        if (selection != null) {
            for (int i = 0; i < modeList.length; i++) {
                if (selection.equals(modeList[i])) {
                    spinner.setSelection(i);
                }
            }
        }

        if (selection != null) {
            for (int i = 0; i < modeList.length; i++) {
                if (selection.equals(modeList[i])) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    private void showSidebar() {
        // Replaces the sidebar with the Indago layout. The arm and comm-loss lookups below find
        // their buttons only after this has run.
        setSideBarLayout(PluginResources.Layout.video_ui_indago_sidebar);
    }


    @Override
    public void setPlatform(UASItem platform) {
        super.setPlatform(platform);
        // The cast requires every item bound through this method to be an IndagoUASItem.
        this.platform = (IndagoUASItem) platform;
        refresh();
    }

    @Override
    public void onPlatformCleared() {
        super.onPlatformCleared();
        // The posted task returns early when selectedPlatform is null, so after a clear the text
        // views keep their last values.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Resolved on the calling thread; the runnable uses it to load drawables.
        final Context c = UASToolDropDownReceiver.getInstance().getPluginContext();

        MapView mapView = MapView.getMapView();
        ((Activity) mapView.getContext()).runOnUiThread(
                new Runnable() {
                    public void run() {

                        // selectedPlatform is read when the task runs on the UI thread, so it uses
                        // the item current at that moment rather than at the time of posting.
                        IndagoUASItem platform = (IndagoUASItem) selectedPlatform;
                        if (platform == null) return;

                        String flightState = platform.getKestrelId();
                        getFlightStateTextView().setText(flightState);

                        String mode = platform.getFirmwareVersion();
                        getModeTextView().setText(mode);

                        Drawable icon;
                        VideoUIButton button = getArmButton();
                        // The power_on icon means armed and power_off means disarmed. Both setters
                        // skip a null button, which is what getArmButton returns when no sidebar
                        // is shown.
                        if(selectedPlatform.isArmed()) {
                            icon = c.getDrawable(PluginResources.Drawables.power_on);
                            if(button != null) button.setImageDrawable(icon);
                        }
                        else {
                            icon = c.getDrawable(PluginResources.Drawables.power_off);
                            if(button != null) button.setImageDrawable(icon);
                        }

                        button = getCommLossButton();
                        // The comm-loss icon shows busy when the Kestrel link is idle and online
                        // otherwise.
                        if(selectedPlatform instanceof IndagoUASItem) {
                            if(((IndagoUASItem) selectedPlatform).isKestrelIdle()) {
                                icon = c.getDrawable(android.R.drawable.presence_audio_busy);
                                if(button != null) button.setImageDrawable(icon);
                            }
                            else {
                                icon = c.getDrawable(android.R.drawable.presence_audio_online);
                                if(button != null) button.setImageDrawable(icon);
                            }
                        }

                        invalidate();
                    }
                });
    }

    /**
     * Returns null while no sidebar view exists, so callers must check the result.
     */
    public VideoUIButton getArmButton() {
        View widget = getSideBar();
        if(widget != null) {
            return widget.findViewById(PluginResources.ViewIds.indago_arm_button);
        }
        else return null;
    }

    /**
     * Same lookup as getArmButton, with the same null result when no sidebar is shown.
     */
    public VideoUIButton getCommLossButton() {
        View widget = getSideBar();
        if(widget != null) {
            return widget.findViewById(PluginResources.ViewIds.indago_commloss_button);
        }
        else return null;
    }


    public TextView getFlightStateTextView() {
        return flightStateView;
    }

    public TextView getModeTextView() { return modeView; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The views can only be found once the layout is attached, so the listeners are wired here
        // rather than in the constructors.
        sidebarButton = findViewById(PluginResources.ViewIds.bottom_op_indago_sidebar_button);
        sidebarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSidebar();
            }
        });

        flightStateView = findViewById(PluginResources.ViewIds.bottom_op_flight_state_status);

        modeView = findViewById(PluginResources.ViewIds.bottom_op_indago_mode_status);
        // Both status views open the same mode dialog.
        modeView.setOnClickListener(modeClickListener);
        flightStateView.setOnClickListener(modeClickListener);

    }



}
