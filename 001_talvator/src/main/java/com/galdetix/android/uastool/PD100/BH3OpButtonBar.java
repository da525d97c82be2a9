/*
 * Bottom bar of video-screen controls for a vehicle driven through BH3Controller.
 * onAttachedToWindow looks up the camera, return-home and kill buttons and two status labels, and
 * wires their clicks to the static handle methods, which either open a confirmation dialog or act
 * at once. updateButtonStates runs after setVehicle and onClear and posts a UI-thread task that
 * shows or hides the return-home and kill buttons by whether video is active and fills the labels
 * from the controller. Actions cast the inherited context to BH3Controller, while the status
 * refresh only runs when it is one.
 */
package com.galdetix.android.uastool.PD100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import talvator.UASTool.BH3Controller;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.ButtonBar;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.plugin.PluginResources;

public class BH3OpButtonBar extends ButtonBar {

    public static final String TAG = "BH3OpButtonBar";

    /**
     * These buttons and labels stay null until onAttachedToWindow assigns them.
     */
    private VideoUIButton cameraButton;

    private VideoUIButton rthlButton;
    private VideoUIButton killButton;

    /**
     * Shows the mission text, colored green or red, while modeStateText shows the controller's
     * mode name.
     */
    private TextView statusText;
    private TextView modeStateText;

    public BH3OpButtonBar(Context context) {
        super (context);
    }
    public BH3OpButtonBar(Context context, AttributeSet attrs) {
        super (context, attrs);
    }
    public BH3OpButtonBar(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super (context, attrs, defStyleAttr);
    }


    /**
     * With promptIsNecessary false, the controller's arm() runs at once. Otherwise it runs only
     * when the user taps Ok in a dialog, and Cancel does nothing. A null context shows a message
     * instead, and this is checked again when Ok is tapped, not when the dialog opens.
     */
    private void showKillDialog(boolean promptIsNecessary) {
        if (!promptIsNecessary) {
            if (this.context != null)
                ((BH3Controller) this.context).arm();
            else
                showMessage("No UAS to kill");
            return;
        }

        // Create the object of
        // AlertDialog Builder class
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                MapView.getMapView()
                        .getContext());
        // Set the title of the dialog
        builder.setTitle("Kill Switch?");

        // Set the message shown in the dialog
        builder.setMessage("Kill the UAS motors?");

        // Set the positive button with "Ok" name
        // OnClickListener method is use of
        // DialogInterface interface.

