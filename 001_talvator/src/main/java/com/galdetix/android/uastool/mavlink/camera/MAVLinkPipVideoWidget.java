/*
 * Runs a picture-in-picture video widget whose source is one of the bound camera's non-empty URIs.
 * The choice is stored in shared preferences under the widget's preference key. The switch button
 * steps to the next source and skips the URI the camera is currently playing, so the small view
 * does not repeat the main one. Incoming video stream information messages, item binding and
 * active-video changes all re-check that rule, and listeners on the vehicle are added on attach or
 * bind and removed on detach.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import talvator.UASTool.CameraComponent;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.PipVideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.util.ArrayList;

public class MAVLinkPipVideoWidget extends PipVideoWidget implements ControllerContext.VideoListener {

    CameraComponent cameraInfo;
    String logTag = "MAVLinkVideoWidget";

    /**
     * The listener is built for msg_video_stream_information; the instanceof check still guards
     * against other message types.
     */
    ControllerContext.MessageListener videoStreamListener = new ControllerContext.MessageListener(msg_video_stream_information.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if(msg instanceof msg_video_stream_information)
                refreshSelectedSource();
        }
    };

    public MAVLinkPipVideoWidget(Context context) {
        super(context);
    }

    public MAVLinkPipVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkPipVideoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void switchToNextSource(){
        ArrayList<String> videoSources = getVideoSources();
        // With fewer than two sources there is nothing to cycle to, so the source menu opens
        // instead.
        if(videoSources.size() >= 2) {
            SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
            String selectedSource = prefs.getString(getPrefKey(), getPrefDef());
            // i is the stored selection's position and j the camera's own URI; an unknown
            // selection starts from j. For sources [A, B, C], selection A and camera on B: i
            // becomes 1, equals j, so it moves to 2 and C is stored.
            int i = videoSources.indexOf(selectedSource);
            int j = videoSources.indexOf(cameraInfo.getCurrentUri());
            if (i == -1)
                i = j;
            i++;

            if (i >= videoSources.size())
                i = 0;

            // Skips the camera's own source, wrapping to 0 when that source is last.
            if(i == j){
                if(j != videoSources.size() - 1)
                    i = j + 1;
                else
                    i = 0;
            }

            String nextSource = videoSources.get(i);
            // If skipping lands back on the stored selection, as with [A, B], selection A and
            // camera on B, the menu opens instead of reloading the same source.
            if(!selectedSource.equals(nextSource)) {
                prefs.edit().putString(getPrefKey(), nextSource).apply();
                reloadVideo();
            } else {
                openSourceMenu();
            }
        } else {
            openSourceMenu();
        }
    }

    private void refreshSelectedSource(){
        ArrayList<String> videoSources = getVideoSources();
        // Only acts with at least two sources, and only when the stored selection equals the URI
        // the camera is playing; then the widget moves itself to another source.
        if(videoSources.size() > 1) {

            SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
            String selectedSource = prefs.getString(getPrefKey(), getPrefDef());
            int i = videoSources.indexOf(selectedSource);
            if(i != -1 && selectedSource.equals(cameraInfo.getCurrentUri()))
                switchToNextSource();
        }

    }

    private void updateSwitchButtonVisibility(ArrayList<String> availableSources){
        final int visibility = availableSources.size() > 2 ? View.VISIBLE : View.GONE;
        Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            switchButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void bindUasItem(UASItem uasItem) {
        super.bindUasItem(uasItem);

        if(uasItem instanceof MAVLinkUASItem) {
            ControllerContext vehicle = ((MAVLinkUASItem) uasItem).getVehicle();
            if(vehicle != null) {
                // Once only, though attaching to the window added them already.
                vehicle.removeMessageListener(videoStreamListener);
                vehicle.removeVideoListener(this);
                vehicle.addMessageListener(videoStreamListener);
                vehicle.addVideoListener(this);
            }

            // The cast assumes the bound MAVLink item's camera device is a CameraComponent.
            this.cameraInfo = (CameraComponent)uasItem.getCameraDevice();
            refreshSelectedSource();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The widget itself is registered; the matching unregister is in onDetachedFromWindow.
        UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        // Attached again (the video UI resized) to the vehicle it holds, it follows its video again.
        if(uasItem instanceof MAVLinkUASItem) {
            ControllerContext vehicle = ((MAVLinkUASItem) uasItem).getVehicle();
            if(vehicle != null) {
                vehicle.addMessageListener(videoStreamListener);
                vehicle.addVideoListener(this);
            }
        }
        Drawable drawable = getContext().getDrawable(PluginResources.Drawables.video_ui_dji_switchcamera);

        switchButton.setImageDrawable(drawable);
        // Tap cycles sources, while a long press always opens the menu directly.
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNextSource();
            }
        });

        switchButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openSourceMenu();
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        // Mirrors the attach and bind registrations so a detached widget no longer receives
        // messages or video callbacks.
        if(uasItem != null && uasItem instanceof MAVLinkUASItem) {
            ControllerContext vehicle = ((MAVLinkUASItem) uasItem).getVehicle();
            if(vehicle != null) {
                vehicle.removeMessageListener(videoStreamListener);
                vehicle.removeVideoListener(this);
            }
        }
    }

    public ArrayList<String> getVideoSources(){
        ArrayList<String> list = new ArrayList<>();

        // Empty URIs are dropped and order is kept, so positions in this list can differ from
        // camera slot indices when some slots are empty.
        for(String uri : cameraInfo.getUris()) {
            if(!FileSystemUtils.isEmpty(uri))
                list.add(uri);
        }

        return list;
    }


    @Override
    public void setActiveVideo() {
        // Guards against a callback arriving before a camera is bound, since refreshSelectedSource
        // dereferences cameraInfo.
        if(cameraInfo != null)
            refreshSelectedSource();
    }
}
