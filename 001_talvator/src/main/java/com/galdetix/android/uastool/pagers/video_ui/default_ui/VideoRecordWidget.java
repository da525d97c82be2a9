/*
 * Drives the record control of the video overlay for the current uasItem: a tap records, stops or
 * takes a photo depending on camera mode, and a long press picks the save location. It also shows
 * elapsed recording time, whether recording goes to the UAS or the EUD, and a photo/video mode
 * toggle. onAttachedToWindow looks up the child views, wires their listeners and registers for
 * status callbacks. Each callback runs refreshState, which redraws the mode toggle and uses
 * wasRecording to start or stop the blink on recording changes. beginLoading and endLoading swap
 * the controls for a loading animation, and view changes are posted to the map activity's UI
 * thread.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.CameraMode2;
import talvator.UASTool.Defaults;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.ObserverControl;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class VideoRecordWidget extends VideoWidget implements UASToolDropDownReceiver.StatusObserver {

    /**
     * Set by beginLoading and cleared by endLoading and onAttachedToWindow; while true,
     * startRecordingAnimation and updateRecordIcon do nothing, so the loading drawable is not
     * replaced.
     */
    private boolean loading;
    private ImageView recordAnimate, recordImage, uasLocationIcon, eudLocationIcon, photoModeIcon, videoModeIcon;
    private TextView recordTime;
    /**
     * Read inside posted Runnables, so the text shown is whatever value this field holds when the
     * Runnable runs, not when it was posted; setItem resets it to "--:--".
     */
    private String timeText;
    /**
     * Recording state seen by the last refreshState; comparing it with the current state detects
     * start and stop changes, so the blink is started or stopped once per change instead of on
     * every refresh.
     */
    private boolean wasRecording;
    private LinearLayout cameraVideoToggle;

    public VideoRecordWidget(Context context) {
        super(context);
    }

    public VideoRecordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tap action depends on the camera mode the item reports at the moment of the click.
     */
    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (uasItem != null) {
                if (uasItem.getCameraMode() == CameraMode2.VIDEO) {
                    // If the camera is in video mode, then clicking the animation will start or stop video recording
                    uasItem.toggleRecording();

                } else if (uasItem.getCameraMode() == CameraMode2.PHOTO) {
                    // If the camera is in photo mode, then clicking the animation will capture an image
                    uasItem.capturePhoto(true);

                } else {
                    // If the camera's current mode is not known, then we default it to video mode and send it the record command
                    Log.d("VideoWidget", "Camera mode unknown, defaulting to video mode and starting recording.");
                    switchToVideoMode();
                    // The mode is read again after switchToVideoMode, so the record command is
                    // sent only if the item now reports VIDEO; otherwise the click changes the
                    // mode and records nothing.
                    if(uasItem.getCameraMode() == CameraMode2.VIDEO) uasItem.toggleRecording();
                }
            } else Log.d("VideoWidget", " No UASItem available to record or capture image.");
        }
    };

    // Switches camera to photo mode, and will shut off video recording if it is on
    private void switchToPhotoMode(){
        // Returns early with no item or when already in photo mode, so repeated taps on the photo
        // icon send no commands.
        if(uasItem == null || uasItem.getCameraMode() == CameraMode2.PHOTO) return;

        // toggleRecording flips the state, so it is called only while recording; calling it
        // otherwise would start a recording.
        if(uasItem.isRecording()){
            uasItem.toggleRecording();
        }
        uasItem.setPhotoMode();
        updateModeToggleViews();
    }

    // Switches camera to video mode, where it will wait for further commands/clicks to start recording
    private void switchToVideoMode() {
        if(uasItem == null || uasItem.getCameraMode() == CameraMode2.VIDEO) return;
        uasItem.setVideoMode();
        updateModeToggleViews();
    }

    /**
     * Fades the record icon from opaque to invisible over 500 ms and back, repeating forever, so
     * one full blink takes one second. While loading it is skipped, and endLoading restarts it.
     */
    private void startRecordingAnimation() {
        if (!loading) {
            final Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
            animation.setDuration(500); // duration of fade: half a second
            animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
            animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the fade in and fade out is smooth
            animation.setRepeatCount(Animation.INFINITE); //  show the animation indefinitely
            // In the layout editor preview isInEditMode is true, and posting to the map activity
            // is skipped.
            if (!isInEditMode()) {
                ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordAnimate.setAnimation(animation);
                        recordAnimate.startAnimation(animation);
                        recordTime.setTextColor(recordingTextColor);
                    }
                });
            }
        }
    }

    /**
     * Clears the blink and returns the time text to its normal color; unlike the start path, it
     * does not check loading.
     */
    private void stopRecordingAnimation() {
        if (!isInEditMode()) {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordAnimate.clearAnimation();
                    recordTime.setTextColor(defaultTextColor);
                }
            });
        }
    }

    // Depending on video or photo mode is toggled, the record icon will change appropriately
    private void updateRecordIcon() {
        // recordAnimate is null until onAttachedToWindow finds it. An unknown mode falls through
        // to the same drawable as video mode, matching the tap handler's default to video.
        if (!loading && recordAnimate != null && !isInEditMode()) {
            if (uasItem.getCameraMode() == CameraMode2.VIDEO) {
                recordAnimate.setImageResource(PluginResources.Drawables.video_ui_camera_record);
            }
            else if (uasItem.getCameraMode() == CameraMode2.PHOTO) {
                recordAnimate.setImageResource(PluginResources.Drawables.video_ui_camera_record_white);
            }
            else{
                recordAnimate.setImageResource(PluginResources.Drawables.video_ui_camera_record);
            }
        }
    }


    /**
     * Static, so every instance shares one listener; it builds the dialog on the map view's
     * context. Picking an entry saves it at once and closes the dialog, so no separate confirm
     * button is needed.
     */
    public static View.OnLongClickListener saveLocationLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MapView.getMapView().getContext());
            builder.setTitle("Video Save Location");
            String[] locations = Defaults.saveLocationPref.options;
            String currentLocation = Defaults.getRecordSaveLocation();
            // Left at locations.length when the current location is not in the list
            int selectedIndex;
            for(selectedIndex=0; selectedIndex < locations.length; ++selectedIndex){
                if(currentLocation.equals(locations[selectedIndex])){
                    break;
                }
            }
            builder.setSingleChoiceItems(Defaults.saveLocationPref.options, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // commit writes the preference synchronously before the dialog is dismissed.
                    UASToolDropDownReceiver.getPrefs().edit().putString("uastool.pref_record_save_location",
                            Defaults.saveLocationPref.options[which]).commit();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        }
    };

    @SuppressLint("DefaultLocale")
    private void updateElapsedTime(long millis) {
        // Only 0 to 86400000 ms (24 hours) is formatted; anything else shows blank text. For
        // example, 125400 ms gives 125.4 s, 2 minutes and 5 seconds, so "02:05".
        if (millis >= 0 && millis <= 86400000) {
            float totalSeconds = millis / 1000.0f;
            int minutes = (int) Math.floor(totalSeconds / 60.0f);
            // The minutes field is as wide as the minutes value, at least two digits, so it never
            // truncates: 6000000 ms gives 100 minutes, width 3, and "100:00".
            int minDigits = String.valueOf(minutes).length();
            if(minDigits<2) minDigits=2;
            int seconds = (int) (totalSeconds % 60.0f);
            timeText = String.format("%0"+minDigits+"d:%02d", minutes, seconds);
        } else {
            timeText = "";
        }
        if (!isInEditMode()) {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordTime.setText(timeText);
                }
            });
        }
    }

    /**
     * The selected mode gets the selected background at full alpha and the other gets 0.6. An
     * unknown mode leaves the toggle as it was, but the record icon is still refreshed on the UI
     * thread.
     */
    private void updateModeToggleViews(){
        if (!isInEditMode()){
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (uasItem.getCameraMode() == CameraMode2.VIDEO){
                        photoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_unselected);
                        videoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_selected);
                        photoModeIcon.setAlpha((float)0.6);
                        videoModeIcon.setAlpha((float)1.0);
                    }
                    else if(uasItem.getCameraMode() == CameraMode2.PHOTO){
                        photoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_selected);
                        videoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_unselected);
                        photoModeIcon.setAlpha((float)1.0);
                        videoModeIcon.setAlpha((float)0.6);
                    }
                    updateRecordIcon();
                }
            });
        }
    }

    @Override
    public void setItem(UASItem item) {
        // Resetting wasRecording makes the next refreshState treat an item that is already
        // recording as a fresh start, so its blink and time text appear.
        super.setItem(item);
        timeText = "--:--";
        wasRecording = false;
    }

    @Override
    protected void layoutBelowTopBar() {
        // The holder's layout params are changed in place: the old BELOW anchor is cleared, the
        // holder is anchored under the top bar and indented by one full button size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_topbar);
        params.leftMargin = UIConstants.uiButtonSizeFull;
    }

    @Override
    protected void layoutBelowTextHolder() {
        // Anchors under the left text holder instead, with no indent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.BELOW, PluginResources.ViewIds.video_ui_textleftholder);
        params.leftMargin = 0;
    }

    @Override
    public int getWidgetVisibility() {
        // Shown only when the record and OSD preferences are on and the item exists, is not an
        // ObserverControl and reports it can record.
        if (UiPrefManager.recordOn && UiPrefManager.osdOn && uasItem != null && !(uasItem instanceof ObserverControl) && uasItem.canRecord()) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    @Override
    public void refreshState()
    {
        super.refreshState();

        // Nothing is updated when recording is turned off in preferences or there is no item.
        if (UiPrefManager.recordOn && uasItem != null) {

            updateModeToggleViews();

            boolean recording = uasItem.isRecording();
            // Three cases: still recording updates the time; a change starts or stops the blink
            // and shows or hides the time; still idle changes nothing.
            if (recording == wasRecording && wasRecording) {
                updateElapsedTime(uasItem.getRecordingDuration());
            } else if (recording != wasRecording) {
                wasRecording = recording;
                if (wasRecording) {
                    startRecordingAnimation();
                    if (recordTime != null) {
                        recordTime.setVisibility(VISIBLE);
                    }
                } else {
                    stopRecordingAnimation();
                    if (recordTime != null) {
                        recordTime.setVisibility(GONE);
                    }
                }
            }


            // The UAS and EUD icons are set independently, so both, either or neither can show.
            if (uasItem.isRecordingOnUas()) {
                uasLocationIcon.setVisibility(View.VISIBLE);
            } else {
                uasLocationIcon.setVisibility(GONE);
            }

            if (uasItem.isRecordingOnEud()) {
                eudLocationIcon.setVisibility(View.VISIBLE);
            } else {
                eudLocationIcon.setVisibility(GONE);
            }
        }
    }

    // Returns whether the camera is in video mode or not
    public boolean isVideoMode(){ return uasItem.getCameraMode() == CameraMode2.VIDEO; }

    // Stops the loading animation and restores the record controls
    public void endLoading() {
        // The flag is cleared first because updateRecordIcon and startRecordingAnimation below
        // both check it.
        loading = false;
        if (recordAnimate != null && !isInEditMode()) {
            recordAnimate.clearAnimation();
            // Stops the frame animation that beginLoading started on the loading drawable.
            if (recordAnimate.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) recordAnimate.getDrawable()).stop();
            }
            if (recordImage != null) {
                recordImage.setVisibility(VISIBLE);
            }
            if (recordTime != null) {
                // The time returns only while a recording is in progress.
                recordTime.setVisibility((uasItem != null && uasItem.isRecording()) ? VISIBLE : GONE);
            }
            if (cameraVideoToggle != null){
                cameraVideoToggle.setVisibility(VISIBLE);
            }

            // Replaces the loading drawable with the record icon for the current mode.
            updateRecordIcon();

            // refreshState runs its start branch only when the recording state changed, so an
            // unchanged recording needs the explicit restart below.
            refreshState();

            // Restarts the recording blink that beginLoading cleared or that was skipped while loading.
            if (wasRecording) {
                startRecordingAnimation();
            }
        }
    }

    public void beginLoading() {
        // Hides the controls and location icons and shows the loading drawable in place of the
        // record icon; endLoading undoes each step.
        loading = true;
        if (recordAnimate != null && !isInEditMode()) {
            recordAnimate.clearAnimation();
            if (recordImage != null) {
                recordImage.setVisibility(GONE);
            }
            if (recordTime != null) {
                recordTime.setVisibility(GONE);
            }
            if (cameraVideoToggle != null){
                cameraVideoToggle.setVisibility(GONE);
            }
            if (uasLocationIcon != null) {
                uasLocationIcon.setVisibility(GONE);
            }
            if (eudLocationIcon != null) {
                eudLocationIcon.setVisibility(GONE);
            }

            // The drawable is loaded through the plugin context rather than the view's own
            // context.
            Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
            Drawable loadingImage = context.getDrawable(PluginResources.Drawables.video_ui_camera_loading);
            recordAnimate.setImageDrawable(loadingImage);
            // The frame animation is started only when the loaded drawable is an
            // AnimationDrawable.
            if (recordAnimate.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) recordAnimate.getDrawable()).start();
            }
        }
    }

    /**
     * Reflector connection changes do not affect this widget; only refresh and state callbacks
     * redraw it.
     */
    @Override
    public void onReflectorEvent(Reflector.ConnectionState reflectorState) {
    }

    @Override
    public void onRefresh() {
        refreshState();
    }

    /**
     * The locked flag is ignored; any state update just redraws.
     */
    @Override
    public void onStateUpdated(boolean locked) {
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        // Child views are found here rather than in the constructors, so the fields stay null
        // until the widget is attached; several methods null-check them for that reason.
        super.onAttachedToWindow();

        recordAnimate = findViewById(PluginResources.ViewIds.record_animate);
        recordImage = findViewById(PluginResources.ViewIds.record_image);
        recordTime = findViewById(PluginResources.ViewIds.record_time);

        recordAnimate.setOnClickListener(recordClickListener);
        recordAnimate.setOnLongClickListener(saveLocationLongClickListener);
        // Resets loading so a widget reattached during loading starts with normal controls.
        loading = false;

        uasLocationIcon = findViewById(PluginResources.ViewIds.record_location_uas);
        eudLocationIcon = findViewById(PluginResources.ViewIds.record_location_eud);

        cameraVideoToggle = findViewById(PluginResources.ViewIds.camera_video_toggle);
        photoModeIcon = findViewById(PluginResources.ViewIds.photo_mode_icon);
        videoModeIcon = findViewById(PluginResources.ViewIds.video_mode_icon);

        // OnClick listener for photo/video mode toggle
        photoModeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPhotoMode();
            }
        });

        videoModeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToVideoMode();
            }
        });

        if (!isInEditMode()) {
            ((Activity)MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordTime.setText(timeText);
                    if (uasItem != null) {
                        // An item in unknown mode is put into video mode on attach. Without an
                        // item, the toggle and icon are drawn in the video-selected default.
                        if (uasItem.getCameraMode() == CameraMode2.UNKNOWN) uasItem.setVideoMode();
                        updateModeToggleViews();
                    }else {
                        photoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_unselected);
                        videoModeIcon.setBackgroundResource(PluginResources.Drawables.video_ui_toggle_selected);
                        recordAnimate.setImageResource(PluginResources.Drawables.video_ui_camera_record);
                        photoModeIcon.setAlpha((float)0.6);
                        videoModeIcon.setAlpha((float)1.0);
                    }
                }
            });
        }

        // Registering last means status callbacks only arrive after the child views are found.
        UASToolDropDownReceiver.getInstance().addStatusObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so a detached widget gets no more refresh callbacks.
        UASToolDropDownReceiver.getInstance().removeStatusObserver(this);
    }
}
