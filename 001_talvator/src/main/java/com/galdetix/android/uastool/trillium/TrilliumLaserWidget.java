/*
 * Shows a compact indicator for the first laser the SDK reports: a lock icon, a laser button lit
 * while the laser is enabled, armed or firing, and the stored laser code as text. attachPlugin
 * binds the SDK and registers a callback that calls refreshState. The widget is itself the
 * shared-preference listener for the code and bypass keys that TrilliumLaserMenu writes, and it
 * reloads both on attach.
 */
package com.galdetix.android.uastool.trillium;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIButton;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.widgets.LaserWidget;
import com.obdanix.android.orion.sdk.OrionLaserState;
import com.obdanix.android.orion.sdk.OrionSdk;

public class TrilliumLaserWidget extends VideoWidget
{
	private LaserWidget laserWidget;
	private VideoUIButton lockButton;

	/**
	 * Read from the bypass preference; it only changes how a present lock is coloured.
	 */
	private boolean bypassEnabled;
	private OrionSdk sdk;

	private final Runnable laserStateCallback = new Runnable()
	{
		@Override
		public void run()
		{
			refreshState();
		}
	};

	public TrilliumLaserWidget(Context context)
	{
		super(context);
	}

	public TrilliumLaserWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TrilliumLaserWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * A lock exists if any of the seven lock flags is set. The danger colour and state apply only
	 * when a lock exists and bypass is off; an altitude lock with bypass on shows the locked icon
	 * in the normal colour.
	 */
	private void applyLockState(OrionLaserState state)
	{
		final boolean thereLocks = state.groundSpeedLock || state.altitudeLock ||
				state.passwordLock || state.apCommLock || state.apFlyingLock ||
				state.pitchAngleLock || state.watchdogLock;

		post(new Runnable()
		{
			@Override
			public void run()
			{
				lockButton.setImageResource(thereLocks ? PluginResources.Drawables.ic_locked : PluginResources.Drawables.ic_unlock_on);
				lockButton.setColorFilter(thereLocks && !bypassEnabled ? UIConstants.dangerColor : UIConstants.enabledFullColor);
				lockButton.setDanger(thereLocks && !bypassEnabled);
			}
		});
	}

	private void applyOnState(OrionLaserState state)
	{
		laserWidget.laserButton.setOn(state.enabled || state.armed || state.active);
	}

	/**
	 * Always the first laser. Null when no SDK is bound or the SDK reports no states.
	 */
	private OrionLaserState getOrionLaserState()
	{
		OrionLaserState states[] = (sdk != null) ? sdk.getOrionLaserStates() : null;
		return ((states != null) && (states.length > 0)) ? states[0] : null;
	}

	/**
	 * Reads this.uasItem as left by the superclass, and binds only to the Trillium camera
	 * component.
	 */
	@Override
	public void attachPlugin(UASItem uasItem)
	{
		super.attachPlugin(uasItem);

		if (this.uasItem != null)
		{
			final GimbalCameraDevice device = this.uasItem.getGimbalCameraDevice();

			if (device instanceof TrilliumCameraComponent)
			{
				this.sdk = ((TrilliumCameraComponent)device).getSdk();
				this.sdk.addOnLaserStateCallback(laserStateCallback);
				refreshState();
			}
		}
	}

	@Override
	public void refreshState()
	{
		final OrionLaserState state = getOrionLaserState();
		if (state != null)
		{
			applyLockState(state);
			applyOnState(state);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		laserWidget = findViewById(PluginResources.ViewIds.layout_laser_widget);
		lockButton = findViewById(PluginResources.ViewIds.img_laser_widget_lock);

		// Registers before replaying both keys, so the code text and lock colour start from the
		// stored values.
		UASToolDropDownReceiver.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.trillium.laser_code");
		onSharedPreferenceChanged(UASToolDropDownReceiver.getSharedPrefs(), "uastool.trillium.pref_bypass_safety_checks");
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		if (sdk != null)
			sdk.removeOnLaserStateCallback(laserStateCallback);
		UASToolDropDownReceiver.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The code is shown as the stored string, without parsing. A bypass change reapplies the lock
	 * state because the colour depends on it.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
	{
		super.onSharedPreferenceChanged(sharedPreferences, s);

		if ("uastool.trillium.laser_code".equals(s))
		{
			final String code = sharedPreferences.getString(s, "1111");
			laserWidget.laserText.setText(code);
		}
		else if ("uastool.trillium.pref_bypass_safety_checks".equals(s))
		{
			bypassEnabled = sharedPreferences.getBoolean(s, false);
			final OrionLaserState state = getOrionLaserState();
			if (state != null)
				applyLockState(state);
		}
	}
}
