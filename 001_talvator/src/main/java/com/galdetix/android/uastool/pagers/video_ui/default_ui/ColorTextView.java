/*
 * TextView whose color follows the OSD text color preference in UiPrefManager. When attached, it
 * applies the current color and registers as a preference listener. Changes to that key recolor
 * it, and detaching unregisters it.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.maps.MapView;

public class ColorTextView
			extends TextView
								implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public static final String TAG = "ColorTextView";

	public ColorTextView(Context context)
	{
		super(context);
	}

	public ColorTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Posts the change through the activity that owns the map view, so the color is set on the UI
	 * thread no matter which thread delivered the callback.
	 */
	private void applyTextColor(final String textColor)
	{
		Activity activity = (Activity) MapView.getMapView().getContext();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Color.parseColor takes forms such as #RRGGBB, #AARRGGBB or a color name, and
				// throws IllegalArgumentException for any other string.
				final int color = Color.parseColor(textColor);
				setTextColor(color);
				invalidate();
			}
		});
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Skipped in the layout editor's preview, so the preview never reaches UiPrefManager.
		if (!isInEditMode()) {
			setTextColor(Color.parseColor(UiPrefManager.osdTextColor));
			UiPrefManager.addListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		UiPrefManager.removeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key)
	{
		// A null key is ignored and never compared.
		if (key == null) {
			return;
		}

		if (key.equals("uastool.pref_osd_text_color")) {
			applyTextColor(UiPrefManager.osdTextColor);
		}
	}
}
