/*
 * A bottom-drawer view that drives a laser controller from the video UI: arming and disarming,
 * editing the PRF code, firing sparkle, designator or tracker modes behind confirmation dialogs,
 * and stopping. setCallbacks takes the laser control from the host's camera component, and
 * onAttachedToWindow wires the buttons and starts a one-second ticker that posts refreshUi to the
 * UI thread. refreshUi turns the laser's state flags into the arm button's label and colour, and
 * shows or hides the stop button. onDetachedFromWindow cancels the ticker and shuts the executor
 * down; a later attach creates a new one.
 */
package com.galdetix.android.uastool.hoodtech.laser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.HoodTechCameraComponent;
import talvator.UASTool.HoodtechLaserControl;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.LaserCodeEditor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerEdit;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.drawers.DrawerManager;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tactical laser drawer for the video UI.
 */
public class HoodTechTacticalLaserEdit extends DrawerEdit {
    private static final String TAG = "HoodTechTacticalLaserEdit";

    ToggleButton prfButton;
    VideoUIButton sparkleButton;
    VideoUIButton designatorButton;
    VideoUIButton laserButton;
    ToggleButton armButton;
    VideoUIButton settingsButton;
    ToggleButton stopButton;
    /**
     * Static, so every instance shares it; it is replaced only when a host's tool is a
     * HoodTechCameraComponent, so a host with another tool keeps the last one seen.
     */
    private static HoodTechCameraComponent sharedTool;

