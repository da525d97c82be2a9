/*
 * Shows the receiver's stored toast messages in a list and keeps it current. setLogs builds the
 * ToastLogAdapter and binds it to the list view. While the screen is attached to a window,
 * logListener is registered with UASToolDropDownReceiver and rebuilds the list from getToastLogs()
 * on each update. The delete button empties both the receiver's store and the displayed list.
 * setLogs must run before any update or delete, since it assigns the list, adapter and view those
 * paths use.
 */
package com.galdetix.android.uastool.toastlog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import talvator.UASTool.TimestampedLabel;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class ToastLogScreen extends UASToolScreen {

    private ToastLogAdapter logAdapter;
    private ListView listView;
    private List<TimestampedLabel> logs;

    public ToastLogScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = "ToastLogScreen";
    }
    /**
     * Registered with UASToolDropDownReceiver through addLogUpdateListener; ToastLogVideoWidget
     * implements this same type.
     */
    public interface LogUpdateListener extends UASToolDropDownReceiver.LogUpdateListener {
        void onLogsUpdated();
    }

    LogUpdateListener logListener = new LogUpdateListener() {
        @Override
        public void onLogsUpdated() {
            // post runs the rebuild on the UI thread, where view and adapter changes must happen,
            // whichever thread called onLogsUpdated.
            post(new Runnable() {
                @Override
                public void run() {
                    // Update your logs list
                    UASToolDropDownReceiver.getInstance();
                    // Zeroing the shared counter here and on attach keeps it at 0 while this
                    // screen is registered.
                    UASToolDropDownReceiver.unreadToastCount = 0;
                    logs.clear();
                    // Update your adapter
                    logAdapter.clear();
                    logAdapter.addAll(UASToolDropDownReceiver.getToastLogs());
                    // Update your ListView
                    listView.setAdapter(logAdapter);
                    // Notify adapter of data changes
                    logAdapter.notifyDataSetChanged();
                    // Redraw the screen
                    invalidate();
                    // After the refill, the list scrolls back to its first row.
                    listView.smoothScrollToPosition(0);
                }
            });
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ImageButton deleteButton = this.findViewById(PluginResources.ViewIds.toastlog_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });

        // Register the listener
        UASToolDropDownReceiver.unreadToastCount = 0;
        // This pairs with the removal in onDetachedFromWindow, so updates reach this screen only
        // while it is attached.
        UASToolDropDownReceiver.addLogUpdateListener(logListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister the listener
        UASToolDropDownReceiver.removeLogUpdateListener(logListener);
    }

    public void setLogs(List<TimestampedLabel> l) {
        this.logs = l;
        // The first call creates the adapter over the given list; later calls keep the adapter and
        // replace its contents.
        if (this.logAdapter == null) {
            this.logAdapter = new ToastLogAdapter(context, this.logs);
        } else {
            this.logAdapter.clear();
            this.logAdapter.addAll(logs);
        }

        // Initialize ListView if it's not already initialized
        if (this.listView == null) {
            // The list view is looked up once and cached, so it must already be in this view's
            // layout when setLogs first runs.
            this.listView = this.findViewById(PluginResources.ViewIds.toastlog_listview);
        }

        this.listView.setAdapter(this.logAdapter);
    }


    private void clearLogs() {
        // The receiver's store is cleared first because onLogsUpdated refills from getToastLogs(),
        // which would otherwise bring the deleted entries back.
        UASToolDropDownReceiver.clearToastLogs();
        logs.clear();
        logAdapter.clear();
        logAdapter.addAll(logs);
        listView.setAdapter(logAdapter);
        invalidate();
    }
}