        builder.setPositiveButton(
                "Ok",
                new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        if (BH3OpButtonBar.this.context != null)
                            ((BH3Controller)BH3OpButtonBar.this.context).arm();
                        else
                            showMessage("No UAS to kill");
                    }
                });

        // Set the Negative button with "Cancel" name
        // OnClickListener method is use
        // of DialogInterface interface.
        builder
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface
                                .OnClickListener() {

                            // Cancel needs no action because the dialog dismisses itself after a
                            // button is clicked.
                            @Override
                            public void
                            onClick(DialogInterface dialog,
                                    int which)
                            {
                            }
                        });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();

        // Show the Alert Dialog box
        alertDialog.show();
    }

    /**
     * Same flow as showKillDialog but calls returnToHome(). The tap listener in onAttachedToWindow
     * passes true, so a tap always prompts first.
     */
    private void showReturnHomeDialog(boolean promptIsNecessary) {

        if (!promptIsNecessary) {
            if (this.context != null)
                ((BH3Controller)this.context).returnToHome();
            else
                showMessage("No UAS to return home");
            return;
        }

        // Create the object of
        // AlertDialog Builder class
        AlertDialog.Builder builder
                = new AlertDialog.Builder(
                MapView.getMapView()
                        .getContext());

        // Set the title of the dialog
        builder.setTitle("Return to Home and Land?");

        // Set the message shown in the dialog
        builder.setMessage("Send the UAS to its home position and land?");

        // Set the positive button with "Ok" name
        // OnClickListener method is use of
        // DialogInterface interface.

        builder.setPositiveButton(
                "Ok",
                new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        if (BH3OpButtonBar.this.context != null)
                            ((BH3Controller)BH3OpButtonBar.this.context).returnToHome();
                        else
                            showMessage("No UAS to return home");
                    }
                });

        // Set the Negative button with "Cancel" name
        // OnClickListener method is use
        // of DialogInterface interface.
        builder
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void
                            onClick(DialogInterface dialog,
                                    int which)
                            {
                            }
                        });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();

        // Show the Alert Dialog box
        alertDialog.show();
    }


    /**
     * Asks the inherited showButtonBar to display the BH3 camera bar layout.
     */
    private void showCameraBar() {
        showButtonBar(PluginResources.Layout.video_ui_bh3_camerabar);
    }


    /**
     * Refreshes button visibility and labels after the base class takes the new vehicle; onClear
     * does the same after the base resets.
     */
    @Override
    public void setVehicle(UASItem uas) {
        super.setVehicle(uas);
        updateButtonStates();
    }

    @Override
    public void onClear() {
        super.onClear();
        updateButtonStates();
    }

    /*
     * --- Button handling methods ---
     */
    static void handleKill(final BH3OpButtonBar bh3OpButtonBar, boolean promptIsNecessary) { bh3OpButtonBar.showKillDialog(promptIsNecessary); }

    /**
     * Static entry points that the click listeners call with this bar: promptIsNecessary true
     * shows a confirmation dialog, false acts at once.
     */
    static void handleReturnHome(final BH3OpButtonBar bh3OpButtonBar, boolean promptIsNecessary) { bh3OpButtonBar.showReturnHomeDialog(promptIsNecessary); }

    static void handleCamera(final BH3OpButtonBar bh3OpButtonBar) {
        bh3OpButtonBar.showCameraBar();
    }

    /**
     * The work is posted with runOnUiThread so view changes happen on the UI thread whichever
     * thread calls this. The map view's context must be an Activity for that cast, and the fields
     * set in onAttachedToWindow must already be assigned.
     */
    @Override
    public void updateButtonStates() {
        super.updateButtonStates();

        ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String modeState2Set;
                int statusColor;
                String modeState;
                // Set when any view changes, so the bar is redrawn once at the end and not at all
                // when nothing changed.
                boolean invalidate = false;

                if(context instanceof BH3Controller) {
                    BH3Controller controller = (BH3Controller)context;

                    boolean videoIsAvailable = controller.isVideoActive();
                    // Acts only when the enabled state disagrees with video availability. For
                    // example, video active (true) with the button disabled (false) makes it
                    // VISIBLE and enabled, while inactive video hides it with GONE and disables
                    // it.
                    if(!(rthlButton.isEnabled() == videoIsAvailable)) {
                        rthlButton.setVisibility(videoIsAvailable ? VISIBLE : GONE);
                        rthlButton.setEnabled(videoIsAvailable);
                        invalidate = true;
                    }

                    // then the kill button

                    if(!(killButton.isEnabled() == videoIsAvailable)) {
                        killButton.setVisibility(videoIsAvailable ? VISIBLE : GONE);
                        killButton.setEnabled(videoIsAvailable);
                        invalidate = true;
                    }

                    // finally setup the mode/status info
                    if(controller.isEmergencyStop()) {
                        // When isEmergencyStop() is true, the label shows the active mode in
                        // green, or "Mission Active" if that is null; otherwise it shows "No
                        // Mission" in red.
                        modeState2Set = controller.getActiveMode();
                        if(modeState2Set == null)
                            modeState2Set = "Mission Active";
                        statusColor = Color.GREEN;
                    } else {
                        modeState2Set = "No Mission";
                        statusColor = Color.RED;
                    }
                    // Text and color are set together only when the text differs, which avoids
                    // redundant updates and redraws on repeated calls.
                    if(!statusText.getText().toString().equals(modeState2Set)) {
                        statusText.setText(modeState2Set);
                        statusText.setTextColor(statusColor);
                        invalidate = true;
                    }

                    modeState = controller.getModeName();
                    if(!modeStateText.getText().toString().equals(modeState)) {
                        modeStateText.setText(modeState);
                        invalidate = true;
                    }
                }

                // Redraws the whole bar once after any child changed.
                if(invalidate)
                    BH3OpButtonBar.this.invalidate();
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        // updateButtonStates reads the fields assigned here, so this must run before it.
        super.onAttachedToWindow();

        // camera bar
        cameraButton = findViewById(PluginResources.ViewIds.bottom_op_bh3_camera);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCamera(BH3OpButtonBar.this);
            }
        });

        // return home and land
        rthlButton = findViewById(PluginResources.ViewIds.bottom_op_bh3_rthl);
        rthlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes true, so return-home always goes through the confirmation dialog.
                handleReturnHome(BH3OpButtonBar.this, true);
            }
        });

        // kill the motors
        killButton = findViewById(PluginResources.ViewIds.bottom_op_bh3_kill);
        killButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, a tap on kill always prompts before arm() is called.
                handleKill(BH3OpButtonBar.this, true);
            }
        });

        // status
        statusText = findViewById(PluginResources.ViewIds.bottom_op_bh3_status);

        // mode/state
        modeStateText = findViewById(PluginResources.ViewIds.bottom_op_bh3_mode_state);
    }
}
