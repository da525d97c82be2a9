/*
 * Shows one row for each video stream that a vehicle reports for the chosen camera, inside a
 * scroll view. The host first sets the vehicle item and the camera number. When the view is
 * attached, it finds the LinearLayout container, fetches the stream map from the vehicle and fills
 * one row per stream with name, frame rate, resolution, bitrate, field of view, URI and flags.
 * Rows are rebuilt only on attachment, so newer stream data appears only after the view is
 * attached again.
 */
package com.galdetix.android.uastool.mavlink.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.uastool.MAVLink.common.msg_video_stream_information;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.TreeMap;

public class MAVLinkVideoStreamInfoView extends ScrollView {

    /**
     * Must be set through setUasItem before the view is attached, because the refresh on
     * attachment reads its vehicle without a null check.
     */
    private MAVLinkUASItem uasItem;
    /**
     * Camera number from setCamera; the stream map is looked up with 99 added to it, so camera 1
     * reads key 100.
     */
    private int cameraId;
    LinearLayout streamContainer;

    public MAVLinkVideoStreamInfoView(Context context) {
        super(context);
    }

    public MAVLinkVideoStreamInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkVideoStreamInfoView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    private void refreshStreamInfo() {
        TreeMap<Integer, msg_video_stream_information> streams = uasItem.getVehicle().getVideoStreamMap(cameraId + 99);

        // With no map for this key the method returns before clearing, so rows from an earlier
        // refresh stay on screen.
        if (streams == null) {
            return;
        }

        streamContainer.removeAllViews();

        // TreeMap keys iterate in ascending order, so rows appear sorted by stream key.
        for (Integer streamKey : streams.keySet()) {
            Context c = UASToolDropDownReceiver.getInstance().getPluginContext();

            // Inflated with the plugin context so the PluginResources layout and view ids resolve;
            // the row has no parent until addView at the end of the loop.
            LinearLayout v = (LinearLayout) LayoutInflater.from(c).inflate(PluginResources.Layout.mavlink_video_stream_info, null);

            TextView videoNameView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_name);
            TextView fpsView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_fps);
            TextView resView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_resolution);
            TextView bitView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_bitrate);
            TextView fovView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_fov);
            TextView uriView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_uri);
            TextView flagView = v.findViewById(PluginResources.ViewIds.mavlink_video_stream_info_flag);

            msg_video_stream_information streamInfo = streams.get(streamKey);

            if (streamInfo == null) {
                continue;
            }

            videoNameView.setText("Name: " + streamInfo.getName() + " (" + streamInfo.stream_id + ")");

            fpsView.setText("FPS: " + streamInfo.framerate + "Hz");

            resView.setText("Resolution: " + streamInfo.resolution_h + "x" + streamInfo.resolution_v);

            // Integer division by 1024, so 2048000 shows as 2000 Kbit/s and any remainder is
            // dropped.
            bitView.setText("Bitrate: " + streamInfo.bitrate / 1024 + "Kbit/s");

            // Vertical FOV is hfov divided by the aspect ratio, cut to an int: hfov 60 at
            // 1920x1080 gives 60 / 1.777… = 33.75, shown as 60°x33°. The guard avoids dividing by
            // zero; when it fails, the FOV field keeps the layout's text.
            if (streamInfo.resolution_h > 0 && streamInfo.resolution_v > 0) {
                fovView.setText("FOV: "  + streamInfo.hfov + "°x" + (int) (streamInfo.hfov / ((double) streamInfo.resolution_h / streamInfo.resolution_v)) + "°");
            }

            uriView.setText(streamInfo.getUri());

            StringBuilder flagStr = new StringBuilder();

            // Each set bit adds its label with a trailing space, so flags 3 shows "Flags: Thermal
            // Running " and flags 0 shows only "Flags: ".
            if ((streamInfo.flags & 0x2) == 0x2) {
                flagStr.append("Thermal ");
            }

            if ((streamInfo.flags & 0x1) == 0x1) {
                flagStr.append("Running ");
            }

            flagView.setText("Flags: " + flagStr);

            streamContainer.addView(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The container is looked up here, just before the first refresh, because
        // refreshStreamInfo clears it and adds rows to it.
        streamContainer = findViewById(PluginResources.ViewIds.mavlink_video_stream_info_layout);
        refreshStreamInfo();

    }

    public void setCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setUasItem(MAVLinkUASItem item) {
        this.uasItem = item;


    }
}
