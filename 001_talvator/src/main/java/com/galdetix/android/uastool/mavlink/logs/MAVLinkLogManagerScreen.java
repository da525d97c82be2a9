/*
 * Lists the onboard logs a MAVLink vehicle reports, lets the user select, download or erase them,
 * and writes each downloaded log to a file on external storage. attachTo registers two message
 * listeners on the vehicle's controller context: one fills the list from LOG_ENTRY replies, the
 * other collects LOG_DATA pieces into pendingData. A background poll thread and the data listener
 * both drive requestNextChunk, which first re-requests gaps, then flushes received pieces to disk
 * at their offsets and asks for the next range. Selected logs are downloaded one after another
 * until none stays selected, and hide stops the thread and unregisters the listeners.
 */
package com.galdetix.android.uastool.mavlink.logs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ArduPilotDialect;
import talvator.UASTool.ControllerContext;
import talvator.UASTool.FlightModes;
import talvator.UASTool.LogEntryAdapter;
import talvator.UASTool.MAVLinkUASItem;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_log_data;
import com.galdetix.android.uastool.MAVLink.common.msg_log_entry;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.mavlink.apm.MAVLinkSettingsScreenArduCopter;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

public class MAVLinkLogManagerScreen extends UASToolScreen
{
    protected static String logTag = "MAVLinkLogManagerScreen";

    /**
     * Downloaded logs go under this directory, which openLogFile creates on demand.
     */
    private final String logDirectory = Environment.getExternalStorageDirectory().toString()
            + "/atak/tools/uastool/MavlinkLogs/onboard/";
    /**
     * Vehicle link taken from the selected item in attachTo; it stays null when that item is not a
     * MAVLinkUASItem, and most actions then do nothing or show a failure toast.
     */
    ControllerContext linkThread;

    private ListView listView;

    private LogEntryAdapter logAdapter;
    /**
     * Receives a "Log <id>" name for every accepted LOG_ENTRY.
     */
    private final ArrayList<String> logNames = new ArrayList<>();
    /**
     * Backing list handed to the adapter at construction and re-sorted by id after each new entry.
     */
    private final ArrayList<msg_log_entry> logEntries = new ArrayList<>();
    /**
     * Turns a log's UTC time into the timestamp part of its file name.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    String logFilePath;
    /**
     * Last num_logs value shown, so the count text is rewritten only when it changes.
     */
    private int foundLogCount = 0;
    private TextView numLogsText;
    private ProgressBar progressBar;

    /**
     * Sleep between poll-loop checks, and also the silence after which the loop re-requests data.
     */
    private final int pollIntervalMs = 250;

    /**
     * Upper bound on the bytes asked for in one LOG_DATA request; shorter when less of the log
     * remains.
     */
    private static final int CHUNK_SIZE = 46080;

    /**
     * Orders LOG_DATA pieces by ascending byte offset so gaps can be found and pieces written in
     * order.
     */
    public static Comparator<msg_log_data> OFFSET_COMPARATOR = new Comparator<msg_log_data>() {
        @Override
        public int compare(msg_log_data first, msg_log_data second) {
            return Long.compare(first.ofs, second.ofs);
        }
    };

    /**
     * Orders log entries by ascending log id for display.
     */
    public static Comparator<msg_log_entry> ID_COMPARATOR = new Comparator<msg_log_entry>() {
        @Override
        public int compare(msg_log_entry first, msg_log_entry second) {
            return Long.compare(first.id, second.id);
        }
    };

    /////////// downloading log data  //////////////
    private RandomAccessFile outputFile = null;
    /**
     * End offset of the last piece flushed to disk, so everything before it is written and the
     * next request starts here.
     */
    private long downloadOffset;
    /**
     * End of the range most recently requested; a piece reaching it makes the data listener ask
     * for more.
     */
    private long requestedEnd;
    /**
     * Time of the last data or new request, in milliseconds; the poll loop measures silence from
     * it.
     */
    private long lastMessageTime = 0;
    /**
     * Non-null while a download runs; the download button uses it to refuse a second download.
     */
    private Thread timeoutThread;
    /**
     * Entry of the log being downloaded; its id, size and time drive the requests, the progress
     * and the file name.
     */
    msg_log_entry downloadLog;
    /**
     * LOG_DATA pieces received since the last flush, guarded by this screen's monitor when pieces
     * are added and requests are made.
     */
    ArrayList<msg_log_data> pendingData;

