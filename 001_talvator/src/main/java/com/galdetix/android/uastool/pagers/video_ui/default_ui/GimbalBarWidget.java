/*
 * Builds a gimbal control panel over the video: pitch and yaw seekbars or a stick widget, plus
 * zoom, focus, macro, land, snap and alignment buttons, each forwarding input to the UASItem held
 * in the inherited uas field. onAttachedToWindow looks up every child view and wires its listener,
 * and the other methods dereference those fields, so they rely on attachment having happened
 * first. onUasChanged reads the gimbal mode preference and sets the seekbar ranges for that mode,
 * while refresh shows or hides buttons by the item's capabilities, updates the alignment badge and
 * re-lays out when the visible-button count changes. onUpdate and onStateChanged go through
 * refreshIfChanged, which compares against cached values so that a full refresh runs only on a
 * visible change. A CountDownTimer hides the focus sub-buttons three seconds after they are shown.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import talvator.UASTool.JoystickSensitivityManager;
import talvator.UASTool.UIConstants;
import talvator.UASTool.UiPrefManager;
import talvator.UASTool.Vector3D;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.plugin.PluginResources;

public class GimbalBarWidget extends VideoWidget implements UASItem.OwnerListener {

    public static final String TAG = "GimbalBarWidget";
	/** Number of milliseconds to show the UI for. */
	public static final long AUTO_HIDE_DELAY_MS = 3000L;
	/** Saved position of the top control ScrollView. */
	private static int scrollPosition = -1;
	protected RelativeLayout controlContainer;
	/** Layout that contains the pitch seekbar. */
	protected View pitchLayout;
	/** Gimbal stick control. */
	protected GimbalStickWidget stickWidget;
	/** Layout that contains the zoom controls. */
	protected LinearLayout zoomLayout;
	/** Zoom in button. */
	protected VideoUIButton zoomInButton;
	/** Zoom out button. */
	protected VideoUIButton zoomOutButton;
	/** Focus button. */
	protected VideoUIButton focusButton;
	/** Autofocus button. */
	protected VideoUIButton autoFocusButton;
	/** Macro button. */
	protected VideoUIButton macroButton;
	/** Land button. */
	protected VideoUIButton landButton;
	/** Reset gimbal orientation button. */
	protected VideoUIButton snapButton;
	/** Aircraft alignment button. */
	protected VideoUIButton alignmentButton;
	/** Gimbal pitch control. */
	private SeekBar pitchSeekBar;
	/** Yaw (azimuth) control. */
	private SeekBar yawSeekBar;
	/**
	 * Captured from the yaw seekbar in onAttachedToWindow; layoutWidget changes its width and
	 * height on this object directly rather than building new params.
	 */
	private RelativeLayout.LayoutParams yawLayoutParams;
	/** Current zoom mode. */
	private ZoomMode zoomMode;
	/** Current control mode. */
	private GimbalMode2 gimbalMode;
	/** Count of visible buttons. */
	private int buttonCount;
	/**
	 * badgeCount is the yaw offset last drawn on the alignment badge, and lastAltitude holds the
	 * truncated gimbal pitch as of the last refresh; refreshIfChanged compares fresh readings
	 * against both.
	 */
	int badgeCount, lastAltitude;
	/**
	 * Non-null while an auto-hide countdown is pending; the continuous focus touch listeners use
	 * that to decide whether to restart it.
	 */
	private CountDownTimer hideTimer;
	private CountDownTimer resetTimer;

    /**
     * A seekbar's progress is value minus min, so progress runs from 0 to max - min. In STEER mode
     * the range is -100 to 100, giving progress 0..200 with value 0 at progress 100.
     */
    private float pitchMin = 0.0f;
    private float pitchMax = 100.0f;
    private float pitchValue = 0.0f;

    private float yawMin = 0.0f;
    private float yawMax = 100.0f;
    private float yawValue = 0.0f;
	
	public GimbalBarWidget(Context context) {
        super(context);
    }

    public GimbalBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GimbalBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
	/**
	 * Each call cancels any pending countdown and starts a new full 3000 ms one, so repeated use
	 * keeps the sub-buttons up. The ticks do nothing; only onFinish matters, and it posts the hide
	 * so the visibility change goes through this view's message queue.
	 */
	private void startHideTimer() {

        if (hideTimer != null) {
            hideTimer.cancel();
        }

        final long duration = AUTO_HIDE_DELAY_MS;
        final long step = 1000L;                  // 每秒 tick 一次

        hideTimer = new CountDownTimer(duration, step) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setFocusUiVisibility(GONE);

                        if (hideTimer != null) {
                            hideTimer.cancel();
                        }
                        hideTimer = null;
                    }
                });
            }
        }.start();
        // 确保 UI 是显示状态
        setFocusUiVisibility(VISIBLE);
    }
	
	/**
	 * Sizes the yaw bar to 17.5% of the display width; on a 1280 px wide screen that is (int)(1280
	 * * 0.175) = 224 px.
	 */
	private void sizeYawSeekBar() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams yawLayoutParams = yawSeekBar.getLayoutParams();
		yawLayoutParams.width = (int) (screenWidth * 0.175);
		yawSeekBar.setLayoutParams(yawLayoutParams);
		yawSeekBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Like land and runMacro below, the command is sent only when an item is present, but the hide
	 * timer restarts either way, so the sub-buttons stay visible for another three seconds after a
	 * press.
	 */
	private void autoFocus() {
		if (uas != null) {
			uas.startAutoFocus();
		}
		startHideTimer();
	}

	private void land() {
		if (uas != null) {
			uas.land();
		}
		startHideTimer();
	}

	private void runMacro() {
		if (uas != null) {
			uas.runMacro();
		}
		startHideTimer();
	}
	
	/**
	 * The zoom layout counts as two because it holds the zoom-in and zoom-out buttons. With
	 * alignment, focus and zoom visible the result is 4, and layoutWidget turns that into the
	 * button column height.
	 */
	private int countVisibleButtons() {
		int nButtonsShown = 0;
		if (alignmentButton.getVisibility() == VISIBLE) nButtonsShown++;
		if (focusButton.getVisibility() == VISIBLE) nButtonsShown++;
		if (snapButton.getVisibility() == VISIBLE) nButtonsShown++;
		if (zoomLayout.getVisibility() == VISIBLE) nButtonsShown += 2;
		return nButtonsShown;
	}

    /**
     * Maps seekbar progress back to a value by adding pitchMin. In CAMERA mode the value is sent
     * as an absolute pitch. In STEER mode it is scaled to a rate in -1..1, shaped by the expo
     * curve and signed by the pitch sign; for example, progress 150 gives value 50 and a raw rate
     * of 0.5. Nothing happens without an item or a mode.
     */
    private void applyPitchSeek(float mappedValue) {
        if (uas == null) return;
        final GimbalMode2 gimbalMode2 = gimbalMode;
        if (gimbalMode2 == null) return;
        pitchValue = pitchMin + mappedValue;

        switch (gimbalMode2) {
            case CAMERA:
                uas.setGimbalPitch(pitchValue);
                break;
            case STEER:
                uas.setGimbalPitchRate(JoystickSensitivityManager.applyVirtualExpo(pitchValue / 100.0f)
                        * JoystickSensitivityManager.getPitchSign());
                break;
        }
    }

    /**
     * Yaw counterpart of applyPitchSeek, using yawMin, the yaw setters and the yaw sign.
     */
    private void applyYawSeek(float mappedValue) {
        if (uas == null) return;
        final GimbalMode2 gimbalMode2 = gimbalMode;
        if (gimbalMode2 == null) return;
        yawValue = yawMin + mappedValue;

        switch (gimbalMode2) {
            case CAMERA:
                uas.setGimbalYaw(yawValue);
                break;
            case STEER:
                uas.setGimbalYawRate(JoystickSensitivityManager.applyVirtualExpo(yawValue / 100.0f)
                        * JoystickSensitivityManager.getYawSign());
                break;
        }
    }

	private void beginPitchSeek() {
    }

	private void beginYawSeek() {
    }

	// In STEER mode, releasing the bar re-centres it and stops the gimbal.
	private void endPitchSeek() {
		if (gimbalMode != null && gimbalMode == GimbalMode2.STEER) {
			pitchValue = 0.0f;
			// The progress for value 0 is 0 - pitchMin; with the STEER range of -100 to 100 that
			// is 100, the middle of 0..200.
			pitchSeekBar.setProgress(Math.round(0.0f - pitchMin));
			if (uas != null) {
				uas.setGimbalPitchRate(pitchValue);
			}
		}
	}

	/**
	 * In CAMERA mode, releasing leaves both the bar and the gimbal where they are; only STEER
	 * snaps back to centre and sends a zero rate.
	 */
	private void endYawSeek() {
		if (gimbalMode != null && gimbalMode == GimbalMode2.STEER) {
			yawValue = 0.0f;
			yawSeekBar.setProgress(Math.round(0.0f - yawMin));
			if (uas != null) {
				uas.setGimbalYawRate(yawValue);
			}
		}
	}
	
	/**
	 * Requires both the item's camera support and UIConstants.bucketLabel equal to "w1280";
	 * onUasChanged uses the result to show or hide the alignment button.
	 */
	private boolean isCameraSupported() {
		return uas != null && uas.isCameraSupported() &&
				   UIConstants.bucketLabel.equals("w1280");
	}
	
	/**
	 * Both values are truncated to whole units, so changes smaller than one unit do not trigger a
	 * full refresh. Without an item there is nothing to compare, as in refresh.
	 */
	private void refreshIfChanged() {
		if (uas == null) return;
		// This is the same absolute yaw difference that refresh computes for the alignment badge.
		int yawOffset = (int) Math.abs(Vector3D.angleDifference(uas.getVehicleYaw(), uas.getReferenceYaw()));
		int altitude = (int) uas.getGimbalPitch();
		if (yawOffset != badgeCount || altitude != lastAltitude) {
			this.refresh();
		}
	}

	/**
	 * Runs at the end of every refresh that has an item and from onUasCleared. CAMERA pulls the
	 * current gimbal angles into the bars, STEER defers to applySteerControls, and a null mode
	 * disables the yaw bar.
	 */
	private void applyModeControls() {
    	if (gimbalMode == null) {
			logError("Unknown gimbalbar mode: NULL");
			yawSeekBar.setEnabled(false);
			return;
		}

		switch (gimbalMode) {
			case CAMERA:
				syncFromUas();
				break;

			case STEER:
            	applySteerControls();
				break;

			default:
				logError("Unknown gimbalbar mode: " + gimbalMode.label);
                pitchSeekBar.setEnabled(false);
                yawSeekBar.setEnabled(false);
				break;
		}
    }
	
	/**
	 * Only supported axes are synced. A pitch of -30 with pitchMin -90 sets progress 60. Because
	 * setProgress is called from code, the seekbar listeners ignore it and nothing is echoed back
	 * to the gimbal.
	 */
	private void syncFromUas() {
		if (uas != null) {
            if (uas.isPitchSupported()) {
                pitchValue = (float) uas.getGimbalPitch();
                pitchSeekBar.setProgress(Math.round(pitchValue - pitchMin));
            }

			if (uas.isYawSupported()) {
                yawValue = (float) uas.getGimbalYaw();
                yawSeekBar.setProgress(Math.round(yawValue - yawMin));
			}
		}
	}

    private void applySteerControls() {
    }

	/**
	 * Only refresh calls this, and only when the visible-button count has changed. The panel
	 * height is the map view's measured height minus the full top bar, and the button scroll view
	 * gets one button size per counted button plus one margin.
	 */
	private void layoutWidget() {
		int parentHeight = MapView.getMapView().getMeasuredHeight() - UIConstants.topBarHeightFull;
		getLayoutParams().height = parentHeight;

		int buttonSize = getButtonSize();
		ScrollView scrollView = findViewById(PluginResources.ViewIds.gimbal_button_layout);
		int buttonLayoutHeight = buttonCount * buttonSize + UIConstants.uiButtonMargin;

		RelativeLayout layout = findViewById(PluginResources.ViewIds.gimbal_control_container);
		int pitchHeight;

		if (pitchSeekBar.getVisibility() == View.VISIBLE) {
			// The pitch area starts at 3.5 half-buttons and switches to 4 half-buttons when that
			// fits above the button column, or when the 3.5 size already overflows. The half is an
			// integer division: a button size of 81 gives 40 * 3.5 = 140 or 40 * 4 = 160.
			pitchHeight = (int) (UIConstants.uiButtonSizeFull / 2 * 3.5);
			int topMargin = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin;
			if (buttonLayoutHeight + UIConstants.uiButtonSizeFull / 2 * 4 + topMargin <= parentHeight ||
				buttonLayoutHeight + pitchHeight + topMargin >= parentHeight) {
				pitchHeight = UIConstants.uiButtonSizeFull / 2 * 4;
			}
		} else {
			((RelativeLayout.LayoutParams) layout.getLayoutParams()).topMargin = 0;
			// Without the pitch bar, the area takes the stick widget's current height, which
			// View.getHeight reports as 0 until the stick has been laid out.
			pitchHeight = stickWidget.getHeight();
		}

		scrollView.getLayoutParams().height = buttonLayoutHeight;
		pitchLayout.getLayoutParams().height = pitchHeight;
		pitchSeekBar.getLayoutParams().width = pitchHeight;

		// When yaw is unsupported the yaw bar is collapsed to 0 x 0 in both full-screen and
		// half-screen layouts; otherwise it takes the size constants for the current layout.
		if (isFullScreen()) {
			if (uas != null && uas.isYawSupported()) {
				yawLayoutParams.width = UIConstants.gimbalBarYawSeekWidthFull - UIConstants.platDivWidthFull;
				yawLayoutParams.height = UIConstants.uiButtonSizeFull;
			} else {
				yawLayoutParams.width = 0;
				yawLayoutParams.height = 0;
			}
		} else {
			if (uas != null && uas.isYawSupported()) {
				yawLayoutParams.width = UIConstants.gimbalBarYawSeekWidthHalf;
				yawLayoutParams.height = UIConstants.uiButtonSizeHalf;
			} else {
				yawLayoutParams.width = 0;
				yawLayoutParams.height = 0;
			}
		}
	}

	// When hiding the focus buttons, cancel the hide timer first.
	private void setFocusUiVisibility(int visibility) {
        if (visibility == GONE && hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}

		// The focus button itself is never toggled here; only its three sub-buttons show and hide,
		// and each one is touched only when its state actually differs.
		if (macroButton.getVisibility() != visibility) {
			macroButton.setVisibility(visibility);
		}

		if (landButton.getVisibility() != visibility) {
			landButton.setVisibility(visibility);
		}

		if (autoFocusButton.getVisibility() != visibility) {
			autoFocusButton.setVisibility(visibility);
		}
	}
	
	/**
	 * The stick widget hears of the change at once, while the rest runs in a posted runnable. The
	 * listener is removed from whatever item the field holds before the superclass call and is
	 * added to the new item near the end, so at most one item reports to this widget.
	 */
	@Override
	public void onUasChanged(final UASItem uas) {
		this.stickWidget.onUasChanged(uas);
		post(new Runnable() {
        	@SuppressLint("ClickableViewAccessibility")
			@Override
    		public void run() {
        		if (GimbalBarWidget.this.uas != null) GimbalBarWidget.this.uas.removeOwnerListener(GimbalBarWidget.this);
        		GimbalBarWidget.super.onUasChanged(uas);
				if (uas != null && uas.hasZoom()) {
					zoomLayout.setVisibility(View.VISIBLE);
					ScrollView controlArrow = findViewById(PluginResources.ViewIds.gimbal_button_layout);
					// scrollPosition is static, with -1 meaning unset. The first time, the scroll
					// view's bottom is used; after that, the offset saved in onDetachedFromWindow
					// is restored, so the scroll offset carries over to the next attach and to
					// other instances.
					if (scrollPosition < 0) scrollPosition = controlArrow.getBottom();
					controlArrow.scrollTo(0, scrollPosition);
					if (zoomMode == null) zoomMode = uas.getZoomMode();
				}
				if (uas != null) {
					// The stored mode is looked up with CAMERA's name as the default. fromLabel
					// returns null for an unrecognised string, so anything unreadable also falls
					// back to CAMERA; "steer" matches STEER because labels are compared ignoring
					// case.
					String gimbalMode_s = UASItem.getPreference(uas, uas.getGimbalModeSetting(), "value.gimbalbar.mode", GimbalMode2.CAMERA.name());
					gimbalMode = GimbalMode2.fromLabel(gimbalMode_s);
					if (gimbalMode == null) {
						gimbalMode = GimbalMode2.CAMERA;
					}
				} else {
					gimbalMode = GimbalMode2.CAMERA;
				}

                // CAMERA takes its ranges from the item, so pitch limits of -90 and 30 give a bar
                // max of 120. STEER uses a fixed -100..100 range and centres the bar at progress
                // 100, matching endPitchSeek and endYawSeek.
                switch (gimbalMode) {
					case CAMERA:
						if (uas == null || !uas.isPitchSupported()) {
                            pitchValue = 0f;

                            pitchSeekBar.setEnabled(false);
                            pitchSeekBar.setVisibility(View.GONE);
						} else {
                            pitchValue = (float) uas.getGimbalPitch();
                            pitchMin = uas.getPitchMin();
                            pitchMax = uas.getPitchMax();

                            pitchSeekBar.setMax(Math.round(pitchMax - pitchMin));

                            pitchSeekBar.setEnabled(true);
                            pitchSeekBar.setVisibility(View.VISIBLE);
						}

						if (uas == null || !uas.isYawSupported()) {
                            yawValue = 0f;

                            yawSeekBar.setEnabled(false);
                            yawSeekBar.setVisibility(View.GONE);
						} else {
                            yawValue = (float) (uas.getVehicleYaw() - uas.getReferenceYaw());
                            yawMin = uas.getYawMin();
                            yawMax = uas.getYawMax();

							yawSeekBar.setMax(Math.round(yawMax - yawMin));

                            yawSeekBar.setEnabled(true);
                            yawSeekBar.setVisibility(View.VISIBLE);
						}
						break;
					case STEER:
                        pitchValue = 0f;
                        pitchMin = -100f;
                        pitchMax = 100f;
                        pitchSeekBar.setMax(Math.round(pitchMax - pitchMin));
                        pitchSeekBar.setProgress(Math.round(pitchValue - pitchMin));

						if (uas == null || !uas.isPitchSupported()) {
							pitchSeekBar.setEnabled(false);
							pitchSeekBar.setVisibility(View.GONE);
						} else {
							pitchSeekBar.setEnabled(true);
							pitchSeekBar.setVisibility(View.VISIBLE);
						}

                        yawValue = 0f;
                        yawMin = -100f;
                        yawMax = 100f;
                        yawSeekBar.setMax(Math.round(yawMax - yawMin));
                        yawSeekBar.setProgress(Math.round(yawValue - yawMin));

						if (uas == null || !uas.isYawSupported()) {
							yawSeekBar.setEnabled(false);
							yawSeekBar.setVisibility(View.GONE);
						} else {
							yawSeekBar.setEnabled(true);
                            yawSeekBar.setVisibility(View.VISIBLE);
						}
						break;
					default:
						logError("Unknown gimbalbar mode: " + gimbalMode.label);
						pitchSeekBar.setEnabled(false);
                        yawSeekBar.setEnabled(false);
						break;
				}

				// With the gimbal stick preference on, the whole pitch layout is removed when the
				// item asks for it, not just the seekbar.
				if (uas != null && UiPrefManager.useGimbalStick && uas.isPitchLayoutHidden()) {
					pitchLayout.setVisibility(View.GONE);
				}

				// In continuous input mode, holding land or macro drives the focus speed at -1 or
				// +1 and releasing sends 0. The listeners return false, so the click listeners
				// (land, runMacro) still fire on release. They capture the uas parameter rather
				// than the field.
				if (uas != null && uas.getInputMode() == InputMode.CONTINUOUS) {
					landButton.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								uas.setFocusSpeed(-1.0f);
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								uas.setFocusSpeed(0.0f);
							}
							if (hideTimer != null) {
								// If the timer is running, reset it. If not, dont.
								startHideTimer();
							}
							return false;
						}
					});
					macroButton.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								uas.setFocusSpeed(1.0f);
							} else if (e.getAction() == MotionEvent.ACTION_UP) {
								uas.setFocusSpeed(0.0f);
							}
							if (hideTimer != null) {
								// If the timer is running, reset it. If not, dont.
								startHideTimer();
							}
							return false;
						}
					});
				}
				if (uas != null) {
					// This reassigns zoomMode from the item on every change, replacing any value
					// kept by the hasZoom branch above.
					zoomMode = uas.getZoomMode();
				}
				alignmentButton.setVisibility(isCameraSupported() ? View.VISIBLE : View.GONE);
				// This listener is removed again when the vehicle changes and in onDetachedFromWindow.
				if (uas != null) uas.addOwnerListener(GimbalBarWidget.this);

                // The stick preference has the last word on visibility, overriding the per-axis
                // visibility chosen in the mode switch above.
                if (UiPrefManager.useGimbalStick) {
                    pitchSeekBar.setVisibility(View.GONE);
                    yawSeekBar.setVisibility(View.GONE);
                    stickWidget.setVisibility(View.VISIBLE);
                } else {
					pitchSeekBar.setVisibility(View.VISIBLE);
					yawSeekBar.setVisibility(View.VISIBLE);
                    stickWidget.setVisibility(View.GONE);
                }
    		}		
		});
	}

	@Override
    public void onVideoAttached() {
		super.onVideoAttached();
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		post(new Runnable() {
			@Override
			public void run() {
				if (uas == null) {
					yawSeekBar.setEnabled(false);
                    yawSeekBar.setVisibility(View.VISIBLE);
					return;
				} else {
					if (uas == null) {
						focusButton.setEnabled(false);
						focusButton.setVisibility(View.VISIBLE);
						snapButton.setEnabled(false);
						snapButton.setVisibility(View.VISIBLE);
						pitchSeekBar.setEnabled(false);
						pitchSeekBar.setVisibility(View.VISIBLE);
						return;
					} else {
						if (uas.isFocusSupported()) {
							focusButton.setEnabled(true);
							focusButton.setVisibility(VISIBLE);
						} else {
							focusButton.setVisibility(View.GONE);
						}
						if (uas.isSnapSupported()) {
							snapButton.setEnabled(true);
							snapButton.setVisibility(VISIBLE);
						} else {
							snapButton.setVisibility(View.GONE);
						}
						if (uas.hasZoom()) {
							zoomLayout.setVisibility(View.VISIBLE);
						} else {
							zoomLayout.setVisibility(View.GONE);
						}
					}
					
					// Draw the number of degrees the vehicle and gimbal orientations differ by
					int yawOffset = (int) Math.abs(Vector3D.angleDifference(uas.getVehicleYaw(), uas.getReferenceYaw()));
					// Offsets under 2 are shown as 0, so a truncated 1.7 shows no badge while 5.9
					// shows 5.
					if (yawOffset < 2) {
						yawOffset = 0;
					}
					if (yawOffset != badgeCount) {
						alignmentButton.setBadgeCount(yawOffset);
						badgeCount = yawOffset;
					}
					
					// Resize the layout based on what's shown
					lastAltitude = (int) uas.getGimbalPitch();
					// buttonCount starts at 0, so the first refresh that finds any visible button
					// always triggers a layout.
					int buttonCount_now = countVisibleButtons();
					if (buttonCount != buttonCount_now) {
						buttonCount = buttonCount_now;
						layoutWidget();
					}
				}

				applyModeControls();
				invalidate();
			}
		});
    }

	@Override
	public void onUasCleared() {
		// applyModeControls runs only if the field still holds an item after the superclass call.
		super.onUasCleared();
		if (uas != null) {
			applyModeControls();
		}
	}

	/**
	 * Bound to a long press on the snap button, while snapGimbal is bound to a plain click;
	 * without an item both only log.
	 */
	protected void resetGimbal() {
		if (uas != null) {
			uas.resetGimbal();
		} else {
			logError("Unable to reset gimbal - UAS is null");
		}
	}

	protected void snapGimbal() {
		if (uas != null) {
			uas.snapGimbal();
		} else {
			logError("Unable to snap gimbal - UAS is null");
		}
	}
	
	@Override
    public void onUpdate() {
		refreshIfChanged();
    }
	
	/**
	 * One row of the button column: a full button plus a margin, e.g. 80 + 8 = 88 px for each
	 * count in buttonCount.
	 */
	public int getButtonSize() {
		return UIConstants.uiButtonSizeFull + UIConstants.uiButtonMargin;
	}

	@Override
	public void onStateChanged(boolean isSelected) {
		refreshIfChanged();
	}

	@Override
	public void onRefreshRequested() {
		refresh();
	}
	
	/* ====================== GETTERS AND SETTERS ====================== */
	
	@Override
	public int getGravityHintX() {
		return 20;
	}
	
	@Override
	public int getGravityHintY() {
		return 10;
	}

	@Override
	public int getGradPadBottom() {
		return 0;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// In the layout editor's preview nothing is looked up or wired, so the view fields stay
		// null.
		if (isInEditMode()) {
        	return;
        }

		// Focus Button
		focusButton = findViewById(PluginResources.ViewIds.gimbal_focus_button);
		// A click hides the sub-buttons if either macro or land is showing; otherwise
		// startHideTimer shows them for three seconds. A long click toggles them the same way but
		// starts no timer, so they stay until hidden.
		focusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (macroButton.getVisibility() == VISIBLE || landButton.getVisibility() == VISIBLE) {
					setFocusUiVisibility(GONE);
				} else {
					startHideTimer();
				}
			}
		});
		focusButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (macroButton.getVisibility() == VISIBLE || landButton.getVisibility() == VISIBLE) {
					setFocusUiVisibility(GONE);
				} else {
					setFocusUiVisibility(VISIBLE);
				}

				return true;
			}
		}, true);

		// Macro Button
		macroButton = findViewById(PluginResources.ViewIds.gimbal_macro_button);
		macroButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				runMacro();
			}
		});

		// Land Button
		landButton = findViewById(PluginResources.ViewIds.gimbal_land_button);
		landButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				land();
			}
		});

		autoFocusButton = findViewById(PluginResources.ViewIds.gimbal_auto_focus_button);
		autoFocusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				autoFocus();
			}
		});

		// SNAP Button
		snapButton = findViewById(PluginResources.ViewIds.gimbal_snap_button);
		snapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snapGimbal();
			}
		});
		snapButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				resetGimbal();
				return true;
			}
		}, true);
		
		// Alignment Button
		alignmentButton = (VideoUIButton) findViewById(PluginResources.ViewIds.mavlink_uas_gimbal_alignment_button);
		alignmentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only when the item allows alignment: the gimbal yaw is zeroed first, then the
				// vehicle yaw is realigned to its current heading.
				if (uas.canAlign()) {
					// Reset the gimbal yaw, then realign the vehicle
					uas.setGimbalYaw(0.0);
					uas.alignVehicleYaw(uas.getVehicleYaw());
				}
			}
		});
		alignmentButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				UASToolDropDownReceiver.getInstance().showMessage("Aircraft Gimbal Alignment", 
				"Rotate the vehicle to face the same direction as the camera. When not aligned, an indicator will "
				+ "appear showing the bearing between the vehicle and the camera.");
				return true;
			}
		});

        if (!isInEditMode()) {
            pitchLayout = findViewById(PluginResources.ViewIds.gimbal_pitch_layout);

            // Verti Pitch SeekBar
            pitchSeekBar = findViewById(PluginResources.ViewIds.gimbal_pitch_seekbar);
            pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar v, int mappedValue, boolean fromUser) {
                    // Filtering on fromUser keeps the setProgress calls in syncFromUas,
                    // endPitchSeek and onUasChanged from being sent back to the gimbal.
                    if (!fromUser) return;
                    applyPitchSeek(mappedValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar v) {
                    beginPitchSeek();
                }

                @Override
                public void onStopTrackingTouch(SeekBar v) {
                    endPitchSeek();
                }
            });
        }

        // Horiz Yaw SeekBar
		yawSeekBar = findViewById(PluginResources.ViewIds.gimbal_yaw_seekbar);
		// Kept as a field so that layoutWidget can resize the yaw bar later; sizeYawSeekBar then
		// sets the initial width from the screen.
		yawLayoutParams = (RelativeLayout.LayoutParams) yawSeekBar.getLayoutParams();
		sizeYawSeekBar();
		yawSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar v, int mappedValue, boolean fromUser) {
				if (!fromUser) return;
                applyYawSeek(mappedValue);
			}

			// From OnSeekBarChangeListener
			public void onStartTrackingTouch(SeekBar v) {
				beginYawSeek();
			}

			// From OnSeekBarChangeListener
			public void onStopTrackingTouch(SeekBar v) {
				endYawSeek();
			}
		});
		
		// Zoom Buttons
		zoomLayout = findViewById(PluginResources.ViewIds.gimbal_op_zoom_layout);
		zoomInButton = findViewById(PluginResources.ViewIds.gimbal_op_zoomin_button);
		// In CONTINUOUS mode, pressing zooms in at rate 1 and releasing sends 0. In any other
		// mode, including a null zoomMode, each release takes one zoom step. Returning false
		// leaves the button's normal touch handling in place.
		zoomInButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (uas == null) return false;
				if (zoomMode == ZoomMode.CONTINUOUS) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						uas.setZoomRate(1.0f);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						uas.setZoomRate(0.0f);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (uas.hasZoom()) {
						uas.stepZoomIn();
					}
				}
				return false;
			}
		});
		zoomOutButton = findViewById(PluginResources.ViewIds.gimbal_op_zoomout_button);
		zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (uas == null) return false;
				if (zoomMode == ZoomMode.CONTINUOUS) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						uas.setZoomRate(-1.0f);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						uas.setZoomRate(0.0f);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (uas.hasZoom()) {
						uas.stepZoomOut();
					}
				}
				return false;
			}
		});

		stickWidget = findViewById(PluginResources.ViewIds.gimbalstick_layout);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The scroll offset is saved into the static field so the next onUasChanged can restore
		// it, and the owner listener added in onUasChanged is removed.
		scrollPosition = ((ScrollView) findViewById(PluginResources.ViewIds.gimbal_button_layout)).getScrollY();
		if (uas != null) uas.removeOwnerListener(this);
	}

	/**
	 * Modes supported for the gimbal control module.
	 */
	public enum GimbalMode2 {
		CAMERA("CAMERA"),
		STEER("STEER");

		public final static GimbalMode2[] allValues;
		public final static String[] allNames;
		static {
			allValues = GimbalMode2.values();
			allNames = new String[allValues.length];
			for (int i = 0; i < allValues.length; i++) {
				allNames[i] = allValues[i].name();
			}
		}
		final String label;

		GimbalMode2(String label) {
			this.label = label;
		}

		public static GimbalMode2 fromLabel(String label) {
			if (label == null) return null;
			for (GimbalMode2 mode : GimbalMode2.values()) {
				if (mode.label.equalsIgnoreCase(label) || 
				    mode.name().equals(label)) {
					return mode;
				}
			}
			return null;
		}
	}

	/**
	 * The labels differ from the names in case; in this class only CONTINUOUS is compared, against
	 * the item's getInputMode result.
	 */
	public enum InputMode {
		STEP        ("Step"),

		CONTINUOUS  ("Continuous");

		final String label;

		InputMode(String label) {
			this.label = label;
		}
	}

	/**
	 * fromLabel follows the same rule as GimbalMode2, so "step" or "STEP" both give STEP, and
	 * anything unmatched gives null.
	 */
	public enum ZoomMode {
		/** Holding down the zoom-in button will continually change the gimbal's zoom level. */
		CONTINUOUS		("Continuous"),
		/** Pressing the zoom-in button will change the gimbal's zoom level by a fixed amount. */
		STEP			("Step");

		public final static ZoomMode[] allValues;
		public final static String[] allNames;

		static {
			allValues = ZoomMode.values();
			allNames = new String[allValues.length];
			for (int i = 0; i < allValues.length; i++) allNames[i] = allValues[i].name();
		}

		final String label;

		ZoomMode(String label) {
			this.label = label;
		}

		public static ZoomMode fromLabel(String label) {
			if (label == null) return null;
			for (ZoomMode mode : ZoomMode.values()) {
				if (mode.label.equalsIgnoreCase(label) ||
				    mode.name().equals(label)) {
					return mode;
				}
			}
			return null;
		}
	}
}
