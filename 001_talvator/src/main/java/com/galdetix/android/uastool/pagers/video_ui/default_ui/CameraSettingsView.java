/*
 * Abstract RelativeLayout base for camera settings panels. It holds the UASItem a panel acts on.
 * Subclasses read it through the protected field or getController once setController has supplied
 * it.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.UASItem;

public abstract class CameraSettingsView
			extends RelativeLayout
{
	public static final String TAG = "CameraSettingsView";

	/**
	 * Null until setController is called. Nothing here checks it, so subclasses must handle the
	 * null case.
	 */
	protected UASItem controller;

	public CameraSettingsView(Context context)
	{
		super(context);
	}

	public CameraSettingsView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CameraSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CameraSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setController(UASItem controller)
	{
		this.controller = controller;
	}

	public UASItem getController()
	{
		return controller;
	}

}