    public MAVLinkLogManagerScreen(Context context, AttributeSet attrs) {
        super(context,attrs);
        logTag =  "MAVLinkLogManagerScreen";
    }

    /**
     * Picks the extension from the link's flight stack type: "bin" for ArduPilotDialect, "ulg" for
     * FlightModes, otherwise, or with no link, "log".
     */
    private void openLogFile() {

        // Check if you're using ArduPilot by checking the dialect of the controller context
        ControllerContext context = this.linkThread;
        String filextension;
        if (context != null) {
            if(context.getFlightStack() instanceof ArduPilotDialect) {
                filextension = "bin";
            } else if (context.getFlightStack() instanceof FlightModes) {
                filextension = "ulg";
            } else {
                filextension = "log";
            }
        } else {
            filextension = "log";
        }

        // time_utc is in seconds, so it is scaled to milliseconds for Date; log id 3 from an
        // ArduPilot stack gives a path ending in log_3_<timestamp>.bin, the same each time for the
        // same entry.
        logFilePath = String.format("%slog_%d_%s.%s", logDirectory, this.downloadLog.id, this.dateFormat.format(new Date(this.downloadLog.time_utc * 1000L)), filextension);

        // Create the directory if it doesn't exist
        File dir = new File(logFilePath);
        // The path's parent is the log directory, created here along with any missing parents.
        Objects.requireNonNull(dir.getParentFile()).mkdirs();

        try {
            // Mode "rw" keeps existing bytes, so reopening after a flush closed the file adds to
            // the same file instead of truncating it.
            this.outputFile = new RandomAccessFile(logFilePath, "rw");
        } catch (IOException e1) {
            e1.printStackTrace();
            this.failDownload("Failed to create log file");
        }
    }

