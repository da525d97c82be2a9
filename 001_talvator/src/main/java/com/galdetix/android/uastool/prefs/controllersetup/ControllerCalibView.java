/*
 * Shows live game controller input and walks the user through a step-by-step stick and trigger
 * calibration inside an AlertDialog. Motion and key events that the current ControllerDefinition
 * accepts are copied into fields: the last event, per-axis values, stick and trigger readings and
 * status strings. Each accepted event posts a redraw, and onDraw then draws a frame, a row of 29
 * axis bars, an active-axis bar, two stick rings and the trigger indicators from those fields and
 * the stored ControllerCalibration. Calibration runs on a worker thread that polls lastEvent,
 * advances the CalibrationStep and updates the dialog buttons through posted runnables. The UI
 * side stops or skips steps by setting cancelRequested and then interrupting that thread.
 * setDialog and setController must both run before the first draw and the posted button updates,
 * since those read dialog, controller and config.
 */
package com.galdetix.android.uastool.prefs.controllersetup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import atak.core.aqp;
import atak.core.uk;

import talvator.UASTool.MotionEventUtils;
import talvator.UASTool.UIConstants;
import talvator.UASTool.ControllerDefinition;
import talvator.UASTool.ControllerConfigStore;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens to its own generic motion and key events; both listeners are attached in
 * onAttachedToWindow, and the motion one is removed again in onDetachedFromWindow.
 */
public class ControllerCalibView extends RelativeLayout implements View.OnGenericMotionListener, View.OnKeyListener
{

    public static final String TAG = "ControllerCalibView";

    /**
     * Static, so shared by every instance: it starts at 10, and onDraw replaces it with half the
     * sample text height whenever it lays out, so a view created later starts its ringPaint from
     * the last computed width.
     */
    private static float strokeWidth = 10;

    protected Context context;
    protected Context fragmentContext;
    /**
     * Null until setController runs; onDraw, drawTriggers, setStickUIState and onGenericMotion all
     * dereference it.
     */
    protected ControllerCalibration config;
    /**
     * Private copy of the latest accepted motion event made in recordAxes; the calibration thread
     * reads it to detect movement and sets it to null at start and after a skipped step so earlier
     * input is not recorded.
     */
    protected @Nullable MotionEvent lastEvent;
    /**
     * Set by the calibration thread when it starts and read while drawing the blue target markers;
     * while it is null every target is drawn at zero.
     */
    protected CalibrationStep calibrationState;
    /**
     * The stick ring, target marker and position dot radii are derived together in onDraw from
     * bounds and stay zero until the first layout pass.
     */
    protected float stickRadius;
    protected float markerRadius;
    protected float dotRadius;

    /**
     * Outline paint for the frame, rings and bar borders; onDraw resets its stroke width whenever
     * bounds is recomputed.
     */
    protected final Paint ringPaint = new Paint()
    {
        {
            setColor(Color.WHITE);
            setStyle(Style.STROKE);
            setStrokeWidth(ControllerCalibView.getStrokeWidth());
        }
    };

    /**
     * Target marker colour, also used for axis bars whose axis the controller reports active; it
     * is resolved through the plugin context, so UASToolDropDownReceiver must already have an
     * instance when this view is constructed.
     */
    protected final Paint markerPaint = new Paint()
    {
        {
            setColor(ContextCompat.getColor(UASToolDropDownReceiver.getInstance().getPluginContext(), PluginResources.Color2.lightBlue));
            setStyle(Style.FILL_AND_STROKE);

        }
    };

    /**
     * Thumb colour for axes the controller does not report active.
     */
    protected final Paint idlePaint = new Paint()
    {
        {
            setColor(ContextCompat.getColor(UASToolDropDownReceiver.getInstance().getPluginContext(), PluginResources.Color2.lightGrey));
            setStyle(Style.FILL_AND_STROKE);
        }
    };

    protected final Paint textPaint = new Paint()
    {
        {
            setTextSize(UIConstants.reticleTextHalf);
            setColor(Color.WHITE);
        }
    };
    protected final Paint fillPaint = new Paint()
    {
        {
            setColor(Color.WHITE);
            setStyle(Style.FILL_AND_STROKE);
        }
    };
    /**
     * Drawing frame; all zero means not laid out, which makes the next onDraw compute it together
     * with the radii and stroke width.
     */
    protected final RectF bounds = new RectF(0, 0, 0, 0);
    /**
     * Created in startCalibration but started only from the positive dialog button; a Java Thread
     * can be started once, so a new run needs a fresh one from startCalibration.
     */
    protected Thread calibrationThread;
    /**
     * Raw value of activeAxis from the latest accepted motion event, shown on the labeled bar
     * below the frame.
     */
    protected float activeAxisValue;
    protected float leftTriggerValue = 0f;
    protected float rightTriggerValue = 0f;
    protected float leftStickX = 0f;
    protected float leftStickY = 0f;
    protected float rightStickX = 0f;
    protected float rightStickY = 0f;
    /**
     * Label for that bar: axis name and value while the axis is active, key name and code while a
     * key is down, otherwise empty.
     */
    protected String activeAxisText = "";

