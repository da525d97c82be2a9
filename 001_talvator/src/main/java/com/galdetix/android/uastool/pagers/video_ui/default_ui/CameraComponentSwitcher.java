/*
 * Shows one clickable row for each gimbal or camera device of the current UAS item and lets the
 * user choose which one is selected. setUasItem stores the item through the superclass and then
 * binds the rows. The rows go into listLayout, which is only looked up in onAttachedToWindow, so
 * binding needs the view to be attached first. A click marks the row as active, stores the camera
 * on the item and sends the item to UASToolDropDownReceiver.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvator.UASTool.GimbalCameraDevice;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.Objects;

public class CameraComponentSwitcher extends VideoWidget
{
	/**
	 * Container for the device rows; it stays null until onAttachedToWindow finds it.
	 */
	LinearLayout listLayout;

	private static final String TAG = "CameraComponentSwitcher";

	public CameraComponentSwitcher(Context context)
	{
		super(context);
	}

	public CameraComponentSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CameraComponentSwitcher(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
	}

	/**
	 * Reuses existing rows and only adjusts their number. Extra rows are removed from the end, and
	 * missing ones are inflated from the uas_status layout. For example, with 3 rows and 1 camera
	 * it removes index 2 and then index 1.
	 */
	private void setChildCount(int count)
	{
		int current = listLayout.getChildCount();
		if (current != count) {
			if (current > count) {
				while (current > count) {
					listLayout.removeViewAt(current-1);
					--current;
				}
			} else if (current < count) {
				while (current < count) {
					LayoutInflater i = LayoutInflater.from(getContext());
					RelativeLayout rel = (RelativeLayout) i.inflate(PluginResources.Layout.uas_status, null, false);
					listLayout.addView(rel);
					++current;
				}
			}
		}
	}

	/**
	 * Row i is bound to camera i, and every row is rebound on each call, so a reused row gets a
	 * fresh listener, highlight and label.
	 */
	private void bindItems(final java.util.List<GimbalCameraDevice> cameras)
	{
		setChildCount(cameras.size());

		for (int i=0; i < cameras.size(); ++i) {
			final GimbalCameraDevice camera = cameras.get(i);
			final RelativeLayout row = (RelativeLayout) listLayout.getChildAt(i);
			ImageButton icon = (ImageButton) row.findViewById(PluginResources.ViewIds.uastype_button);
			TextView name = (TextView) row.findViewById(PluginResources.ViewIds.callsign_value);

			// Objects.equals allows a null selected camera, which leaves every row gray.
			if (Objects.equals(uasItem.getSelectedCamera(), camera)) {
				row.setBackgroundResource(PluginResources.Drawables.status_uas_video_active);
			} else {
				row.setBackgroundColor(getContext().getResources().getColor(PluginResources.Color2.darker_gray));
			}

			if (icon != null) {
				// Model names that contain this substring get the camera icon, and all others get
				// the gimbal icon.
				if (camera.getModelName().contains("amera")) {
					icon.setImageResource(PluginResources.Drawables.video_ui_camera);
				} else {
					icon.setImageResource(PluginResources.Drawables.video_ui_gimbal);
				}
				icon.setEnabled(false);
				icon.setBackground(new ColorDrawable(Color.TRANSPARENT));
			}

			// The listener captures this row and camera as finals. It resets every row before
			// highlighting its own, so only one row ever looks active.
			View.OnClickListener l = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					for (int j=0; j < cameras.size(); ++j) {
						RelativeLayout rel = (RelativeLayout) listLayout.getChildAt(j);
						rel.setBackgroundResource(PluginResources.Color2.darker_gray);
					}
					row.setBackgroundResource(PluginResources.Drawables.status_uas_video_active);
					uasItem.setSelectedCamera(camera);
					UASToolDropDownReceiver.getInstance().updateUasItem(uasItem);
				}
			};
			// The same listener goes on the row, its label and its icon, so a tap on any of them
			// selects the camera.
			row.setOnClickListener(l);
			name.setOnClickListener(l);
			icon.setOnClickListener(l);
			name.setText(camera.getModelName());

			// Hide the status fields that a camera row does not use
			row.findViewById(PluginResources.ViewIds.summary_value).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.top_running_toggle).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.signal_value).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.battery_progress).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.top_panto_button).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.task_progress).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.sub_layout).setVisibility(GONE);
			row.findViewById(PluginResources.ViewIds.play_button).setVisibility(GONE);
		}
	}

	@Override
	public void setUasItem(UASItem controller)
	{
		super.setUasItem(controller);
		bindItems(uasItem.cameraDevices);
	}

	@Override
	public RelativeLayout.LayoutParams getCustomLayoutFull()
	{
		return getFullLayoutParams();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		ImageButton closeButton = findViewById(PluginResources.ViewIds.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		listLayout = (LinearLayout) findViewById(PluginResources.ViewIds.list_view);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
	
}
