/*
 * Custom layout that manages DJI fly-zone unlock licenses. It downloads them from the server,
 * pushes them to the aircraft, reads the aircraft's list back, lists each license in a spinner and
 * toggles the selected one on or off. The sync button chains download, push and refresh through
 * callbacks, and the toggle button runs setFlyZoneLicensesEnabled and then refresh; a refresh that
 * returns entries ends by showing the selected license. licenses and zoneAdapter are filled in the
 * same order, so selectedIndex addresses both. View changes are wrapped in DjiUtil.runOnMainThread
 * wherever they happen, including inside SDK callbacks, and each step reports progress into a
 * scrolling text log.
 */
package com.galdetix.android.atakgov5.dji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdetix.android.atakgov5.R;
import com.galdetix.android.atakgov5.util.DjiUtil;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.flysafe.FlyZoneManager;
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo;
import dji.v5.manager.interfaces.IFlyZoneManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class NFZManagerView extends RelativeLayout {

    public static final String SETTINGS_TAG = "GOv5/NFZSettings";

    public Button toggleButton;
    public Spinner zoneSpinner;
    public ArrayAdapter<String> zoneAdapter;
    public ScrollView logScroll;
    public TextView logView;
    /**
     * Licenses as last pulled from the aircraft, with null entries skipped; index i matches
     * spinner entry i.
     */
    public final ArrayList<FlyZoneLicenseInfo> licenses = new ArrayList<>();
    /**
     * Set in onAttachedToWindow; every SDK call below goes through it, so the view must be
     * attached before either button can act.
     */
    public IFlyZoneManager flyZoneManager;
    /**
     * Position in licenses of the zone being shown and toggled. A sync resets it to 0, but a
     * refresh keeps it, so after a toggle the same position is shown again.
     */
    public int selectedIndex = 0;
    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position doubles as the licenses index because both lists are filled
            // together in refreshLicenses.
            selectedIndex = position;
            DjiUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    clearLog();
                    showZoneInfo();
                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public NFZManagerView(Context context) {
        super(context);
    }

    public NFZManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NFZManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        flyZoneManager = FlyZoneManager.getInstance();

        final View syncButton = findViewById(R.id.nfz_sync_button);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DjiUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        clearLog();
                        DownloadLicensesClick();
                    }
                });
            }
        });
        toggleButton = (Button) findViewById(R.id.nfz_toggle_button);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DjiUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        clearLog();
                        ToggleNFZClick();
                    }
                });
            }
        });
        // Stays disabled until showZoneInfo has a license to act on.
        toggleButton.setEnabled(false);

        // Entries use the spinner_item layout, with each label written into its spinner_item_text
        // view.
        zoneAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, R.id.spinner_item_text);
        zoneSpinner = (Spinner) findViewById(R.id.nfz_license_spinner);
        zoneSpinner.setAdapter(zoneAdapter);
        logScroll = (ScrollView) findViewById(R.id.nfz_log_scroll);
        logView = (TextView) findViewById(R.id.nfz_log_text);

        logMessage("Press SYNC to synchronize available licenses to the aircraft");
    }

    public final void logMessage(final String text) {
        appendLog(text, true);
    }

    public final void appendLog(final String text, final boolean newLine) {
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only start a new line when there is already text in the log
                boolean singleLine = !logView.getText().toString().isEmpty() && newLine;
                // For example, logMessage("Downloading license info...") followed by
                // appendLog("done", false) yields the single line "Downloading license
                // info...done".
                String message = (singleLine ? "\n" : "") + text;
                logView.append(message);
                // The scroll runs on a new Timer 10 ms later rather than at once, letting the
                // appended text be laid out before the ScrollView jumps to its bottom.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        logScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 10);
            }
        });
    }

    public final void clearLog() {
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                logView.setText("");
                logView.invalidate();
            }
        });
    }

    public final void setSpinnerEnabled(final boolean enabled) {
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Detaching the listener while disabled keeps the adapter clears and refills from
                // triggering showZoneInfo against a half-built list.
                zoneSpinner.setOnItemSelectedListener(enabled ? itemSelectedListener : null);
                zoneSpinner.setEnabled(enabled);
            }
        });
    }

    public final void setButtonEnabled(final boolean enabled) {
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                toggleButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Rebuilds licenses and the spinner from the aircraft's current list. The button and spinner
     * stay disabled until a non-empty result has been loaded and shown.
     */
    public final void refreshLicenses() {
        setButtonEnabled(false);
        setSpinnerEnabled(false);
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                zoneAdapter.clear();
            }
        });
        licenses.clear();
        logMessage("Refreshing complete licenses from aircraft...");
        flyZoneManager.pullFlyZoneLicensesFromAircraft(new CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>>() {
            @Override
            public void onSuccess(final List<FlyZoneLicenseInfo> zones) {
                appendLog("done", false);
                // A null or empty list leaves licenses empty and keeps the spinner and toggle
                // button disabled.
                if (zones == null || zones.isEmpty()) {
                    logMessage("No zones found");
                } else {
                    DjiUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for (FlyZoneLicenseInfo zone : zones) {
                                // Null entries are skipped for both lists together, so their
                                // indices stay aligned.
                                if (zone != null) {
                                    licenses.add(zone);
                                    zoneAdapter.add(zone.getLicenseId() + ": " + zone.getDescription());
                                }
                            }
                            // Shows the entry at selectedIndex, which must lie inside the newly
                            // loaded list.
                            showZoneInfo();
                            setSpinnerEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                // On failure the pending progress line is finished with "failed", and the error
                // goes both to the log view and to logcat. The controls stay disabled.
                appendLog("failed", false);
                logMessage("\tError: " + DjiUtil.describeError(error));
                Log.e(SETTINGS_TAG, DjiUtil.describeErrorWithPrefix("Failed to pull updated fly zone licenses from craft", error));
            }
        });
    }

    /**
     * Runs the sync: download from the server, then on success push to the aircraft, then on
     * success refresh from the aircraft. A failure at either step ends the chain with the controls
     * left disabled.
     */
    public final void DownloadLicensesClick() {
        setButtonEnabled(false);
        setSpinnerEnabled(false);
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                zoneAdapter.clear();
            }
        });
        // A new sync starts again at the first license.
        selectedIndex = 0;
        logMessage("Downloading license info...");
        flyZoneManager.downloadFlyZoneLicensesFromServer(new CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>>() {
            @Override
            public void onSuccess(List<FlyZoneLicenseInfo> flyZoneLicenseInfos) {
                appendLog("done", false);
                logMessage("Pushing license info to aircraft...");
                flyZoneManager.pushFlyZoneLicensesToAircraft(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        appendLog("done", false);
                        refreshLicenses();
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        appendLog("failed", false);
                        logMessage("\tError: " + DjiUtil.describeError(error));
                        Log.e(SETTINGS_TAG, DjiUtil.describeErrorWithPrefix("Failed to push fly zone licenses to craft", error));
                    }
                });
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                appendLog("failed", false);
                logMessage("\tError: " + DjiUtil.describeError(error));
                Log.e(SETTINGS_TAG, DjiUtil.describeErrorWithPrefix("Failed to download fly zone licenses from server", error));
            }
        });
    }

    /**
     * Flips the enabled state of the license at selectedIndex and, on success, refreshes the list
     * so the shown state matches the aircraft.
     */
    public final void ToggleNFZClick() {
        final FlyZoneLicenseInfo info = licenses.get(selectedIndex);
        if (info == null) {
            logMessage("\nInvalid zone info");
            setButtonEnabled(false);
            return;
        }
        // enable is the opposite of the current state. For an enabled license with id 42, the log
        // reads "Disabling zone 42..." and false is sent.
        boolean enable = !info.isEnabled();
        final int licenseId = info.getLicenseId();
        logMessage((enable ? "En" : "Dis") + "abling zone " + licenseId + "...");
        flyZoneManager.setFlyZoneLicensesEnabled(info, enable, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                appendLog("done", false);
                refreshLicenses();
            }

            @Override
            public void onFailure(@NonNull IDJIError error) {
                appendLog("failed", false);
                logMessage("\tError: " + DjiUtil.describeError(error));
                Log.e(SETTINGS_TAG, DjiUtil.describeErrorWithPrefix("Failed to " + (enable ? "en" : "dis") + "able zone " + licenseId, error));
            }
        });
    }

    /**
     * Writes the selected license's id, state, serial, type, description and validity window to
     * the log. It then enables the toggle button, labelled for the action it would take.
     */
    public final void showZoneInfo() {
        final FlyZoneLicenseInfo zone = licenses.get(selectedIndex);
        if (zone == null) {
            logMessage("\nInvalid zone info");
            setButtonEnabled(false);
            return;
        }
        logMessage("\nFLY ZONE ID " + zone.getLicenseId() + ": " + (zone.isEnabled() ? "EN" : "DIS") + "ABLED");
        logMessage("\tSerial: " + zone.getSN());
        logMessage("\tType: " + zone.getLicenseType());
        logMessage("\tDesc: " + zone.getDescription());
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
        // Timestamps are treated as seconds and converted to milliseconds for Date; a start of
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        logMessage("\tStart: " + df.format(new Date(TimeUnit.SECONDS.toMillis(zone.getStartTimeStamp()))));
        logMessage("\tEnd:   " + df.format(new Date(TimeUnit.SECONDS.toMillis(zone.getEndTimeStamp()))));
        setButtonEnabled(true);
        DjiUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The label names the opposite action, so an enabled zone shows "Disable".
                toggleButton.setText(zone.isEnabled() ? "Disable" : "Enable");
            }
        });
    }
}
