/*
 * Floating video widget that lists radio link statistics from MAVLink radio status messages, plus
 * an RSSI row taken from RC channel messages. One message listener is kept on the selected
 * vehicle. It is moved when the selection changes and removed when the view detaches. Incoming
 * messages write into SettingsItem values, and list refreshes are posted to the view's thread. The
 * RC RSSI row joins the list only after a usable value has been seen.
 */
package com.galdetix.android.uastool.mavlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.SettingsAdapter2;
import talvator.UASTool.SettingsItem;
import talvator.UASTool.ViewUtils;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_radio_status;
import com.galdetix.android.uastool.MAVLink.common.msg_rc_channels;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;
import com.galdetix.android.uastool.plugin.PluginResources;

/**
 * shows signal info when we get mavlink messages
 */

public class MAVLinkSignalInfoScreen extends VideoWidget
{
    public static final String TAG = "MavlinkSignalInfoScreen";

    ListView signalListView;
    SettingsAdapter2 signalAdapter;
    /**
     * Items are created in the constructor rather than on attach, so their values survive a detach
     * and re-attach while the adapter is rebuilt.
     */
    SettingsItem localRssi, remoteRssi, rxErrors, errorsCorrected, txBufferFree, localNoise, remoteNoise, rcChannelRssi;

    public MAVLinkSignalInfoScreen(Context c, AttributeSet attrs)
    {
        super(c, attrs);

        localRssi = new SettingsItem("Local RSSI", SettingsItem.ItemType.TEXT);
        remoteRssi = new SettingsItem("Remote RSSI", SettingsItem.ItemType.TEXT);
        rxErrors = new SettingsItem("Rx Errors", SettingsItem.ItemType.TEXT);
        errorsCorrected = new SettingsItem("Errors Corrected", SettingsItem.ItemType.TEXT);
        txBufferFree = new SettingsItem("Tx Buffer Free", SettingsItem.ItemType.TEXT);
        localNoise = new SettingsItem("Local Noise", SettingsItem.ItemType.TEXT);
        remoteNoise = new SettingsItem("Remote Noise", SettingsItem.ItemType.TEXT);
        rcChannelRssi = new SettingsItem("RC_CHANNEL Rssi", SettingsItem.ItemType.TEXT);
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull()
    {
        // The full layout wraps its height around the list.
        return getCustomLayoutFullWrapHeight();
    }

    /**
     * The vehicle that messageListener was added to; selectedItem is already the new item here.
     */
    private ControllerContext listenedThread;

    @Override
    public void onUASItemSelected(UASItem selectedItem) {
        // The listener is removed from the previously listened vehicle before super changes
        // selectedItem.
        if(listenedThread != null)
            listenedThread.removeMessageListener(messageListener);
        super.onUASItemSelected(selectedItem);

        if(isInEditMode())
            return;

        // listen for radio status and RC channel messages
        ControllerContext mavLinkThread = listenedThread = getMavLinkThread();
        // The listener is moved to the selected vehicle on selection and removed again on detach.
        if(mavLinkThread != null)
            mavLinkThread.addMessageListenerWithInit(messageListener, true);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // set up button handlers
        ImageButton closeButton = findViewById(PluginResources.ViewIds.mavlink_rssi_close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view)
            {
                close();
            }
        });

        // A new adapter is made on each attach, and the existing items are added to it again.
        signalListView = findViewById(PluginResources.ViewIds.mavlink_rssi_list_view);
        signalListView.setAdapter(signalAdapter = new SettingsAdapter2());

        (localRssi).summary = "dBm";
        signalAdapter.add(localRssi);

        (remoteRssi).summary = "dBm";
        signalAdapter.add(remoteRssi);

        (rxErrors).summary = " ";
        signalAdapter.add(rxErrors);

        (errorsCorrected).summary = " ";
        signalAdapter.add(errorsCorrected);

        (txBufferFree).summary = "%";
        signalAdapter.add(txBufferFree);

        (localNoise).summary = " ";
        signalAdapter.add(localNoise);

        (remoteNoise).summary = " ";
        signalAdapter.add(remoteNoise);

        (rcChannelRssi).summary = " ";
        // The RC RSSI row is added here only if a value already arrived; otherwise the message
        // listener adds it later.
        if (rcChannelRssi.value != null)
            signalAdapter.add(rcChannelRssi);

        // Sizes the list to its rows so the widget's wrap-height layout shows every row.
        ViewUtils.fitListViewHeight(signalListView);
        signalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Removes the listener from the vehicle of the current selection.
        ControllerContext mavLinkThread = getMavLinkThread();
        if(mavLinkThread == null)
            return;
        mavLinkThread.removeMessageListener(messageListener);
    }

    /**
     * updates the signal items from radio status and RC channel messages
     */
    final ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_radio_status.class, msg_rc_channels.class) {
        @Override
        @SuppressLint("DefaultLocale")
        public <T extends MAVLinkMessage> void onMessage(T message)
        {
            if (message instanceof msg_radio_status) {
                final msg_radio_status status = (msg_radio_status) message;
                updateRadioStatus(status);
            } else if (message instanceof msg_rc_channels) {
                final msg_rc_channels msg = (msg_rc_channels) message;
                // An RSSI of 255 is ignored until some other value has been seen. After that,
                // every RC message updates the row, including 255. For example, 255 first is
                // ignored, then 80 shows "80" and adds the row, and a later 255 shows "255".
                if (msg.rssi != 255 || rcChannelRssi.value != null) {
                    // setItemValue returns false for an unchanged value, so no UI work is posted
                    // then.
                    if (setItemValue(rcChannelRssi, String.format("%d", msg.rssi))) {
                        post(new Runnable() {
                                 @Override
                                 public void run() {
                                     // The check keeps the row from being added twice, even when
                                     // several posts queue up before one runs.
                                     if (signalAdapter.getPosition(rcChannelRssi) < 0) {
                                         signalAdapter.add(rcChannelRssi);
                                     }
                                     signalAdapter.notifyDataSetChanged();
                                 }
                             }
                        );
                    }
                }
            }
        }
    };

    /**
     * Returns true when the value changed. An item with no value yet always counts as changed; an
     * equal string leaves it untouched.
     */
    private boolean setItemValue(SettingsItem item, String value) {
        if (item.value != null && item.value.equals(value)) {
            return false;
        }

        item.value = value;
        return true;
    }

    @SuppressLint("DefaultLocale")
    private void updateRadioStatus(final msg_radio_status status)
    {
        if(status == null)
            return;

        // Item values are written and the adapter is notified inside the posted runnable, on the
        // view's UI thread. The notify call runs even if no value changed.
        post(new Runnable() {
            @Override
            public void run() {
                setItemValue(localRssi, String.valueOf(status.rssi));
                setItemValue(remoteRssi, String.valueOf(status.remrssi));
                setItemValue(rxErrors, String.valueOf(status.rxerrors));
                setItemValue(errorsCorrected, String.valueOf(status.fixed));
                setItemValue(txBufferFree, String.valueOf(status.txbuf));
                setItemValue(localNoise, String.valueOf(status.noise));
                setItemValue(remoteNoise, String.valueOf(status.remnoise));
                signalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null when the selection is not a MAVLink item; callers then skip adding or removing
     * the listener.
     */
    private ControllerContext getMavLinkThread()
    {
        if(selectedItem instanceof MAVLinkUASItem)
            return ((MAVLinkUASItem)selectedItem).getVehicle();
        else
            return null;
    }
}