    /**
     * Zeroes the progress bar and closes any open output file; called when a download starts and
     * ends and when the screen hides.
     */
    public void resetDownload() {
        this.progressBar.setProgress(0);
        if (this.outputFile != null) {
            try {
                this.outputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.outputFile = null;
        }
    }

    private void startTimeoutThread() {
        this.timeoutThread = new Thread() {
            @Override
            public void run() {
                try {
                    resetDownload();
                    downloadOffset = 0;
                    requestedEnd = 0;
                    pendingData = new ArrayList<>();
                    // Backdating by 500 ms makes the first loop pass see more than pollIntervalMs
                    // of silence, so the first chunk is requested at once.
                    lastMessageTime = System.currentTimeMillis() - 500;


                    while (timeoutThread != null && !timeoutThread.isInterrupted()) {
                        // Five seconds with no data ends the download; between 250 ms and five
                        // seconds each pass re-requests via requestNextChunk.
                        if ((System.currentTimeMillis() - lastMessageTime) > (5 * 1000)) {
                            Log.d(logTag, "Timeout Downloading Log");
                            UASToolDropDownReceiver.showToast("Timeout Downloading Log");
                            progressBar.setProgress(0);
                            break;
                        } else if ((System.currentTimeMillis() - lastMessageTime) > pollIntervalMs) {
                            Log.d(logTag, "Timeout");
                            requestNextChunk();
                        }
                        Thread.sleep(pollIntervalMs);
                    }
                } catch (InterruptedException ignored) {
                }
                // Runs after any exit from the loop (timeout, interrupt or failDownload), telling
                // the vehicle to stop sending log data; failures are ignored.
                try {
                    linkThread.requestLogEnd();
                    linkThread.requestLogEnd();
                } catch (Exception ignored) {
                }

                // Clearing the field lets the download button start a new download.
                timeoutThread = null;
                Log.d(logTag, "logTimeOutThread finished");
            }
        };
        this.timeoutThread.start();
    }

    /**
     * Clears the list and count, then asks the vehicle for its log list so LOG_ENTRY replies
     * refill it; used on attach and after erasing.
     */
    private void showNoLogs() {
        this.numLogsText.setText("No Logs Found");
        this.foundLogCount = 0;
        this.logAdapter.clear();
        if (this.linkThread != null) {
            try {
                this.linkThread.requestLogList();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Synchronized because both the poll thread and the data listener call it and both read and
     * replace pendingData and the offsets.
     */
    private synchronized void requestNextChunk() {
        try {

            if (this.linkThread != null) {
                // see if there are missing pieces
                msg_log_data part = this.getMissingPart();
                // A gap is re-requested alone; the next range is asked for only when received
                // pieces are contiguous from downloadOffset.
                if (part != null) {
                    this.linkThread.requestLogData(part.id, part.ofs, part.count);
                } else {
                    // Writes the pieces and moves downloadOffset to the end of the last one before
                    // the remaining size is worked out.
                    this.flushPendingData();

                    long remaining = this.downloadLog.size - this.downloadOffset;
                    if (remaining > 0) {
                        // For example, a 100000-byte log flushed up to 92160 has 7840 bytes left,
                        // so 7840 are requested and requestedEnd becomes 100000.
                        long payloadSize = Math.min(remaining, CHUNK_SIZE);
                        this.requestedEnd = this.downloadOffset + payloadSize;
                        this.linkThread.requestLogData(this.downloadLog.id, this.downloadOffset, payloadSize);
                        // Counting a fresh request as activity stops the poll loop from asking
                        // again right away.
                        this.lastMessageTime = System.currentTimeMillis();
                    } else {
                        if (!TextUtils.isEmpty(this.logFilePath)) {
                            UASToolDropDownReceiver.showToast("Log Downloaded to " + this.logFilePath);
                        } else {
                            UASToolDropDownReceiver.showToast("Download Complete");
                        }
                        // Unselecting the finished log lets getSelectedLog return the next
                        // selected one.
                        this.deselectDownloadingLog();
                        // continue with the next selected log, if any

                        this.downloadLog = this.getSelectedLog();
                        if (this.downloadLog != null) {
                            this.downloadOffset = 0;
                            this.requestedEnd = 0;
                            // The poll thread keeps running, and its next pass starts the new log
                            // from offset zero.
                            this.pendingData = new ArrayList<>();
                        } else {
                            // No selected logs remain, so the poll loop is stopped and the file
                            // closed.
                            this.timeoutThread.interrupt();
                            this.resetDownload();
                        }
                    }
                }
            } else {
                UASToolDropDownReceiver.showToast("Failed to request log data");
            }
        } catch (Exception ex) {
            // Exceptions, including the one failDownload throws, are logged here and the download
            // is left to the poll loop.
            Log.e(logTag, "Error", ex);
        }
    }

    /**
     * Finds the adapter row whose id matches the finished log and unselects it; the refresh is
     * posted because this runs off the UI thread.
     */
    private void deselectDownloadingLog() {
        if (this.downloadLog != null) {
            for (int i = 0; i < this.logAdapter.getCount(); i++) {
                msg_log_entry entry = this.logAdapter.getItem(i);
                if (entry.id == this.downloadLog.id) {
                    this.logAdapter.setSelected(i, false);
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            logAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    private void updateProgress(long offset) {
        // Percent of the log covered by this piece's end, such as offset 46080 of a 92160-byte log
        // giving 50.
        final int progress = (int) (((double) offset / this.downloadLog.size) * 100);
        // Skipping unchanged values avoids posting a UI update for each piece.
        if (this.progressBar.getProgress() == progress)
            return;

        this.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Swaps in an empty list first, so pieces added later land in the new list and are not written
     * twice.
     */
    private void flushPendingData() {
        ArrayList<msg_log_data> pending = this.pendingData;
        this.pendingData = new ArrayList<>();
        pending.sort(OFFSET_COMPARATOR);
        Log.d(logTag, "Dumping " + pending.size() + " messages");
        for (msg_log_data msg : pending) {
            this.writeChunk(msg);
            // After sorting, the last piece's end becomes downloadOffset; getMissingPart has
            // already found no gaps, so the written bytes are contiguous.
            this.downloadOffset = msg.ofs + msg.count;
        }

        // The file is closed after each flush and reopened by writeChunk when the next piece
        // arrives.
        if (this.outputFile != null) {
            try {
                this.outputFile.close();
            } catch (IOException e) {
                Log.e(logTag, "Error closing output stream.", e);
            }
            this.outputFile = null;
        }

    }

    private void writeChunk(msg_log_data chunk) {
        if (this.outputFile == null) {
            this.openLogFile();
        }

        try {
            // Create byte array and convert each element to byte
            byte[] b = new byte[chunk.data.length];
            for (int i = 0; i < chunk.data.length; i++) {
                b[i] = (byte) chunk.data[i];
            }

            // Seeking to the piece's own offset places re-requested or reordered pieces at the
            // right spot in the file.
            this.outputFile.seek(chunk.ofs);
            this.outputFile.write(b, 0, chunk.count);
        } catch (IOException e) {
            e.printStackTrace();
            this.failDownload("Failed to write log file");
        }
    }

    /**
     * Tells the user, stops the poll loop and throws so the caller stops writing and requesting.
     */
    private void failDownload(String message) {
        UASToolDropDownReceiver.showToast(message);
        Thread thread = this.timeoutThread;
        if (thread != null) {
            thread.interrupt();
        }
        throw new IllegalStateException(message);
    }


    /**
     * Stops any running download and unregisters the listeners so messages no longer reach this
     * screen.
     */
    @Override
    public void hide() {
        if (this.timeoutThread != null) {
            this.timeoutThread.interrupt();
            this.timeoutThread = null;
        }

        if (this.linkThread != null) {
            this.linkThread.removeMessageListener(this.logEntryListener);
            this.linkThread.removeMessageListener(this.logDataListener);
        }

        this.resetDownload();
    }

    /**
     * Only MAVLinkUASItem selections have a vehicle link; any other item yields null.
     */
    private ControllerContext getMavLinkThread() {
        if (this.selectedItem instanceof MAVLinkUASItem) {
            MAVLinkUASItem apmdItem = (MAVLinkUASItem) this.selectedItem;
            return apmdItem.getVehicle();
        }
        return null;
    }

    @Override
    public void attachTo(final UASItem item, final UASToolFragment parentFragment) {
        super.attachTo(item, parentFragment);
        // With no link, no listeners are registered and the screen only shows an empty list.
        this.linkThread = this.getMavLinkThread();
        if (this.linkThread == null)
            return;

        this.linkThread.addMessageListener(this.logEntryListener);
        this.linkThread.addMessageListener(this.logDataListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.numLogsText = (TextView) this.findViewById(PluginResources.ViewIds.mavlink_logManager_num_logs);

        this.progressBar = (ProgressBar) this.findViewById(PluginResources.ViewIds.mavlink_logManager_progressBar);
        this.progressBar.setProgress(0);

        final Button selectAllButton = (Button) this.findViewById(PluginResources.ViewIds.mavlink_logManager_selectAll);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the button's selected state and applies it to every row, so one button
                // both selects and clears all.
                selectAllButton.setSelected(!selectAllButton.isSelected());
                for (int i = 0; i < logAdapter.getCount(); i++) {
                    logAdapter.setSelected(i, selectAllButton.isSelected());
                }
                logAdapter.notifyDataSetChanged();
            }
        });

        final Button deleteButton = (Button) this.findViewById(PluginResources.ViewIds.mavlink_logManager_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Erasing is confirmed first; on confirm the erase command is sent and the list is
                // cleared and re-requested.
                AlertDialogBuilder builder = new AlertDialogBuilder(selectedItem);
                builder.setTitle("Delete all existing logs stored on the vehicle?");
                builder.setMessage("Please allow ~30 seconds before powering off vehicle");
                builder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (linkThread != null) {
                            try {
                                linkThread.eraseLogs();
                                UASToolDropDownReceiver.showToast("Delete command sent");
                                MAVLinkLogManagerScreen.this.showNoLogs();
                            } catch (Exception ignored) {
                                UASToolDropDownReceiver.showToast("Failed to delete onboard logs");
                            }
                        } else {
                            UASToolDropDownReceiver.showToast("Failed to delete onboard logs");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        Button downloadButton = (Button) this.findViewById(PluginResources.ViewIds.mavlink_logManager_downloadSelected);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running poll thread means a download is active, so a second one is refused.
                if (timeoutThread != null) {
                    UASToolDropDownReceiver.showToast("Download already in progress");
                    return;
                }
                // The first selected row is downloaded first; the others follow as each one
                // finishes.
                downloadLog = MAVLinkLogManagerScreen.this.getSelectedLog();
                if (downloadLog == null) {
                    UASToolDropDownReceiver.showToast("No Selected Log");
                } else {
                    startTimeoutThread();
                }
            }
        });

        Button closeButton = (Button) findViewById(PluginResources.ViewIds.mavlink_logManager_close);
        closeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch back to the ArduCopter settings screen
                LayoutInflater inflater = LayoutInflater.from(context);
                // Replaces this screen with the settings screen inflated from its layout.
                MAVLinkSettingsScreenArduCopter settingsScreen = (MAVLinkSettingsScreenArduCopter) inflater.inflate(PluginResources.Layout.mavlink_apm_settings_layout, null);
                showScreen(settingsScreen);
            }
        });

        this.listView = (ListView) this.findViewById(PluginResources.ViewIds.mavlink_logManager_listView);
        // The adapter shares logEntries, which the entry listener sorts in place.
        this.logAdapter = new LogEntryAdapter(UASToolDropDownReceiver.getInstance().getPluginContext(), this.logEntries);
        this.listView.setAdapter(this.logAdapter);

        // Starts with an empty list and requests the vehicle's log list.
        this.showNoLogs();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Handle LOG_ENTRY messages received from the vehicle
     */
    final ControllerContext.MessageListener logEntryListener = new ControllerContext.MessageListener(msg_log_entry.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_log_entry))
                return;

            final msg_log_entry entry = (msg_log_entry) message;
            // A reply with both id and num_logs zero is skipped and adds no row.
            if (entry.id == 0 && entry.num_logs == 0)
                return; // not an entry. drop.

            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The found-logs count changes only for entries with a nonzero size, but every
                    // accepted entry is still added to the list.
                    if (entry.size != 0) {
                        // update the displayed count when the number of logs changes
                        if (foundLogCount != entry.num_logs) {
                            foundLogCount = entry.num_logs;
                            numLogsText.setText(String.format("Found %d log%s", entry.num_logs, entry.num_logs == 1 ? "" : "s"));
                        }
                    }

                    logNames.add("Log " + entry.id);
                    logAdapter.add(entry);
                    logEntries.sort(ID_COMPARATOR);   //keep our list sorted on ID
                    logAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    final ControllerContext.MessageListener logDataListener = new ControllerContext.MessageListener(msg_log_data.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_log_data)) {
                return;
            }
            msg_log_data data = (msg_log_data) message;
            // Progress and the activity time update before locking, so the poll loop sees data
            // even while a request is being made.
            updateProgress(data.ofs + data.count);
            lastMessageTime = System.currentTimeMillis();

            // Locking the screen pairs this add with requestNextChunk's swap of pendingData.
            synchronized (MAVLinkLogManagerScreen.this) {
                pendingData.add(data);
                // With 0 to 46080 requested, a piece at offset 45990 with count 90 ends at 46080
                // and triggers the next request.
                if (data.ofs + data.count >= requestedEnd) {
                    // requested range received, request the next chunk
                    requestNextChunk();
                }
            }

        }
    };

