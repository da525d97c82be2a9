/*
 * Video-screen widget that lists the receiver's stored toast messages and offers delete and close
 * buttons. init loads the current log through setLogs, which creates the ToastLogAdapter over the
 * plugin context and binds it to the list view. While attached to a window, the widget registers
 * logListener with UASToolDropDownReceiver, which rebuilds the list from getToastLogs() on each
 * update; detaching removes the listener again. Delete empties the receiver's store and the list,
 * and close hands the widget's layout id to closeWidget.
 */
package com.galdetix.android.uastool.toastlog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.TimestampedLabel;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.List;

public class ToastLogVideoWidget extends VideoWidget {
    private ToastLogAdapter logAdapter;
    private ListView listView;
    private List<TimestampedLabel> logs;

    public ToastLogVideoWidget(Context context) {
        super(context);
    }
    public ToastLogVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ToastLogVideoWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
    /**
     * Reuses ToastLogScreen's callback type with the same body, and likewise needs setLogs to have
     * run so that logs, logAdapter and listView are set.
     */
    ToastLogScreen.LogUpdateListener logListener = new ToastLogScreen.LogUpdateListener() {
        @Override
        public void onLogsUpdated() {
            // post moves the rebuild onto the UI thread, whichever thread reports the change.
            post(new Runnable() {
                @Override
                public void run() {
                    // Update your logs list
                    UASToolDropDownReceiver.getInstance();
                    UASToolDropDownReceiver.unreadToastCount = 0;
                    logs.clear();
                    // Update your adapter
                    logAdapter.clear();
                    // The adapter is refilled from the receiver's current log rather than from
                    // logs, so it shows the store as it is when the posted task runs.
                    logAdapter.addAll(UASToolDropDownReceiver.getToastLogs());
                    // Update your ListView
                    listView.setAdapter(logAdapter);
                    // Notify adapter of data changes
                    logAdapter.notifyDataSetChanged();
                    // Redraw the widget
                    invalidate();
                    // After each refill, the list returns to its first row.
                    listView.smoothScrollToPosition(0);
                }
            });
        }
    };

    /**
     * Loads the log as it stands at initialisation; later changes arrive through logListener once
     * the widget is attached.
     */
    @Override
    public void init(UASItem uasItem) {
        super.init(uasItem);
        // Initial log data
        setLogs(UASToolDropDownReceiver.getToastLogs());

    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {
        // The full-size layout is the VideoWidget default, with no custom sizing.
        return getDefaultLayoutFull();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ImageButton deleteButton = findViewById(PluginResources.ViewIds.toastlog_delete_button);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLogs();
            }
        });
        // The close button passes this widget's own layout id to closeWidget.
        ImageButton exitBtn = findViewById(PluginResources.ViewIds.toastlog_close_button);
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastLogVideoWidget.this.closeWidget(PluginResources.Layout.toastlog_video_widget_layout);
            }
        });

        // The unread counter is zeroed on attach and the listener is registered;
        // onDetachedFromWindow removes it, so updates stop once the widget leaves the window.
        UASToolDropDownReceiver.unreadToastCount = 0;
        // Register the listener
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
        if (this.logAdapter == null) {
            // Unlike ToastLogScreen, this adapter is built with the receiver's plugin context
            // rather than the view's context.
            this.logAdapter = new ToastLogAdapter(UASToolDropDownReceiver.getInstance().getPluginContext(), this.logs);
        } else {
            this.logAdapter.clear();
            this.logAdapter.addAll(logs);
        }

        // Initialize ListView if it's not already initialized
        if (this.listView == null) {
            // The list view is looked up once and cached, so its id must be present in this
            // widget's layout by the first call.
            this.listView = this.findViewById(PluginResources.ViewIds.toastlog_listview);
        }

        this.listView.setAdapter(this.logAdapter);
    }



    private void clearLogs() {
        // The receiver's store is cleared first so that the next update, which refills from
        // getToastLogs(), does not restore the deleted entries.
        UASToolDropDownReceiver.clearToastLogs();
        logs.clear();
        logAdapter.clear();
        logAdapter.addAll(logs);
        listView.setAdapter(logAdapter);
        invalidate();
    }
}
