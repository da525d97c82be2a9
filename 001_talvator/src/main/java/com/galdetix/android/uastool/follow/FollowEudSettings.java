/*
 * Builds the advanced follow dialog around an inflated FollowEudSettings layout and ties its
 * Start, Save and Cancel buttons to follow actions on a UASItem. createDialog must call setup
 * before the dialog is shown, because onAttachedToWindow does nothing without a controller. On
 * attach, the view wires up the compass and the Recon settings list and sizes the window. Recon
 * setting changes come back through updateUnits, setStandoffDistance, setCompassAngle and
 * setBearing and go on into the compass. On detach, the follow marker captured in setup is written
 * back to the controller unless Start or Save confirmed the dialog.
 */
package com.galdetix.android.uastool.follow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ay;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.prefs.settings.SettingsListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FollowEudSettings extends LinearLayout {

    protected static final String TAG = "FollowEudSettings";
    /**
     * Key under which the Recon list is registered in onAttachedToWindow; updateModeVisibility
     * falls back to it for modes that have no registered view.
     */
    public static final String defaultKey = "Recon";
    protected UASItem followController;
    /**
     * Follow target at setup time, or the self marker when the controller has none; it is restored
     * as the controller's target on detach if the dialog was not confirmed.
     */
    protected ay followMarker;
    protected FollowSettingsRecon reconSettings;

    protected FollowEudSettingsCompass compass;
    /**
     * Created only in onAttachedToWindow, so addSettingsView and updateModeVisibility must not run
     * before the view is attached.
     */
    protected HashMap<String, SettingsListView> settingsViews;
    private AlertDialog dialog;
    /**
     * Set by Start and Save; onDetachedFromWindow reads it to decide whether to undo a follow
     * target picked on the compass.
     */
    private boolean confirmed = false;
    /**
     * Stays null unless assigned from outside; while it is null, no mode row is added and
     * updateModeVisibility leaves every list as it is.
     */
    public SettingsItem modeItem;

    public FollowEudSettings(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowEudSettings(Context context) {
        super(context);
    }

    public FollowEudSettings(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static AlertDialog createDialog(final UASItem controller) {
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        FollowEudSettings settingsContainer = (FollowEudSettings) inflater.inflate(PluginResources.Layout.advanced_follow, null);

        AlertDialogBuilder builder = new AlertDialogBuilder(controller);
        builder.setCustomView(settingsContainer);
        builder.setTitle(null);
        builder.setCancelable(true);
        String strStart = context.getString(PluginResources.StringIds.start);
        String strSave = context.getString(PluginResources.StringIds.save);
        // The three listeners are field initializers of this instance, so they already exist when
        // the builder receives them here.
        builder.setPositiveButton(strStart, settingsContainer.startListener);
        builder.setNeutralButton(strSave, settingsContainer.saveListener);
        builder.setNegativeButtonId(android.R.string.cancel, settingsContainer.cancelListener);
        builder.setUseCustomView(true);

        AlertDialog dialog = builder.create();
        dialog.getWindow();

        // Must come after create and before the dialog is shown, because the controller and dialog
        // stored here are what onAttachedToWindow needs to build the compass and size the window.
        settingsContainer.setup(controller, dialog);

        return dialog;
    }

    protected void addSettingsView(String key, SettingsListView view) {
        settingsViews.put(key, view);
    }

    public void updateUnits(SettingsItem setting) {
        compass.updateAltitudes(setting);
    }

    public void setup(UASItem controller, AlertDialog dialog) {
        this.followController = controller;
        this.dialog = dialog;

        ay followMarker = controller.getFollowTarget();
        if (followMarker != null) {
            this.followMarker = followMarker;
        } else {
            this.followMarker = MapView.getMapView().getSelfMarker();
        }
    }

    protected void updateModeVisibility() {
        if (modeItem == null) return;

        String mode = modeItem.value;
        // The lookup is case-sensitive while the loop below compares with equalsIgnoreCase; for
        // example, "Orbit" and "recon" both miss and become "Recon", so the Recon list is shown
        // and every other list is set to GONE.
        if (!settingsViews.containsKey(mode)) {
            // Unknown modes show the default's settings; the item keeps the mode followed with.
            mode = defaultKey;
        }

        Iterator serializedMap = settingsViews.entrySet().iterator();
        while(serializedMap.hasNext()) {
            Map.Entry settings= (Map.Entry)serializedMap.next();
            String key = (String)settings.getKey();
            SettingsListView value = (SettingsListView)settings.getValue();
            if (key.equalsIgnoreCase(mode)) {
                value.setVisibility(View.VISIBLE);
            } else {
                value.setVisibility(View.GONE);
            }
        }
    }

    protected void finishDialog(DialogInterface di, boolean save) {
        confirmed = true;

        // Recon values are written here only while its list is visible, so a list hidden by
        // updateModeVisibility is not saved.
        if (reconSettings.getVisibility() == View.VISIBLE) {
            reconSettings.saveSettings();
        }

        // Start always applies the follow target; Save only applies it while already following.
        if (!save || followController.isFollowing()) {
            // Unpauses first, then restarts with whatever target the controller now holds, which
            // the compass may have changed during marker selection.
            if (followMarker != null) {
                followController.setFollowPaused(false);
                followController.startFollowing(followController.getFollowTarget());
            }
        }

        // Cancelling closes the dialog; because confirmed is already true, the detach handler
        // keeps the new follow target instead of restoring followMarker.
        di.cancel();
    }

    public final DialogInterface.OnClickListener startListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            finishDialog(di, false);
        }
    };

    public final DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            finishDialog(di, true);
        }
    };

    public final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            // Leaves confirmed false, so detaching restores the follow target captured in setup.
            di.cancel();
        }
    };

    /**
     * Called from the Recon list with the look direction; the compass turns its drone image and
     * bearing line by it.
     */
    public void setBearing(float bearing) {
        compass.setBearing(bearing);
        invalidate();
    }

    public void setCompassAngle(float bearing) {
        compass.setGimbalAngle(bearing);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a controller from setup, nothing below is wired.
        if (this.followController == null) return;

        if (modeItem == null) {
            setModeButton();
        }

        compass = findViewById(PluginResources.ViewIds.follow_marker_angle_compass);
        // The compass gets the same controller and dialog so its marker picker can hide and reshow
        // this dialog.
        compass.setup(this.followController, dialog);

        settingsViews = new HashMap<>();
        reconSettings = findViewById(PluginResources.ViewIds.follow_settings_recon);
        addSettingsView("Recon", reconSettings);
        // initSettings gives the Recon list this view as its parent, so its changes come back
        // through updateUnits and the other setters.
        reconSettings.initSettings(this.followController, this);

        // Make the window fill 90% of the screen
        DisplayMetrics metrics = MapView.getMapView().getContext().getResources().getDisplayMetrics();
        // For example, a 1080x1920 pixel screen gives a 972x1728 window; the int cast truncates
        // any fraction.
        int width = (int) (metrics.widthPixels * 0.9d);
        int height = (int) (metrics.heightPixels * 0.9d);
        dialog.getWindow().setLayout(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A target picked on the compass goes straight to the controller, so leaving without Start
        // or Save puts back the marker captured in setup.
        if (!confirmed) {
            followController.setFollowTarget(followMarker);
        }
        compass.removeAllViews();
        super.onDetachedFromWindow();
    }

    public void setModeButton() {
        if (modeItem == null) return;

        SettingsListView modeButton = new SettingsListView(UASToolDropDownReceiver.getInstance().getPluginContext());
        modeButton.addSetting(modeItem);
        LinearLayout layout = findViewById(PluginResources.ViewIds.follow_settings_layout);
        layout.addView(modeButton, 0);
        // Once attached, sized to its row as the Recon list sizes itself, so the compass above
        // does not squeeze it to nothing.
        modeButton.post(modeButton::refreshList);
    }

    /**
     * Forwards the range setting; the compass turns it into a fraction of its min-to-max range
     * that sizes the gimbal ring.
     */
    public void setStandoffDistance(SettingsItem getFloatValue) {
        compass.setStandoffDistance(getFloatValue);
    }
}