    protected String keypadText = "";
    protected String joystickText = "";
    protected String messageText = "";

    /**
     * Shared by the UI thread and the calibration thread: an interrupt with this true ends the
     * run, an interrupt with it false makes the waiting thread skip to the next step; the worker
     * also sets it true itself once all steps are complete.
     */
    protected final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    protected ControllerDefinition controller;
    protected AlertDialog dialog;
    protected boolean showAxisBars = true;
    /**
     * Values of axes 0 to 28 from the previous accepted event, compared in recordAxes to find
     * which axis moved.
     */
    protected final float[] lastAxisValues = new float[29];
    /**
     * Highest-numbered axis that changed by more than 0.05 between the last two accepted events;
     * starts at axis 0.
     */
    protected int activeAxis = 0;
    /**
     * Registered only while attached. Null or empty keys are ignored; any key under the controller
     * config prefix reloads the stored calibration for the current controller and zeroes bounds,
     * so the layout is rebuilt in case the stick type changed.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {

        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences,
                @Nullable String key)
        {
            if (TextUtils.isEmpty(key))
                return;
            if (key.startsWith("uastool.controllerConfig2."))
            {
                config = ControllerConfigStore.getInstance().loadCalibration(controller);
                bounds.set(0, 0, 0, 0);
                refreshView();
            }
        }
    };

    /**
     * Each constructor only keeps the context for string lookups; controller, config, dialog and
     * the fragment context are supplied later through the setters.
     */
    public ControllerCalibView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ControllerCalibView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public ControllerCalibView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Read by ringPaint's initializer, which runs during construction before onDraw has measured
     * any text.
     */
    static float getStrokeWidth()
    {
        return strokeWidth;
    }

    /**
     * Returns the raw value of the axis for the event's first pointer, without the calibration's
     * axis mapping.
     */
    protected static float readAxis(MotionEvent event, int axis)
    {
        return event.getAxisValue(axis);
    }


