/*
 * Runs a compass calibration screen. On attach, it checks the selected item's telemetry link,
 * requests status and starts a background poller that reads MagDataMessage flags once per second
 * and shows them as a percentage. The poller treats calibration as complete when the flags, having
 * risen above zero, fall back to zero; it then calls requestCalibration and stops. UI updates are
 * posted to the map view's Activity, and detaching interrupts the poller and clears statusThread.
 */
package com.galdetix.android.uastool.indago.kestrel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import talvator.UASTool.KestrelTelemetryThread;
import talvator.UASTool.MagDataMessage;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.indago.IndagoUASItem;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class IndagoCompassCalibScreen extends UASToolScreen {

    private Thread statusThread = null;
    private TextView helpText;
    private TextView percentView;

    public IndagoCompassCalibScreen(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    /**
     * Called from the poller thread, so the view update is posted through runOnUiThread of the
     * Activity hosting the map view. The text gets a " %" suffix, for example "35 %".
     */
    private void setPercentText(final String text, final int color) {
        Activity activity = (Activity) UASToolDropDownReceiver.getInstance().getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                percentView.setText(text + " %");
                percentView.setTextColor(color);
            }
        });
    }

    /**
     * Needs selectedItem to be an IndagoUASItem. If its link is null or not connected, a message
     * is shown and no poller starts. A failing requestStatus is only logged, and the poller still
     * starts.
     */
    private void startCalibration() {
        KestrelTelemetryThread kestrelThread = ((IndagoUASItem) selectedItem).kestrelThread;

        if ((kestrelThread != null) && kestrelThread.checkConnection()) {
            try {
                kestrelThread.requestStatus();
            } catch (Exception ex) {
                Log.d(UASToolScreen.TAG, "Could not start mag cal " + ex);
            }
        } else {
            UASToolDropDownReceiver.showMessage("kestrelThread is null");
            return;
        }

        // statusThread is reset to null on detach, so only one poller runs while attached.
        if (statusThread == null) {
            statusThread = new Thread() {
                @Override
                public void run() {
                    while (!isInterrupted()) {
                        // Reads the item's link afresh inside the thread. If it is gone or
                        // disconnected, the message is shown and the loop breaks.
                        KestrelTelemetryThread kestrelThread = ((IndagoUASItem) selectedItem).kestrelThread;
                        if ((kestrelThread != null) && kestrelThread.checkConnection()) {
                            String text;
                            int color = Color.YELLOW;
                            boolean calibrationComplete = false;
                            // maxCalibStatus keeps the highest flag value seen, so zeros read
                            // before calibration begins do not count as completion.
                            short maxCalibStatus = 0;

                            while (!calibrationComplete && !isInterrupted() && kestrelThread.checkConnection()) {
                                MagDataMessage magMsg = kestrelThread.getTelemetry(MagDataMessage.class);
                                if (magMsg != null) {
                                    short calibStatus = magMsg.getFlags();
                                    if (calibStatus > maxCalibStatus) {
                                        maxCalibStatus = calibStatus;
                                    }

                                    text = String.valueOf(calibStatus);
                                    // Example: flags 0, 0, 35, 70, 0 display 0 %, 0 %, 35 %, 70 %
                                    // in yellow, then 100 % in green, because the last 0 follows a
                                    // maximum of 70.
                                    if ((maxCalibStatus > 0) && (calibStatus == 0)) {
                                        text = "100";
                                        color = Color.GREEN;
                                        calibrationComplete = true;
                                    }
                                } else {
                                    // When no message has arrived yet, the display shows "?" and
                                    // polling continues.
                                    text = "?";
                                }

                                setPercentText(text, color);

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception ex) {
                                    Log.d(UASToolScreen.TAG, "TTT Could not sleep!");
                                    // Thread.sleep clears the interrupt flag when it throws, so
                                    // calling interrupt() sets it again and both loops see
                                    // isInterrupted() on their next check.
                                    interrupt();
                                }
                            }

                            try {
                                kestrelThread.requestCalibration();
                            } catch (Exception ex) {
                                Log.d(UASToolScreen.TAG, "Could not stop streaming mag data");
                            }

                            // This ends the outer loop. The inner loop also ends when the
                            // connection is lost or the thread is interrupted.
                            interrupt();
                        } else {
                            UASToolDropDownReceiver.showMessage("KestrelThread is null");
                            break;
                        }
                    }
                }
            };

            statusThread.start();
        } else {
            Log.d(UASToolScreen.TAG, "Status thread NOT null");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        helpText = (TextView) findViewById(PluginResources.ViewIds.indago_help_text);
        percentView = (TextView) findViewById(PluginResources.ViewIds.indago_percent_coverage);

        // Starts polling each time the screen attaches. Paired with onDetachedFromWindow, this
        // gives one poller per attachment.
        startCalibration();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting wakes a sleeping poller and ends both loops. Clearing the field lets the
        // next attach start a fresh poller.
        if (statusThread != null) {
            statusThread.interrupt();
            statusThread = null;
        }
    }
}