    /**
     * Finds the first hole between received chunks after sorting them by offset, and returns a
     * synthetic LOG_DATA describing it. A hole between downloadOffset and the first chunk is
     * reported first; a hole after the last chunk is not. Example: chunks at ofs 0 (count 90) and ofs 180 give a part at ofs 90 with count
     * 90.
     */
    private msg_log_data getMissingPart() {
        this.pendingData.sort(OFFSET_COMPARATOR);
        // For example, with downloadOffset at 46080 and the first piece at 46170, the part from
        // 46080 to 46170 is asked for again.
        if (!this.pendingData.isEmpty() && this.pendingData.get(0).ofs > this.downloadOffset) {
            return missingPart(this.downloadOffset, this.pendingData.get(0).ofs, this.downloadLog.id);
        }
        for (int i = 0; i < (this.pendingData.size() - 1); i++) {
            msg_log_data prev = this.pendingData.get(i);
            msg_log_data next = this.pendingData.get(i + 1);
            // Pieces that touch or overlap leave no gap; only a strict gap between one end and the
            // next offset is reported.
            if ((prev.ofs + prev.count) < next.ofs) {
                return missingPart(prev.ofs + prev.count, next.ofs, prev.id);
            }
        }
        return null;
    }

    /**
     * The synthetic LOG_DATA getMissingPart returns for the gap from ofs up to end, logged as it
     * is made.
     */
    private msg_log_data missingPart(long ofs, long end, int id) {
        msg_log_data part = new msg_log_data();
        part.ofs = ofs;
        // Width of the gap in bytes.
        part.count = (short) (end - part.ofs);
        part.id = id;
        Log.d(logTag, "getMissingPart() > " + part);
        return part;
    }

    /**
     * Returns the first selected adapter row in list order, or null when none is selected.
     */
    private msg_log_entry getSelectedLog() {
        for (int i = 0; i < this.logAdapter.getCount(); i++) {
            if (this.logAdapter.isSelected(i)) {
                return this.logAdapter.getItem(i);
            }
        }
        return null;
    }
}