    private HoodtechLaserControl laser;
    /**
     * Set by toggleArm so ARMING can show before the bridge reports ready; cleared on reaching
     * ARMED or on an arming-failed edge.
     */
    private boolean arming = false;
    /**
     * Not a firing flag: toggleArm sets it after stopping so refreshUi shows DISARMING, and
     * refreshUi clears it once the session is no longer ready.
     */
    private boolean firing = false;
    /**
     * Previous tick's status value, used by refreshUi for edge detection.
     */
    private boolean lastReady = false;
    /**
     * Replaced in onAttachedToWindow if already shut down, because a shut-down executor rejects
     * new tasks and startOsd would return early.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Future<?> osdTask = null;

    public HoodTechTacticalLaserEdit(Context context) {
        super(context);
    }
    public HoodTechTacticalLaserEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HoodTechTacticalLaserEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setCallbacks(UASItem host, DrawerEdit.DrawerEditCallback callback) {
        super.setCallbacks(host, callback);

        // Get laser control from the linked camera component
        if (host.getTool() instanceof HoodTechCameraComponent) {
            HoodTechTacticalLaserEdit.sharedTool = (HoodTechCameraComponent) host.getTool();
        }
        if (HoodTechTacticalLaserEdit.sharedTool != null) {
            // Left unchanged if no shared tool exists yet; every action method and refreshUi
            // return early while it is null.
            laser = HoodTechTacticalLaserEdit.sharedTool.getLaserControl();
        }
        refreshUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            setButtons(false, false, true);
        }

        prfButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_prf_button);
        sparkleButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_sparkle_button);
        designatorButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_designator_button);
        laserButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_tracker_button);
        armButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_arm_button);
        // 15 sp matches the size refreshUi restores in the plain ARM state.
        armButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


        if (prfButton != null) {
            prfButton.setOnClickListener(v -> editPrf());
        }

        if (sparkleButton != null) {
            sparkleButton.setOnClickListener(v -> fireSparkle());
        }

        if (designatorButton != null) {
            designatorButton.setOnClickListener(v -> fireDesignator());
        }

        if (laserButton != null) {
            laserButton.setOnClickListener(v -> toggleTracker());
        }

        if (armButton != null) {
            armButton.setOnClickListener(v -> toggleArm());
        }

        settingsButton = findViewById(PluginResources.ViewIds.hoodtech_camera_service_settings_button);

        stopButton = findViewById(PluginResources.ViewIds.hoodtech_tactical_stop_button);
        if (stopButton != null) {
            stopButton.setOnClickListener(v -> stopLaser());
            // Hidden until refreshUi sees laser.isFiring().
            stopButton.setVisibility(GONE);
        }

        refreshUi();
        // onDetachedFromWindow shuts the executor down, so a re-attach needs a fresh one before
        // startOsd.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        startOsd();
    }

    private void toggleArm() {
        if (laser == null) return;
        // Taps are ignored while the bridge is ready or the session is streaming, the states
        // refreshUi labels ARMING or DISARMING, so a transition in progress cannot be interrupted.
        if (!laser.isBridgeReady() && !laser.isSessionStreaming()) {
            // While firing or armed, stop and disarm
            if (laser.isFiring() || laser.isSessionReady()) {
                arming = false;  // Clear any pending arm visual
                // The true argument is passed only on this disarm path; the fire buttons and stop
                // button pass false.
                laser.stopFiring(true);
                firing = true;   // Forces "DISARMING" text to show immediately
            } else {
                // Idle — arm the laser
                arming = true;
                lastReady = false;
                laser.armLaser();
            }
            refreshUi();
        }
    }

    private void refreshUi() {

        if (laser == null) return;

        // The arming-failed toast fires only on the edge where getStatusData()[0] becomes 1, not on
        // every tick it stays 1. toggleArm resets lastReady so a fresh arm attempt can report again.
        boolean ready = (laser.getStatusData()[0] == 1);
        if (ready && !lastReady) {
            showArmingFailed();
            arming = false;
        }

        lastReady = ready;

        if (prfButton != null) {
            prfButton.setText("PRF: " + laser.getAccessCodeString());
        }
        // Branches are checked in order, so ARMED wins when the session is ready. Example: after a
        // disarm tap, firing is true while the session is still ready, so ARMED is skipped; if the
        // bridge is not ready and no arm is pending, DISARMING shows at 12 sp. ARMED and ARMING
        // leave the text size as it was last set.
        if (laser.isSessionReady() && !firing) {
            arming = false;
            armButton.setTextColor(Color.RED);
            armButton.setText("ARMED");

        } else if (laser.isBridgeReady() || (laser.isLinkBound() && arming)) {
            armButton.setTextColor(Color.YELLOW);
            armButton.setText("ARMING");

        } else if (laser.isSessionStreaming() || firing) {
            armButton.setTextColor(Color.YELLOW);
            armButton.setText("DISARMING");
            armButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Clear disarming once session is truly gone
            if (!laser.isSessionReady()) firing = false;
        } else {
            armButton.setTextColor(Color.WHITE);
            armButton.setText("ARM");
            armButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); // reset text size

        }

        if (stopButton != null) {
            // The stop button is visible only while the laser reports firing.
            if (laser.isFiring()) {
                stopButton.setVisibility(VISIBLE);
            } else {
                stopButton.setVisibility(GONE);
            }
        }
    }

    private void showArmingFailed() {
        // Show a toast notification
        Toast toast = Toast.makeText(getContext(),
                "Laser Arming Failed - Consider restarting UASTool",
                Toast.LENGTH_LONG);
        // Offset 100 pixels up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100); // Position it at the bottom
        toast.show();
    }

    private void editPrf() {
        if (laser == null) return;
        // Codes from 1000 to 99999 inclusive are applied: "1688" is set, while "999", "100000" or
        // non-numeric text are dropped without feedback.
        LaserCodeEditor.show(host, laser.getAccessCodeString(), code -> {
            if (!code.isEmpty()) {
                try {
                    int newCode = Integer.parseInt(code);
                    if (newCode >= 1000 && newCode <= 99999) {
                        laser.setAccessCode(newCode);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        });
    }

    private void fireDesignator() {
        if (laser == null) return;
        // A tap while firing acts as a stop, so the same button toggles.
        if (laser.isFiring()) {
            laser.stopFiring(false);
            return;
        }
        // The spot mode is selected before the readiness check, so it is set even when firing is
        // then blocked.
        laser.startSpot();
        if (!laser.isSessionReady()) {
            laser.showFireBlockedToast();
            return;
        }

        showConfirm("FIRE DESIGNATOR",
                "PRF is set to: " + laser.getAccessCodeString() + "\n\n" +
                        "Press CONFIRM to fire.\n\nPress CANCEL to abort.",
                (dialog, which) -> laser.fireDesignator(),
                (dialog, which) -> dialog.dismiss());
    }

    private void fireSparkle() {
        if (laser == null) return;
        if (laser.isFiring()) {
            laser.stopFiring(false);
            return;
        }

        // Pointer mode and the cleared stop request take effect even if the readiness check below
        // blocks the dialog.
        laser.startPointer();
        laser.clearStopRequest();
        if (!laser.isSessionReady()) {
            laser.showFireBlockedToast();
            return;
        }

        Context ctx = getContext();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(PluginResources.Layout.hoodtech_sparkle_dialog, null);

        if (dialogView == null) return; // layout missing

        Button free = dialogView.findViewById(PluginResources.ViewIds.sparkle_mode_pulsed);
        Button pinned = dialogView.findViewById(PluginResources.ViewIds.sparkle_mode_steady);

        // Track selected state manually
        final boolean[] steadySelected = {laser.isFastTrackEnabled()};
        if (steadySelected[0]) {
            pinned.setAlpha(1.0f);
            free.setAlpha(0.5f);
        } else {
            free.setAlpha(1.0f);
            pinned.setAlpha(0.5f);
        }

        free.setOnClickListener(v -> {
            steadySelected[0] = false;
            free.setAlpha(1.0f);
            pinned.setAlpha(0.5f);
            // Each mode tap applies fast-track to the laser at once; CANCEL does not undo it.
            laser.clearFastTrack();
        });

        pinned.setOnClickListener(v -> {
            steadySelected[0] = true;
            pinned.setAlpha(1.0f);
            free.setAlpha(0.5f);
            laser.setFastTrack();
        });

        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle("FIRE SPARKLE");
        builder.setCustomView(dialogView);
        builder.setPositiveButton("CONFIRM", (dialog, which) -> {
            // Reapplies the highlighted mode just before firing, so the laser matches what the
            // dialog shows.
            if (steadySelected[0]) {
                laser.setFastTrack();
            } else {
                laser.clearFastTrack();
            }
            laser.firePointerContinuous();
        });
        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void stopLaser() {
        if (laser == null) return;
        // refreshUi runs at once so the stop button hides without waiting for the next tick.
        laser.stopFiring(false);
        refreshUi();
    }

    private void toggleTracker() {
        if (laser == null) return;
        if (laser.isFiring()) {
            laser.stopFiring(false);
            return;
        }

        // Unlike the designator and sparkle paths, readiness is checked before the mode is
        // selected, so a blocked tap changes nothing.
        if (!laser.isSessionReady()) {
            laser.showFireBlockedToast();
            return;
        }
        laser.startDesignator();

        showConfirm(
                "ENABLE TRACKER",
                "Enable the spot tracker\n\nPress CONFIRM to Enable\n\nPress CANCEL to abort.",
                (dialog, which) -> {
                    laser.fireSpot();
                },
                (dialog, which) -> dialog.dismiss());
    }

    private void startOsd() {
        if (isInEditMode() || scheduler.isShutdown()) return;
        
        if (osdTask != null) {
            // Cancelling any earlier task keeps repeated attaches from stacking two tickers.
            osdTask.cancel(false);
            osdTask = null;
        }
        
        try {
            // Zero initial delay and one second between runs; the task only posts, because
            // refreshUi touches views and must run on the UI thread.
            osdTask = scheduler.scheduleWithFixedDelay(() -> {
                try {
                    Log.d(TAG, "OSD scheduler running");
                    post(this::refreshUi);
                } catch (Exception e) {
                    Log.e(TAG, "OSD scheduleWithFixedDelay exception", e);
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Failed to start OSD scheduler", e);
        }
    }

    private void stopOsd() {
        if (osdTask != null) {
            osdTask.cancel(false);
            osdTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The periodic task is cancelled and the executor shut down. A later attach creates a new
        // executor and calls startOsd again.
        stopOsd();
        scheduler.shutdownNow();
    }

    @Override
    protected void cancel() {
        // The drawer is toggled only when the host tool is a camera component and a context
        // exists; super.cancel runs in every case.
        if (host != null && host.getTool() instanceof HoodTechCameraComponent) {
            HoodTechCameraComponent tool = (HoodTechCameraComponent) host.getTool();
            if (getContext() != null) {
                DrawerManager.getInstance().toggleBottomDrawer(host, PluginResources.Layout.hoodtech_drawer_tactical_laser);
            }
        }
        super.cancel();
    }

    /**
     * Shared by the designator and tracker paths; button labels come from plugin string ids and
     * the caller supplies both handlers.
     */
    public void showConfirm(String title, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButtonId(PluginResources.StringIds.confirm_laser_enable, yes);
        builder.setNegativeButtonId(PluginResources.StringIds.cancel, no);
        builder.show();
    }
}
