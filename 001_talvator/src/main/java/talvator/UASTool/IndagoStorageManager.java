/*
 * Drives mounting of one storage partition on the MAVLink component given by componentId, using
 * entries kept in SecurityKeyStore under the component id, serial number and storage id. The
 * constructor registers a listener and starts a background loop that asks the component for its
 * serial number. The first usable reply records the serial, loads the stored entries and requests
 * partition status with mountRequested set. The next status reply then sends a mount command if
 * the partition is not mounted, and a rejected command removes the entry it used before trying
 * again. The listener and the worker thread share serialNumber, partitionState, mountRequested and
 * workerThread, and dispose unregisters the listener and stops polling.
 */
package talvator.UASTool;

import android.util.Log;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_COMPONENT;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_mavlink_component_serial_number;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_command_packet;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_status_info;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class IndagoStorageManager {
    protected static String TAG = "MavlinkIndagoStorage";

    final private String storageName;
    final private int storageId;

    /**
     * Invoked through the pending action that requestMount installs for the onboard computer
     * component. While it is null, serial replies from that component keep the polling going
     * instead of being recorded.
     */
    public ReadyAction readyAction;
    /**
     * Stays null until a serial number is known, and is reloaded from the key store by every
     * getter.
     */
    private ArrayList<String> storagePaths;

    public interface ReadyAction {
        void invoke();
    }

    public interface MountAction {
        void invoke();
    }

    /**
     * Set by requestMount only for a non-null action; runPendingMount runs it once and then clears
     * it.
     */
    private MountAction pendingMountAction;

    final private int componentId;

    private final ControllerContext connection;
    private Thread workerThread;
    private final short reserved = 0;
    private Long serialNumber = null;
    /**
     * Last state reported by a partition status message; 3 or 5 counts as mounted.
     */
    private int partitionState = 0;
    /**
     * One-shot flag: only the first status reply after setMountRequested(true) can trigger a
     * mount.
     */
    private boolean mountRequested = false;

    public  IndagoStorageManager(ControllerContext btManager, int compId, int sId, String storeName)
    {
        connection = btManager;
        componentId = compId;
        storageName = storeName;
        storageId = sId;
        // The listener is registered before any request goes out, so replies to the storage info
        // request and to the serial polling are not missed.
        btManager.addMessageListenerWithInit(messageListener,true);

        btManager.requestStorageInfo();
        startRetryLoop();
    }

    final ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_partition_status_info.class, msg_mavlink_component_serial_number.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T mavLinkMessage) {
            // Messages from other components are ignored, which lets several managers share one
            // connection.
            if (mavLinkMessage.compid == componentId)
            {
                if (mavLinkMessage instanceof msg_partition_status_info) {
                    msg_partition_status_info mavMsgInfo = (msg_partition_status_info)mavLinkMessage;
                    Log.d(TAG, "Partition Status received: " + mavMsgInfo);
                    partitionState = mavMsgInfo.state;

                    // Returning here skips both the clearing of mountRequested and the check of
                    // the command result for this reply.
                    if (isPartitionMounted()) {
                        Log.d(TAG,"Partition mounted");
                        return;
                    } else {
                        if (mountRequested) {
                            // The onboard computer component gets a mount that carries a pending
                            // action firing readyAction; any other component is mounted without
                            // one, so only status messages report the failure.
                            if (isSecureComponent())
                            {
                                requestMount( new MountAction() {
                                    @Override
                                    public void invoke() {
                                        // fire the ready action once mounted
                                        if (readyAction != null) {
                                            readyAction.invoke();
                                        }
                                    }
                                }, false);
                            }
                            else
                            {
                                mount();
                            }
                        }
                    }

                    // always set this false
                    mountRequested = false;

                    // An accepted command with a non-zero result drops the entry just tried from
                    // the key store. It then mounts again while getStorageCount still reports an
                    // entry; otherwise it runs the pending action or posts the failure text.
                    if (isCommandAccepted(mavMsgInfo)) {
                        if (!isCommandSuccessful(mavMsgInfo)) {
                            // clear the stored password for mounting
                            SecurityKeyStore.getInstance().removeKey(mavMsgInfo.compid, serialNumber, mavMsgInfo.storage_id, getStoragePath());

                            if (getStorageCount() > 0) {
                                // try to mount again
                                mount();
                            } else {
                                // activate pending action on error
                                runPendingMount();
                            }
                        }
                    }

                } else if (mavLinkMessage instanceof msg_mavlink_component_serial_number) {
                    msg_mavlink_component_serial_number mavMsgSerial = (msg_mavlink_component_serial_number)mavLinkMessage;
                    // A zero serial from component 100 is not recorded; polling restarts, but only
                    // if the previous loop has already ended.
                    if ((componentId == 100) && (mavMsgSerial.serial_number == 0))
                    {
                        // poll again for the serial number
                        startRetryLoop();
                        return;
                    }

                    if ((mavMsgSerial.compid == MAV_COMPONENT.MAV_COMP_ID_ONBOARD_COMPUTER) && (readyAction == null))
                    {
                        startRetryLoop();
                        return;
                    }

                    // Only the first serial is kept; later serial replies leave the cached entries
                    // and state untouched.
                    if (serialNumber == null)
                    {
                        serialNumber = mavMsgSerial.serial_number;

                        // value has changed, update the cached data
                        loadStoragePaths();
                        // The status request sent here has its reply handled by the partition
                        // branch above, which performs the actual mount.
                        setMountRequested(true);

                        // if thread exists kill it
                        if (workerThread != null)
                        {
                            // Stops the polling loop once a serial has been recorded.
                            workerThread.interrupt();
                        }
                    }
                }
            }
        }
    };

    /**
     * With false this only refreshes partitionState, because the next status reply will not mount.
     */
    public void setMountRequested(boolean b) {
        mountRequested = b;
        connection.requestMessageFromComponent(componentId, msg_partition_status_info.MAVLINK_MSG_ID_PARTITION_STATUS_INFO);
    }

    private boolean isCommandSuccessful(msg_partition_status_info mavMsgInfo) {
        return (mavMsgInfo.command_result == 0);
    }

    private boolean isPartitionReady() {
        return (partitionState == 2);
    }

    private boolean isSecureComponent() {
        return (componentId == MAV_COMPONENT.MAV_COMP_ID_ONBOARD_COMPUTER);
    }
    private boolean isLegacyComponent() {
        return (componentId == 100);
    }

    private boolean isCommandAccepted(msg_partition_status_info mavMsgInfo) {
        return (mavMsgInfo.command_reply == 1);
    }

    private boolean isPartitionMounted() {
        return ((partitionState == 3) || (partitionState == 5));
    }

    // command components
    public void sendPartitionCommand(int cmd, int storeId, String password, String existingPassword) {
        msg_partition_command_packet msgPackCommand = new msg_partition_command_packet();
        // The existing fixed array lengths are read first so the passphrases copied below keep the
        // same sizes.
        int newLen   = msgPackCommand.new_passphrase.length;
        int oldLen   = msgPackCommand.existing_passphrase.length;

        msgPackCommand.target_system    = connection.getTargetSystemId();
        msgPackCommand.target_component = (short)componentId;
        msgPackCommand.storage_id       = (short)storeId;
        msgPackCommand.partition_cmd    = (short)cmd;

        // Arrays.copyOf pads with zero bytes or truncates to the fixed length, so a 5-byte
        // passphrase in a 16-byte field gets 11 trailing zeros; null strings throw on getBytes.
        msgPackCommand.new_passphrase = Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), newLen);
        msgPackCommand.existing_passphrase = Arrays.copyOf(existingPassword.getBytes(StandardCharsets.UTF_8), oldLen);

        connection.sendMessage(msgPackCommand);
    }

    public void sendPartitionCommandDefault(int cmd, String password, String oldPw) {
        // Always sends storage id 0, whatever storageId this manager was built with.
        sendPartitionCommand(cmd, 0, password, oldPw);
    }

    // ask for status
    public void sendRequestCommand(int compid) {
        msg_command_long msgRequest = new msg_command_long();

        msgRequest.target_system = connection.getTargetSystemId();
        msgRequest.target_component = (short)compid;
        msgRequest.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
        // Asks the component, through a generic request-message command, to send its serial number
        // message.
        msgRequest.param1  = msg_mavlink_component_serial_number.MAVLINK_MSG_ID_MAVLINK_COMPONENT_SERIAL_NUMBER;
        connection.sendMessage(msgRequest);
    }

    /**
     * Polls at most 5 times, 2.5 seconds apart (about 12.5 seconds in all), and stops early when
     * interrupted or when a serial arrives.
     */
    public void startRetryLoop()
    {
        if (workerThread != null)
        {
            // thread already exists, just run with it.
            return;
        }
        // send up to 5 times till we get reply
        workerThread = new Thread(new Runnable() {
            public void run() {
                int count = 5;
                while ((!workerThread.isInterrupted()) && (count > 0)) {
                    sendRequestCommand(componentId);
                    count--;
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException ignored) {
                        break;
                    }
                }
                // Clearing the field at the end lets a later startRetryLoop call create a new
                // loop.
                workerThread = null;
            }
        });
        workerThread.start();
    }

    protected void loadStoragePaths() {
        if (serialNumber != null) {
            storagePaths = SecurityKeyStore.getInstance().getKeyList(componentId, serialNumber, storageId);
        }
    }

    public void mount() {
        // mount without setting any pending action.
        requestMount(null,false);
    }

    public void requestMount(MountAction action, boolean info)
    {
        // set pending mount action
        if (action != null)
        {
            // A null action keeps any earlier pending action, so mount() does not discard one set
            // by a previous requestMount.
            this.pendingMountAction = action;
        }

        if (getStorageCount() > 0) {
            // command 1: mount
            sendPartitionCommandDefault(1, "", getStoragePath());
            if (info) {
                connection.sendStatusInfo("Attempting mount. Please allow ~20 seconds.");
            }
        } else {
            // Not found, run pending action
            runPendingMount();
        }

    }

    public void dispose() {
        connection.removeMessageListener(messageListener);
        pendingMountAction = null;
        storagePaths = null;

        // Interrupting makes the worker's sleep throw, which ends its loop.
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    public String getStoragePath() {
        loadStoragePaths();

        // Returns an empty string when no serial is known yet or no entry is stored.
        if ((storagePaths == null) || (getStorageCount() == 0))
            return "";

        return storagePaths.get(0);
    }

    public int getStorageCount() {
        loadStoragePaths();

        if (storagePaths == null)
            return 0;
        else
            return storagePaths.size();
    }

    public ArrayList<String> getStoragePaths() {
        loadStoragePaths();
        return storagePaths;
    }

    @NonNull
    public String toString() {
        return storageName;
    }

    public Long getSerialNumber() {
        return serialNumber;
    }

    private void runPendingMount() {
        if (pendingMountAction != null) {
            // run and clear the pending action
            pendingMountAction.invoke();
            pendingMountAction = null;
        } else {
            // no pending action, tell the user
            connection.sendStatusInfo("Failed to mount " + storageName + " partition");
            connection.sendStatusInfo("Open Security Manager for options");
        }
    }

}
