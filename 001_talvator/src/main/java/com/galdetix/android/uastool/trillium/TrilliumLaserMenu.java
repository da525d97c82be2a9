/*
 * Shows and controls one laser of a gimbal camera through the SDK in a video-overlay menu: status,
 * the first active lock, temperature, a wait countdown, and buttons to enable, arm, fire, pick the
 * laser, edit its code and toggle the safety bypass. attachPlugin binds the SDK and registers
 * laserStateCallback. Each SDK callback or type change calls refreshState, which posts the view
 * updates and then snapshots the state into cachedLaserState, so later passes redraw only what
 * changed. The laser code and bypass flag persist in shared preferences. The view fields are found
 * only in onAttachedToWindow, so the update methods need that to have run first.
 */
package com.galdetix.android.uastool.trillium;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.LaserCodeEditor;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.obdanix.android.orion.sdk.OrionLaserState;
import com.obdanix.android.orion.sdk.OrionSdk;

public class TrilliumLaserMenu extends VideoWidget
{
	private Button armButton;
	private Button bypassButton;
	private Button codeButton;
	private Button enableButton;
	private Button fireButton;
	private Button typeButton;

	private FrameLayout waitLayout;
	private ProgressBar waitProgress;
	private TextView locksText;
	private TextView statusText;
	private TextView typeText;
	private TextView waitText;

	/**
	 * Parsed from the stored code string. It is sent with every enable, arm and fire command and
	 * shown on the code button.
	 */
	private int laserCode;
	/**
	 * Sent as the last argument of every laser command. It also picks yellow over red for the lock
	 * text when a lock is present.
	 */
	private boolean bypassEnabled;
	/**
	 * Index into sdk.getOrionLaserStates() for the laser this menu shows and commands; the type
	 * button cycles it.
	 */
	private int currentLaserIndex;
	/**
	 * Read once in attachPlugin. While it is zero, the type button cannot move the index.
	 */
	private int laserStateCount;
	/**
	 * Largest wait seen since the countdown last reached zero; it is the 100 percent mark of the
	 * wait progress bar.
	 */
	private int maxWaitTimer;
	/**
	 * Snapshot of the values last drawn, which the text helpers compare against to skip unchanged
	 * views. While it is null, every helper draws unconditionally.
	 */
	private OrionLaserState cachedLaserState;
	private OrionSdk sdk;
	private SharedPreferences prefs;