    /**
     * Built on fragmentContext, so setFragmentContext must have been called first. Reset clears
     * the stored calibration and drops lastEvent so the axis bars go idle; the config this view
     * draws with is reloaded only through preferenceListener.
     */
    protected void showResetDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragmentContext);
        dialog.setMessage("Reset Controller Config");
        dialog.setPositiveButton("Reset", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int i)
            {
                ControllerConfigStore.getInstance().clearCalibration(controller);
                lastEvent = null;
                refreshView();

                di.dismiss();
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int i)
            {
                di.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs calibrationThread to exist, which is why onDetachedFromWindow checks it for null.
     * Nothing happens once the thread has ended or before it starts; otherwise the flag is set
     * before the interrupt so the woken thread leaves its loops instead of skipping a step.
     */
    protected void cancelCalibration()
    {
        if (calibrationThread.isAlive())
        {
            try
            {
                cancelRequested.set(true);
                calibrationThread.interrupt();
            }
            catch (SecurityException exc)
            {
                Log.d(TAG, "Controller cancel calibration exception: " + exc.getLocalizedMessage(), exc);
            }
        }
    }

    /**
     * Draws a track one sixth of the frame width long and two strokes tall, a white tick at the
     * clamped value and the label centred below. For example, x 100 and a 120-wide track give
     * centre 160, and a value of 0.5 puts the tick at 160 + 60 × 0.5 = 190.
     */
    protected void drawLabeledBar(Canvas canvas, float x, float y, float axisVal, String text)
    {
        final RectF sideBorder = new RectF();
        final RectF sideBarIndicator = new RectF();
        axisVal = MotionEventUtils.clampAxis(axisVal);

        sideBorder.set(x, y, x + bounds.width() / 6, y + strokeWidth * 2);
        final float centerX = sideBorder.centerX() + sideBorder.width() / 2 * axisVal;
        sideBarIndicator.set(
                centerX - strokeWidth / 2,
                sideBorder.centerY() - strokeWidth * 2,
                centerX + strokeWidth / 2,
                sideBorder.centerY() + strokeWidth * 2);

        canvas.drawRect(sideBorder, ringPaint);
        canvas.drawRect(sideBarIndicator, fillPaint);

        final Rect textBounds = new Rect();
        // Label: Trigger (1)
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        final int leftTriggerTextHeight = textBounds.height();
        final int leftTriggerTextWidth = textBounds.width();
        canvas.drawText(text, (sideBorder.centerX() - leftTriggerTextWidth / 2f), sideBorder.bottom + leftTriggerTextHeight + strokeWidth, textPaint);
    }

    /**
     * Positions are scaled by stickRadius from the ring centre, so a clamped value of 1 reaches
     * the ring edge. For example, centre x 400 with radius 66.7 and stickDirX -0.5 places the
     * white dot at 366.7; the blue marker is placed the same way from the step's target.
     */
    protected void drawStickIndicator(Canvas canvas,
                                      float centerX,
                                      float centerY,
                                      float stickDirX,
                                      float stickDirY,
                                      float stickTargetX,
                                      float stickTargetY,
                                      final String horizontalText,
                                      final String verticalText)
    {
        stickDirX = MotionEventUtils.clampAxis(stickDirX);
        stickDirY = MotionEventUtils.clampAxis(stickDirY);
        stickTargetX = MotionEventUtils.clampAxis(stickTargetX);
        stickTargetY = MotionEventUtils.clampAxis(stickTargetY);

        final float dotX = centerX + (stickDirX * stickRadius);
        final float dotY = centerY + (stickDirY * stickRadius);
        canvas.drawCircle(centerX, centerY, stickRadius, ringPaint);
        canvas.drawCircle(dotX, dotY, dotRadius, fillPaint);

        final float targetX = centerX + (stickTargetX * stickRadius);
        final float targetY = centerY + (stickTargetY * stickRadius);
        canvas.drawCircle(targetX, targetY, markerRadius, markerPaint);

        final Rect textBounds = new Rect();
        // Label: Axis 0 (0.5)
        if (!TextUtils.isEmpty(horizontalText))
        {
            textPaint.getTextBounds(horizontalText, 0, horizontalText.length(), textBounds);
            final int rightStickTextHeight = textBounds.height();
            final int rightStickTextWidth = textBounds.width();
            canvas.drawText(horizontalText,
                    (centerX - rightStickTextWidth / 2f),
                    (centerY + stickRadius + rightStickTextHeight + 10),
                    textPaint);
        }
        if (!TextUtils.isEmpty(verticalText))
        {
            // Label: Axis 1 (0.5)
            textPaint.getTextBounds(verticalText, 0, verticalText.length(), textBounds);
            // The vertical label is rotated -90 degrees around a point right of the ring and the
            // canvas is turned back afterwards so later drawing stays upright; adding half the
            // text width to y centres the rotated text on the ring's centre line.
            final float textX = centerX + stickRadius + textBounds.height() + 10;
            final float textY = centerY + textBounds.width() / 2f;
            canvas.rotate(-90, textX, textY);
            canvas.drawText(verticalText,
                    textX,
                    textY,
                    textPaint);
            canvas.rotate(90, textX, textY);
        }
    }

    /**
     * Track length is one sixth of the frame height, matching the offset drawTriggers subtracts to
     * centre it. The tall white bar shows the live value and the shorter blue marker the target,
     * each at track centre plus half the length times the clamped value, so a 66.7-long track at x
     * 300 puts a value of -1 at 300.
     */
    protected void drawHorizontalTrigger(Canvas canvas,
                                         float x,
                                         float y,
                                         float triggerDirX,
                                         float triggerTargetX,
                                         final String text)
    {
        triggerDirX = MotionEventUtils.clampAxis(triggerDirX);
        triggerTargetX = MotionEventUtils.clampAxis(triggerTargetX);

        final RectF outline = new RectF();
        final RectF bar = new RectF();
        final RectF marker = new RectF();

        outline.set(x, y, x + bounds.height() / 6, y + strokeWidth);
        final float newPosX = outline.centerX() + (outline.width() / 2) * triggerDirX;
        canvas.drawRect(outline, ringPaint);

        bar.set(newPosX - strokeWidth / 2, outline.top - strokeWidth * 2, newPosX + strokeWidth / 2, outline.bottom + strokeWidth * 2);
        canvas.drawRect(bar, fillPaint);

        final float targetX = outline.centerX() + (outline.width() / 2) * triggerTargetX;
        marker.set(targetX - strokeWidth / 2, outline.top - strokeWidth, targetX + strokeWidth / 2, outline.bottom + strokeWidth);
        canvas.drawRect(marker, markerPaint);

        final Rect textBounds = new Rect();
        // Label: Axis 0 (0.5)
        if (!TextUtils.isEmpty(text))
        {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            final int stickTextHeight = textBounds.height();
            final int stickTextWidth = textBounds.width();
            canvas.drawText(text,
                    (outline.centerX() - stickTextWidth / 2f),
                    outline.bottom + stickTextHeight + strokeWidth * 2,
                    textPaint);
        }
    }


    /**
     * Trigger targets come from the step 9 and step 11 values of a running calibration and stay
     * zero without one. TopStick draws both triggers as one ring left of the frame, the right
     * trigger moving the dot horizontally and the left one vertically; the bar types draw a bar
     * only for a trigger whose axis is non-negative.
     */
    @SuppressLint("DefaultLocale")
    protected void drawTriggers(Canvas canvas)
    {
        float stickTargetX = 0;
        float stickTargetY = 0;

        if(calibrationState != null)
        {
            stickTargetX = calibrationState.getStep9Value();
            stickTargetY = calibrationState.getStep11Value();
        }

        // Each label is the mapped axis name followed by the current value to two decimals.
        final String leftTriggerText = String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.leftTrigger.axis), leftTriggerValue);
        final String rightTriggerText = String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.rightTrigger.axis), rightTriggerValue);

        if (config.stickType == ControllerCalibration.StickType.TopStick)
        {
            drawStickIndicator(canvas,
                    bounds.left / 2,
                    bounds.top + stickRadius,
                    rightTriggerValue,
                    leftTriggerValue,
                    stickTargetY,
                    stickTargetX,
                    rightTriggerText,
                    leftTriggerText);

        }
        else
        {
            final float left = bounds.left / 2;
            final float top = bounds.top;
            // The second trigger sits bounds.left / 2 to the right of the frame's right edge, as
            // far out as the first sits left of the frame.
            final float right = left + bounds.right;

            if (config.stickType == ControllerCalibration.StickType.HorizontalTrigger)
            {
                // Half the horizontal track length (height / 6), so each track ends up centred on
                // left and right.
                final float offset = bounds.height() / 12;

                if (config.leftTrigger.axis >= 0)
                {
                    drawHorizontalTrigger(canvas, left - offset, top, leftTriggerValue, stickTargetX, leftTriggerText);
                }
                if (config.rightTrigger.axis >= 0)
                {
                    drawHorizontalTrigger(canvas, right - offset, top, rightTriggerValue, stickTargetY, rightTriggerText);
                }
            }
            else if (config.stickType == ControllerCalibration.StickType.VerticalTrigger)
            {
                if (config.leftTrigger.axis >= 0)
                {
                    drawVerticalTrigger(canvas, left - 5, top, leftTriggerValue, stickTargetX, leftTriggerText);
                }
                if (config.rightTrigger.axis >= 0)
                {
                    drawVerticalTrigger(canvas, right - 5, top, rightTriggerValue, stickTargetY, rightTriggerText);
                }
            }
        }

    }

    /**
     * Vertical counterpart with a one-stroke-wide track one sixth of the frame height tall;
     * positive values move up because the offset is subtracted. For example, a 66.7-tall track at
     * y 100 has centre 133.35, so a value of 1 draws the bar at y 100; the label is centred on x
     * below the track.
     */
    protected void drawVerticalTrigger(Canvas canvas,
                                       float x,
                                       float y,
                                       float triggerDirY,
                                       float triggerTargetY,
                                       final String text)
    {
        triggerDirY = MotionEventUtils.clampAxis(triggerDirY);
        triggerTargetY = MotionEventUtils.clampAxis(triggerTargetY);

        final RectF outline = new RectF();
        final RectF bar = new RectF();
        final RectF marker = new RectF();

        outline.set(x, y, x + strokeWidth, y + bounds.height() / 6);
        final float newPosY = outline.centerY() - (outline.height() / 2) * triggerDirY;
        canvas.drawRect(outline, ringPaint);

        bar.set(outline.left - strokeWidth * 2, newPosY - strokeWidth / 2, outline.right + strokeWidth * 2, newPosY + strokeWidth / 2);
        canvas.drawRect(bar, fillPaint);

        final float targetY = outline.centerY() - (outline.height() / 2) * triggerTargetY;
        marker.set(outline.left - strokeWidth, targetY - strokeWidth / 2, outline.right + strokeWidth, targetY + strokeWidth / 2);
        canvas.drawRect(marker, markerPaint);

        final Rect textBounds = new Rect();
        // Label: Axis 0 (0.5)
        if (!TextUtils.isEmpty(text))
        {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            final int stickTextHeight = textBounds.height();
            final int stickTextWidth = textBounds.width();
            canvas.drawText(text,
                    x - (stickTextWidth / 2f),
                    y + outline.height() + stickTextHeight + strokeWidth,
                    textPaint);
        }
    }

    /**
     * Draws one vertical slider for a raw axis of lastEvent, using zero when there is no event.
     * While the controller reports that axis active the thumb is blue and shows its value with one
     * significant digit, rotated; otherwise it is grey. The axis number is always drawn rotated
     * below the track.
     */
    @SuppressLint("DefaultLocale")
    protected void drawAxisBar(Canvas canvas,
                               float x,
                               float y,
                               int axis)
    {

        boolean isAxisActive;

        isAxisActive = controller.isAxisActive(axis, lastEvent);

        final MotionEvent event = lastEvent;
        final float value = MotionEventUtils.clampAxis(event == null ? 0f : MotionEventUtils.getAxisValue(event, axis));


        final RectF outline = new RectF();
        final RectF bar = new RectF();

        outline.set(x + strokeWidth, y, x + strokeWidth * 2, y + bounds.height() / 6);
        final float newPosY = outline.centerY() - (outline.height() / 2) * value;
        canvas.drawRect(outline, ringPaint);

        bar.set(outline.left - strokeWidth, newPosY - strokeWidth / 2, outline.right + strokeWidth, newPosY + strokeWidth / 2);
        canvas.drawRect(bar, isAxisActive ? markerPaint : idlePaint);

        final Rect textBounds = new Rect();

        if (isAxisActive)
        {
            // Label above thumb with value
            final String valueText = String.format("%.1g", value);
            textPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
            final float textX = outline.centerX();
            final float textY = outline.top - strokeWidth * 2;
            canvas.rotate(-90, textX, textY);
            canvas.drawText(valueText,
                    textX,
                    textY + (textBounds.height() / 2f),
                    textPaint);
            canvas.rotate(90, textX, textY);
        }
        // Label below axis with axis number
        final String labelText = String.valueOf(axis);
        textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
        final float textX = outline.centerX();
        final float textY = outline.bottom + textBounds.width() + strokeWidth * 2;
        canvas.rotate(-90, textX, textY);
        canvas.drawText(labelText,
                textX,
                textY + (textBounds.height() / 2f),
                textPaint);
        canvas.rotate(90, textX, textY);
    }

    /**
     * Called from the calibration thread, so the change is posted to the UI thread; dialog must be
     * set and already created by then, since AlertDialog.getButton has no buttons before that.
     * Only the negative (exit) button stays usable.
     */
    protected void setCalibratingButtons()
    {
        post(new Runnable()
        {
            public void run()
            {

                final Button next = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                final Button exit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                next.setEnabled(false);
                cancel.setEnabled(false);
                exit.setEnabled(true);
            }
        });
    }

    /**
     * Turns the positive button into Save, whose listener stores the finished step state's config
     * for this controller and closes the dialog; a listener set on the Button itself replaces the
     * dialog's own click handling.
     */
    protected void setCompletedButtons()
    {
        post(new Runnable()
        {
            public void run()
            {

                final Button next = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                final Button exit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                next.setEnabled(true);
                next.setText(context.getString(PluginResources.StringIds.save));
                next.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (calibrationState != null)
                            ControllerConfigStore.getInstance().saveCalibration(calibrationState.config, controller);
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                });
                cancel.setEnabled(false);
                exit.setEnabled(true);
            }
        });
    }

    /**
     * Checks axes 0 to 28 and returns the one the controller reports active with the largest
     * absolute value, or -1 when none is active. Ties go to the higher axis because of >=, and an
     * active axis at 0 can still win. For example, active axes 1 at -0.8 and 4 at 0.5 give 1. The
     * parameter is an event, not an axis.
     */
    public int findActiveAxis(MotionEvent axis)
    {
        float movedMax = 0;
        int movedMaxIndex = -1;
        for (int ax = 0; ax <= 28; ax++)
        {
            float val = MotionEventUtils.getAxisValue(axis, ax);
            if (controller.isAxisActive(ax, axis) && Math.abs(val) >= Math.abs(movedMax))
            {
                movedMax = val;
                movedMaxIndex = ax;
            }
        }

        return movedMaxIndex;
    }

    /**
     * Only builds the worker and enables the positive button; the thread starts when that button
     * is pressed.
     */
    protected void startCalibration()
    {
        calibrationThread = new Thread()
        {
            @Override
            public void run()
            {
                // Fresh step state from the controller definition; lastEvent is cleared so input
                // from before the start does not count.
                calibrationState = controller.getControllerSetup();
                lastEvent = null;
                setRunningButtons();

                while (!cancelRequested.get())
                {
                    refreshView();

                    if (calibrationState.isComplete())
                    {
                        break;
                    }

                    // Before each step every control must be back near centre: while the largest
                    // active axis exceeds the controller's centre threshold, this loop repeats
                    // every 250 ms with a prompt. For example, with a threshold of 0.2 a stick
                    // resting at 0.35 keeps it looping until the value is 0.2 or less.
                    float threshold = 0;

                    if (lastEvent != null)
                    {

                        int movedMaxIndex = findActiveAxis(lastEvent);
                        threshold = Math.abs(MotionEventUtils.getAxisValue(lastEvent, movedMaxIndex));
                    }
                    if (threshold > controller.getCenterThreshold())
                    {
                        setMessageText("Return to center/zero");
                        try
                        {
                            Thread.sleep(250);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt with the flag false comes from nextCalibrationStep, so
                            // the step is skipped even while the controls are off centre.
                            if (cancelRequested.get())
                            {
                                break;
                            }
                            else
                            {
                                calibrationState.nextStep();
                            }
                        }
                        continue;
                    }
                    // Waits in 1.5 s rounds for a deliberate move: it ends so the pose can be
                    // recorded once the largest active axis exceeds the centre threshold, or ends
                    // without recording on cancel or completion.
                    while (!cancelRequested.get())
                    {
                        refreshView();

                        if (calibrationState.isComplete())
                        {
                            // Completion also sets the cancel flag so the outer loop exits without
                            // recording.
                            cancelRequested.set(true);
                            break;
                        }
                        // If an interrupt arrives while this thread is awake, Java keeps the
                        // interrupt flag set and the next Thread.sleep throws at once, so a skip
                        // or cancel is still seen.
                        try
                        {

                            if (calibrationState.getStepIndex() == 0)
                            {
                                setMessageText("Move all controls to center/zero. Press Next/Skip");
                            }
                            else
                            {
                                setMessageText("Move the controls to the blue marker");
                            }
                            Thread.sleep(1500);
                        }
                        catch (InterruptedException e)
                        {
                            if (cancelRequested.get())
                            {
                                break;
                            }
                            else
                            {
                                // A skip drops lastEvent and repaints, so the next step starts
                                // from no input instead of the previous pose.
                                lastEvent = null;
                                postInvalidate();
                                calibrationState.nextStep();
                                continue;
                            }
                        }
                        if (lastEvent != null)
                        {
                            int motionSum = findActiveAxis(lastEvent);

                            if (Math.abs(MotionEventUtils.getAxisValue(lastEvent, motionSum)) > controller.getCenterThreshold())
                            {
                                break;
                            }
                        }
                    }
                    if (cancelRequested.get())
                        break;
                    // Stores the pose that ended the wait with its dominant axis and advances; the
                    // outer loop then requires a return to centre before the next step begins.
                    calibrationState.recordStep(lastEvent, findActiveAxis(lastEvent));
                    calibrationState.nextStep();
                }
                // This message is set on every exit from the loop; only a complete step state gets
                // the Save button, otherwise only exit stays enabled.
                setMessageText("Calibration Completed Successfully");
                if (calibrationState.isComplete())
                    setCompletedButtons();
                else
                    setCalibratingButtons();
            }
        };

        // Logs any exception that escapes the run, sets the cancel flag and interrupts the worker.
        calibrationThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(@NonNull @aqp Thread thread, @NonNull @aqp Throwable throwable)
            {

                Log.d(TAG, "Controller calibration thread exception: " + throwable.getLocalizedMessage(), throwable);
                try
                {
                    cancelRequested.set(true);
                    thread.interrupt();
                }
                catch (SecurityException exc)
                {
                    Log.d(TAG, "Controller calibration thread exception: " + exc.getLocalizedMessage(), exc);
                }
            }
        });
        setReadyButtons();
    }

    /**
     * Clearing the flag before interrupting tells the waiting worker to skip the current step
     * rather than stop; calibrationThread must already exist.
     */
    protected void nextCalibrationStep()
    {
        try
        {
            cancelRequested.set(false);
            calibrationThread.interrupt();
        }
        catch (SecurityException exc)
        {
            Log.d(TAG, "Controller next calibration exception: " + exc.getLocalizedMessage(), exc);
        }
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. The edit and
     * reset buttons are searched among this view's children and wired only when present;
     * isInEditMode keeps the layout preview away from plugin state.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        setOnKeyListener(this);
        setOnGenericMotionListener(this);
        setWillNotDraw(false);
        UASToolDropDownReceiver.getPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);


        if (!isInEditMode())
        {
            refreshView();
            View editBtn = findViewById(PluginResources.ViewIds.calib_edit_button);
            if (editBtn != null)
            {
                editBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showEditDialog();
                    }
                });
            }
            View cancelBtn = findViewById(PluginResources.ViewIds.calib_reset_button);
            if (cancelBtn != null)
            {
                cancelBtn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showResetDialog();
                    }
                });
            }
        }
    }


    /**
     * Undoes the registrations made on attach and stops a running calibration so the worker does
     * not keep polling a detached view.
     */
    @Override
    @uk(finding = "Null Dereference", rational = "false positive, it is fine to set setOnGenericMotionListener to null, because we want java to remove the listener at runtime")
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        setOnGenericMotionListener(null);
        if (calibrationThread != null)
            cancelCalibration();
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Layout is computed whenever bounds is empty: the frame keeps a one-sixth margin on each
     * side, TopStick moves its left edge right to make room for the trigger ring, and the stroke
     * width becomes half the sample text height. For example, a 1200 × 600 view gives bounds (200,
     * 100, 1000, 500), stickRadius min(133.3, 66.7) = 66.7, marker 13.3 and dot 33.3.
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawColor(ContextCompat.getColor(UASToolDropDownReceiver.getInstance().getPluginContext(), PluginResources.Color2.alpha_dark_gray));

        final Rect firstString = new Rect();
        //get the bounds of the text so that it can be used to align the UI
        textPaint.getTextBounds("-0.45", 0, 5, firstString);
        // The sample text size drives the layout: its height sets stroke width and line spacing,
        // its width the TopStick indent and the gap above the axis bars.
        if (bounds.width() == 0 || bounds.height() == 0)
        {

            final int left = getWidth() / 6;
            final int top = getHeight() / 6;
            final int right = getWidth() - left;
            final int bottom = getHeight() - top;

            if (config.stickType == ControllerCalibration.StickType.TopStick)
            {
                bounds.set(left + (left / 2f) + firstString.width() * 2, top, right + (left / 2f), bottom);
            }
            else
            {
                bounds.set(left, top, right, bottom);
            }

            stickRadius = Math.min(bounds.width() / 6f, bounds.height() / 6f);
            markerRadius = stickRadius / 5f;
            dotRadius = stickRadius / 2f;

            strokeWidth = firstString.height() / 2f;
            ringPaint.setStrokeWidth(strokeWidth);
        }

        float defaultCorner = 15;
        canvas.drawRoundRect(bounds, defaultCorner, defaultCorner, ringPaint);

        // Draw the keypad indicator

        canvas.drawText(keypadText, bounds.left + strokeWidth * 2, bounds.top + strokeWidth * 5, textPaint);

        // Draw the joystick and source indicator

        canvas.drawText(joystickText, bounds.left + strokeWidth * 2, bounds.top + strokeWidth * 6 + firstString.height(), textPaint);

        // Draw the message indicator

        canvas.drawText(messageText, bounds.left + strokeWidth * 2, bounds.top + strokeWidth * 7 + firstString.height() * 2, textPaint);

        // Draw the axis indicators for axes 0 through 28 (axis number is drawn below each indicator)

        if (showAxisBars)
        {
            // 29 bars 3.5 strokes apart; when that is wider than the frame, the gap shrinks to a
            // thirtieth of the frame width but not below one text height. With stroke 10 and an
            // 800-wide frame, 29 × 35 = 1015 > 800, so the gap becomes max(20, 26.7) = 26.7 and
            // the 773-wide row is centred on the frame.
            float axisGap = strokeWidth * 3.5f;
            int range = 29;
            float width = axisGap * range;

            //if the width is larger than the given bounds then need to adjust axisGap for the width to fit within bounds.width()
            if (width > bounds.width())
            {
                axisGap = Math.max(firstString.height(), bounds.width() / 30f);
                width = axisGap * range;
            }

            for (int ax = 0; ax <= 28; ax++)
            {
                drawAxisBar(canvas, bounds.centerX() - width / 2f + ax * axisGap, bounds.top + strokeWidth * 6f + firstString.height() * 3 + firstString.width(), ax);
            }


        }

        // Halfway into the strip below the frame, raised by 10.
        float yPos = getHeight() - (getHeight() - bounds.bottom) / 2f - 10f;
        drawLabeledBar(canvas, bounds.centerX() - (bounds.width() / 12f), yPos, activeAxisValue, activeAxisText);
        drawTriggers(canvas);
        setStickUIState(canvas);
        // Key events go to the focused view, so focus is requested again on every draw to keep
        // onKey receiving controller buttons.
        requestFocus();
    }

    /**
     * Events the controller definition rejects return false so other handlers can take them.
     * Accepted ones update the stored axes, read sticks and triggers through the calibration's
     * axis mappings, rebuild the text and post a redraw; returning true consumes them.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean onGenericMotion(View v, MotionEvent event)
    {
        Log.d(TAG, String.format("%s (%.2f)", MotionEventUtils.describeAxis(activeAxis), readAxis(event, activeAxis)));

        if (controller.matchesMotionEvent(event))
        {
            recordAxes(event);

            final String joystickFoot = event.getDevice().getName();

            leftStickX = config.leftStickX.readValue(event);
            leftStickY = config.leftStickY.readValue(event);
            rightStickX = config.rightStickX.readValue(event);
            rightStickY = config.rightStickY.readValue(event);
            leftTriggerValue = config.leftTrigger.readValue(event);
            rightTriggerValue = config.rightTrigger.readValue(event);


            activeAxisValue = readAxis(event, activeAxis);


            if (controller.isAxisActive(activeAxis, event))
            {
                activeAxisText = String.format("%s (%.2f)", MotionEventUtils.describeAxis(activeAxis), readAxis(event, activeAxis));
            }
            else
            {
                activeAxisText = "";
            }

            joystickText = String.format("Joystick: %s (Type: %d)", joystickFoot, event.getSource());

            refreshView();

            return true;
        }
        return false;
    }

    /**
     * Same pattern for keys: a key down shows its name and code on the labeled bar, any other
     * action clears that label.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        Log.d(TAG, "Keypad: " + event.getDevice().getName() + " (Type: " + event.getSource() + ")");
        if (controller.matchesKeyEvent(event))
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                activeAxisText = String.format("%s (%d)", MotionEventUtils.getKeyName(event.getKeyCode()), event.getKeyCode());
            }
            else
            {
                activeAxisText = "";
            }

            keypadText = "Keypad: " + event.getDevice().getName() + " (Type: " + event.getSource() + ")";

            refreshView();

            return true;
        }
        return false;
    }

    /**
     * Posted to the UI thread; the positive button starts the prepared worker, and neutral (skip)
     * stays off until setRunningButtons enables it.
     */
    protected void setReadyButtons()
    {
        post(new Runnable()
        {
            public void run()
            {

                final Button proceed = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                final Button exit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                proceed.setEnabled(true);
                proceed.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        calibrationThread.start();
                    }
                });
                cancel.setEnabled(false);
                exit.setEnabled(true);
            }
        });
    }


    /**
     * Keeps a copy because the framework may reuse the dispatched event after the handler returns.
     * activeAxis becomes the highest axis that moved more than 0.05 since the previous event; for
     * example, axis 1 going 0.10 to 0.30 and axis 3 going 0.00 to 0.02 selects axis 1. Stored
     * values change only after the comparison pass.
     */
    protected void recordAxes(MotionEvent event)
    {
        lastEvent = MotionEvent.obtain(event);
        for (int ax = 0; ax <= 28; ax++)
        {
            float val = readAxis(event, ax);
            if (Math.abs(lastAxisValues[ax] - val) > .05)
                activeAxis = ax;
        }
        for (int ax = 0; ax <= 28; ax++)
        {
            float val = readAxis(event, ax);
            lastAxisValues[ax] = val;
        }
    }

    /**
     * Posting the invalidate lets the calibration thread and listeners request a redraw from any
     * thread.
     */
    public void refreshView()
    {
        post(new Runnable()
        {
            public void run()
            {
                invalidate();
            }
        });
    }

    /**
     * While running, positive is off, neutral skips the current step and negative exits.
     */
    protected void setRunningButtons()
    {
        post(new Runnable()
        {
            public void run()
            {

                final Button clear = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button cancel = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                final Button exit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                clear.setEnabled(false);
                cancel.setEnabled(true);
                exit.setEnabled(true);
            }
        });
    }

    /**
     * Edits a freshly loaded stored calibration in a ControllerConfigEditor on fragmentContext;
     * Save writes the editor's config for this controller, and any dismissal clears lastEvent and
     * repaints.
     */
    public void showEditDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragmentContext);
        ControllerConfigEditor es = (ControllerConfigEditor) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.controller_config_editor, null);

        es.bind(ControllerConfigStore.getInstance().loadCalibration(controller), fragmentContext);
        dialog.setView(es);

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int i)
            {
                di.dismiss();
            }
        });
        dialog.setPositiveButton("Save", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int i)
            {
                ControllerConfigStore.getInstance().saveCalibration(es.getConfig(), controller);
                if (di != null)
                {
                    di.dismiss();
                }
            }
        });

        final AlertDialog dlg = dialog.create();

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                lastEvent = null;
                refreshView();
            }
        });
        dlg.show();

    }


    /**
     * Loads the stored calibration for the new definition and builds a new worker; the resulting
     * posted button update reads dialog, so setDialog must come first.
     */
    public void setController(ControllerDefinition d)
    {
        controller = d;
        config = ControllerConfigStore.getInstance().loadCalibration(controller);
        startCalibration();
    }

    /**
     * Buttons are wired in the show listener because the dialog has them only from then on.
     * Negative stops calibration and closes; neutral skips a step, and because its listener is set
     * on the Button directly the dialog stays open.
     */
    public void setDialog(AlertDialog d)
    {
        dialog = d;
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                AlertDialog alertDialog = (AlertDialog) dialog;

                Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                buttonNegative.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        cancelCalibration();
                        dialog.dismiss();
                    }
                });

                Button buttonNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                buttonNeutral.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        nextCalibrationStep();
                    }
                });

            }
        });
    }

    /**
     * Context used to build the reset and edit dialogs.
     */
    public void setFragmentContext(Context ctx)
    {
        this.fragmentContext = ctx;
    }

    /**
     * Called from the calibration thread; the text shows on the next posted redraw.
     */
    protected void setMessageText(String text)
    {
        messageText = text;
    }

    /**
     * Targets come from calibration steps 3 and 1 for the left stick's X and Y and steps 5 and 7
     * for the right stick. The rings sit a quarter of the frame width either side of its centre,
     * stickRadius + 50 above the frame's bottom edge (height minus a sixth); an 800-wide frame
     * centred at 600 puts them at x 400 and 800.
     */
    @SuppressLint("DefaultLocale")
    protected void setStickUIState(Canvas canvas)
    {
        float stickTargetX = 0;
        float stickTargetY = 0;
        float stickTargetX2 = 0;
        float stickTargetY2 = 0;

        if(calibrationState != null)
        {
            stickTargetX = calibrationState.getStep3Value();
            stickTargetY = calibrationState.getStep1Value();
            stickTargetX2 = calibrationState.getStep5Value();
            stickTargetY2 = calibrationState.getStep7Value();
        }

        final int left = getHeight() / 6;
        final int bottom = getHeight() - left;

        final float stickOffsetX = bounds.width() / 4f;

        final float leftStickCenterX = bounds.centerX() - (stickOffsetX);

        final float absoluteYPos = bottom - (stickRadius + 50);

        final float rightStickCenterX = bounds.centerX() + (stickOffsetX);
        drawStickIndicator(canvas,
                leftStickCenterX,
                absoluteYPos,
                leftStickX,
                leftStickY,
                stickTargetX,
                stickTargetY,
                String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.leftStickX.axis), leftStickX),
                String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.leftStickY.axis), leftStickY)
        );

        drawStickIndicator(canvas,
                rightStickCenterX,
                absoluteYPos,
                rightStickX,
                rightStickY,
                stickTargetX2,
                stickTargetY2,
                String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.rightStickX.axis), rightStickX),
                String.format("%s (%.2f)", MotionEventUtils.describeAxis(config.rightStickY.axis), rightStickY)
        );
    }

    /**
     * Shows msg as a toast through the drop-down receiver.
     */
    protected void showStatus(String msg)
    {
        UASToolDropDownReceiver.showToast(msg);
    }
}