	/**
	 * Requests the opposite of the arming the device last reported, not of a local flag. With no
	 * SDK bound the state is null and the tap does nothing.
	 */
	private final View.OnClickListener armClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final OrionLaserState state = getOrionLaserState();
			if (state != null)
				sdk.laserArm(!state.armed, "", laserCode, bypassEnabled);
		}
	};
    private final View.OnClickListener bypassClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			setSafetyBypassEnabled(!bypassEnabled);
		}
	};
	private final View.OnClickListener codeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openCodeEditor();
		}
	};
	/**
	 * Same pattern as arming, applied to the reported enabled flag.
	 */
	private final View.OnClickListener enableClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final OrionLaserState state = getOrionLaserState();
			if (state != null)
				sdk.laserEnable(!state.enabled, "", laserCode, bypassEnabled);
		}
	};
	private final View.OnClickListener fireClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			final OrionLaserState state = getOrionLaserState();
			if (state != null)
				sdk.laserFire(!state.armed, "", laserCode, 0, bypassEnabled);
		}
	};
	/**
	 * Wraps the index around the laser count; with three lasers it goes 0, 1, 2, 0.
	 */
	private final View.OnClickListener typeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (laserStateCount > 0)
				currentLaserIndex = (currentLaserIndex + 1) % laserStateCount;

			updateTypeText();
			refreshState();
		}
	};

	private final Runnable laserStateCallback = new Runnable()
	{
		@Override
		public void run()
		{
			refreshState();
		}
	};
	/**
	 * Reacts only to the laser code key and routes the stored string through setLaserCode, which
	 * parses it, shows it and writes it back.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s)
		{
			if ("uastool.trillium.laser_code".equals(s))
			{
				try
				{
					final String newCode = sharedPreferences.getString(s, "1111");
					setLaserCode(newCode);
				}
				catch (NumberFormatException ignored)
				{
					setLaserCode("1111");
				}
			}
		}
	};

	public TrilliumLaserMenu(Context context)
	{
		super(context);
	}

	public TrilliumLaserMenu(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TrilliumLaserMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The text is replaced only when the lock message differs from the cached one. The colour is
	 * reapplied every time because it also depends on bypassEnabled, which can change while the
	 * state stays the same.
	 */
	private void updateLocks(OrionLaserState state)
	{
		// With no snapshot yet, the null check below forces the first text set whatever this id
		// is.
		final int existingId = (cachedLaserState == null) ? 0 : getLockMessage(cachedLaserState);
		final int newId = getLockMessage(state);

		if (cachedLaserState == null || existingId != newId)
			locksText.setText(newId);

		// Green when there is no lock; otherwise yellow if bypass is on, red if not.
		if (newId == PluginResources.StringIds.laser_lock_none)
			locksText.setTextColor(Color.GREEN);
		else if (bypassEnabled)
			locksText.setTextColor(Color.YELLOW);
		else
			locksText.setTextColor(Color.RED);
	}

	/**
	 * The label is 1-based, so index 1 shows as laser 2. The type name is read inside the posted
	 * runnable, so it reflects the index at run time.
	 */
	private void updateTypeText()
	{
		typeButton.post(new Runnable()
		{
			@Override
			public void run()
			{
				final String typeName = getLaserTypeName(getOrionLaserState());
				typeButton.setText(getFormattedString(PluginResources.StringIds.laser_type, (currentLaserIndex + 1), typeName));
			}
		});

		refreshState();
	}

	/**
	 * Returns early when the wait equals the snapshot's. Zero restores the command buttons, hides
	 * the wait panel and clears the scale. Any other value hides the buttons and shows progress
	 * against the largest wait seen. For example, with a max of 10000 and a wait of 2500, progress
	 * is 7500 * 100 / 10000 = 75, and the label shows ceil(2500 / 1000) = 3.
	 */
	private void updateWait(int wait)
	{
		if (cachedLaserState != null && cachedLaserState.waitTimer == wait)
			return;

		if (wait == 0)
		{
			maxWaitTimer = 0;

			enableButton.setVisibility(View.VISIBLE);
			armButton.setVisibility(View.VISIBLE);
			fireButton.setVisibility(View.VISIBLE);
			waitLayout.setVisibility(View.GONE);
			waitProgress.setProgress(0);
		}
		else if (cachedLaserState == null || wait > maxWaitTimer)
			maxWaitTimer = wait;

		if (wait != 0)
		{
			enableButton.setVisibility(View.GONE);
			armButton.setVisibility(View.GONE);
			fireButton.setVisibility(View.GONE);
			waitLayout.setVisibility(View.VISIBLE);

			// Guards the division below.
			if (maxWaitTimer != 0)
			{
				final int prog = (maxWaitTimer - wait) * 100 / maxWaitTimer;
				waitProgress.setProgress(prog);
			}

			waitText.setText(getFormattedString(PluginResources.StringIds.laser_wait, (int)Math.ceil(wait / 1000d)));
		}
	}

	/**
	 * Null until attachPlugin has bound an SDK; after that, the entry at the selected index.
	 */
	private OrionLaserState getOrionLaserState()
	{
		return (sdk == null) ? null : sdk.getOrionLaserStates()[currentLaserIndex];
	}

	/**
	 * Input that is not numeric leaves the code, the button text and the preference unchanged.
	 */
	private void setLaserCode(String code)
	{
		try
		{
			laserCode = Integer.parseInt(code);
			codeButton.setText(String.valueOf(laserCode));
			prefs.edit().putString("uastool.trillium.laser_code", code).apply();
		}
		catch (NumberFormatException ignored) {}
	}

	/**
	 * Posted, so the field, the label and the lock colour all change together on the view's
	 * thread. The flag is then persisted under the key TrilliumLaserWidget listens to.
	 */
	private void setSafetyBypassEnabled(boolean bypass)
	{
		bypassButton.post(new Runnable()
		{
			@Override
			public void run()
			{
				bypassEnabled = bypass;
				if (bypassEnabled)
					bypassButton.setText(getFormattedString(PluginResources.StringIds.disable_bypass));
				else
					bypassButton.setText(getFormattedString(PluginResources.StringIds.enable_bypass));

				final OrionLaserState state = getOrionLaserState();
				if (state != null)
					updateLocks(state);
				prefs.edit().putBoolean("uastool.trillium.pref_bypass_safety_checks", bypassEnabled).apply();
			}
		});
	}

	/**
	 * Priority is firing, then armed, then enabled; only the off state is red.
	 */
	private void setStatus(OrionLaserState state)
	{
		if (state.active)
		{
			statusText.setText(PluginResources.StringIds.laser_firing);
			statusText.setTextColor(Color.GREEN);
		}
		else if (state.armed)
		{
			statusText.setText(PluginResources.StringIds.armed);
			statusText.setTextColor(Color.GREEN);
		}
		else if (state.enabled)
		{
			statusText.setText(PluginResources.StringIds.enabled);
			statusText.setTextColor(Color.GREEN);
		}
		else
		{
			statusText.setText(PluginResources.StringIds.laser_off);
			statusText.setTextColor(Color.RED);
		}
	}

	/**
	 * Strips the enum prefix and formats the rest. A null state gives "None", and a null type is
	 * treated as the none type.
	 */
	static String getLaserTypeName(OrionLaserState state)
	{
		if (state == null)
			return "None";

		OrionLaserState.OrionLaserType type;
		if (state.type == null)
			type = OrionLaserState.OrionLaserType.LASER_TYPE_NONE;
		else
			type = state.type;
		final String typeName = type.name().replace("LASER_TYPE_", "");
		return NumberParser.formatName(typeName);
	}

	/**
	 * Only the first set lock in this fixed order is reported; with both the speed and altitude
	 * locks set, the speed message wins.
	 */
	static int getLockMessage(OrionLaserState state)
	{
		if (state.groundSpeedLock)
			return PluginResources.StringIds.laser_lock_speed;
		if (state.altitudeLock)
			return PluginResources.StringIds.laser_lock_altitude;
		if (state.passwordLock)
			return PluginResources.StringIds.laser_lock_password;
		if (state.apCommLock)
			return PluginResources.StringIds.laser_lock_comms;
		if (state.apFlyingLock)
			return PluginResources.StringIds.laser_lock_flying;
		if (state.pitchAngleLock)
			return PluginResources.StringIds.laser_lock_pitch;
		if (state.watchdogLock)
			return PluginResources.StringIds.laser_lock_timeout;
		return PluginResources.StringIds.laser_lock_none;
	}

	/**
	 * Gives "" when the view has no context.
	 */
	private String getFormattedString(int id, Object... args)
	{
		Context ctx = getContext();
		return (ctx != null) ? ctx.getString(id, args) : "";
	}

	/**
	 * The editor opens with the current code. An accepted value goes through setLaserCode, so a
	 * non-numeric entry is dropped.
	 */
	private void openCodeEditor()
	{
		LaserCodeEditor.show(uasItem, String.valueOf(laserCode), new LaserCodeEditor.OnCodeAccepted()
		{
			@Override
			public void onAccepted(String code)
			{
				setLaserCode(code);
			}
		});
	}

	/**
	 * The label names the action a tap will take, so an armed laser shows disarm. It is rewritten
	 * only when the arming differs from the snapshot.
	 */
	private void setArmButtonText(boolean armed)
	{
		if (cachedLaserState == null || cachedLaserState.armed != armed)
		{
			if (armed)
				armButton.setText(PluginResources.StringIds.disarm);
			else
				armButton.setText(PluginResources.StringIds.arm);
		}
	}

	private void setEnableButtonText(boolean enabled)
	{
		if (cachedLaserState == null || cachedLaserState.enabled != enabled)
		{
			if (enabled)
				enableButton.setText(PluginResources.StringIds.disable);
			else
				enableButton.setText(PluginResources.StringIds.enable);
		}
	}

	/**
	 * Scales the raw value to a percentage of 255: 255 shows 100 and 51 shows 20. It is rewritten
	 * only on change.
	 */
	private void setTemperatureText(float temp)
	{
		if (cachedLaserState == null || cachedLaserState.laserTemp != temp)
			typeText.setText(getFormattedString(PluginResources.StringIds.laser_temp, temp * 100f / 255f));
	}

	/**
	 * Fills one reused instance field by field, so comparisons are against the values last drawn.
	 * It copies only the fields the change checks read.
	 */
	private void copyLaserState(OrionLaserState state)
	{
		if (cachedLaserState == null)
			cachedLaserState = new OrionLaserState();

		cachedLaserState.enabled = state.enabled;
		cachedLaserState.armed = state.armed;
		cachedLaserState.groundSpeedLock = state.groundSpeedLock;
		cachedLaserState.altitudeLock = state.altitudeLock;
		cachedLaserState.passwordLock = state.passwordLock;
		cachedLaserState.apCommLock = state.apCommLock;
		cachedLaserState.apFlyingLock = state.apFlyingLock;
		cachedLaserState.pitchAngleLock = state.pitchAngleLock;
		cachedLaserState.watchdogLock = state.watchdogLock;
		cachedLaserState.laserTemp = state.laserTemp;
		cachedLaserState.waitTimer = state.waitTimer;
	}

	/**
	 * Binds only when the camera device is the Trillium component. Otherwise sdk stays null and
	 * every laser action and refresh is a no-op. The type button is usable only with more than one
	 * laser.
	 */
	@Override
	public void attachPlugin(UASItem uasItem)
	{
		super.attachPlugin(uasItem);

		if (uasItem != null)
		{
			final GimbalCameraDevice device = uasItem.getGimbalCameraDevice();
			if (device instanceof TrilliumCameraComponent)
			{
				this.sdk = ((TrilliumCameraComponent)device).getSdk();
				this.sdk.addOnLaserStateCallback(laserStateCallback);

				laserStateCount = sdk.getOrionLaserStates().length;
				typeButton.setEnabled(laserStateCount > 1);

				updateTypeText();
				refreshState();
			}
		}
	}

	/**
	 * Reads the state now and defers all view work to the view's thread.
	 */
	@Override
	public void refreshState()
	{
		final OrionLaserState state = getOrionLaserState();
		if (state != null)
		{
			post(new Runnable() {
				@Override
				public void run() {
					setStatus(state);
					updateLocks(state);
					setTemperatureText(state.laserTemp);
					setEnableButtonText(state.enabled);
					setArmButtonText(state.armed);
					updateWait(state.waitTimer);
					// Must run last, so each helper above compares against the previous snapshot
					// rather than the state being drawn.
					copyLaserState(state);
				}
			});
		}
	}

	@Override
	public RelativeLayout.LayoutParams getCustomLayoutFull()
	{
		return getCustomLayoutFullWrapHeight();
	}

	@Override
	public int getGravityHintY()
	{
		return 12;
	}

	/**
	 * Finds the views, wires the listeners, then loads the stored code and bypass flag. The
	 * initial state arrives later through attachPlugin.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		statusText = findViewById(PluginResources.ViewIds.tv_laser_menu_status);

		findViewById(PluginResources.ViewIds.btn_laser_menu_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				closeWidget(PluginResources.Layout.trillium_laser_menu);
			}
		});

		armButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_arm);
		bypassButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_bypass);
		enableButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_enable);
		fireButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_fire);
		codeButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_code);
		typeButton = findViewById(PluginResources.ViewIds.btn_trillium_laser_menu_type);

		waitLayout = findViewById(PluginResources.ViewIds.fl_trillium_laser_menu_wait);
		waitProgress = findViewById(PluginResources.ViewIds.prog_trillium_laser_menu_wait);

		locksText = findViewById(PluginResources.ViewIds.tv_trillium_laser_menu_locks);
		typeText = findViewById(PluginResources.ViewIds.tv_trillium_laser_menu_type);
		waitText = findViewById(PluginResources.ViewIds.tv_trillium_laser_menu_wait);

		armButton.setOnClickListener(armClickListener);
		bypassButton.setOnClickListener(bypassClickListener);
		enableButton.setOnClickListener(enableClickListener);
		fireButton.setOnClickListener(fireClickListener);
		codeButton.setOnClickListener(codeClickListener);
		typeButton.setOnClickListener(typeClickListener);

		prefs = UASToolDropDownReceiver.getSharedPrefs();
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
		// Invokes the listener directly to load the stored code on attach, since the listener
		// fires only on later changes.
		prefsChangeListener.onSharedPreferenceChanged(prefs, "uastool.trillium.laser_code");
		setSafetyBypassEnabled(prefs.getBoolean("uastool.trillium.pref_bypass_safety_checks", false));

		// Force a new layout pass of the fire button once attached
		post(new Runnable() {
			@Override
			public void run() {
				fireButton.requestLayout();
				fireButton.invalidate();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// A menu the side bar removes before binding it (a resize) has no SDK.
		if (sdk != null)
			sdk.removeOnLaserStateCallback(laserStateCallback);
		// Detaches the preference listener so a removed menu stops reacting to code changes.
		prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
	}
}
