/*
 * Runs the MAVLink mission protocol for three item kinds, 0 mission, 1 fence and 2 rally, each
 * held in its own MissionState. A fetch starts in loadMission, which arms a latch and calls
 * startSync; handleCount and handleItem pull items one at a time, ack each finished kind, publish
 * it via onTypeComplete and advance currentType until rally is done. An upload stores the items,
 * sends the count, answers each vehicle request in handleMissionRequest and ends in handleAck,
 * which reports to the pending callback. A single-thread scheduler resends stalled requests and
 * ends stalled uploads, so currentType, retryCount and lastRequest are touched both by incoming
 * messages and by scheduler tasks.
 */
package talvator.UASTool;

import android.util.Log;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_autopilot_version;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_clear_all;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_count;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_current;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_reached;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request_int;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_mission_set_current;
import com.galdetix.android.uastool.MAVLink.enums.MAV_FRAME;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// Vehicle mission operations
public class MissionController {

    protected static final String TAG = "MissionController";
    private static final boolean DEBUG = false;
    /**
     * Used both as the wait before an unanswered request is resent and as the quiet time after
     * which an upload with no further progress is reported finished.
     */
    private static final int RETRY_DELAY_MS = 1000;
    /**
     * Upper bound on how long loadMission blocks waiting for the fetch to release its latch.
     */
    private static final int COMPLETION_TIMEOUT_MS = 10000;

    protected ControllerContext connection;
    /**
     * Kind being fetched; it only moves forward, 0 to 1 to 2, as each kind completes, times out or
     * is skipped for lack of capability.
     */
    private int currentType = 0;
    /**
     * Reset to 0 for every fresh request; retryOrFail resends while it is at most 2, so one
     * request goes out at most four times before its kind is given up.
     */
    private int retryCount = 0;
    /**
     * Index of the last reached item, -1 when none; startSync seeds it from MISSION_CURRENT minus
     * one.
     */
    protected int currentSeq = -1;
    /**
     * Message that retryOrFail resends on timeout; null means no request is outstanding.
     */
    private MAVLinkMessage lastRequest;

    /**
     * Copy-on-write so listeners can be added or removed while a notification loop is iterating
     * over the list.
     */
    private final List<MissionDataListener> missionListeners = new CopyOnWriteArrayList<>();
    private final List<ItemReachedListener> itemReachedListeners = new ArrayList<>();
    private final List<ResultCallback2<Void>> uploadListeners = new CopyOnWriteArrayList<>();
    /**
     * One transfer state per kind index; every access goes through isValidType or currentType, so
     * only indices 0 to 2 are used.
     */
    private final MissionState[] missionStates = new MissionState[] {new MissionState(), new MissionState(), new MissionState(),
            new MissionState()};
    /**
     * Callback for the current upload or clear; handleAck takes it with getAndSet(null), so each
     * callback is answered at most once.
     */
    private final AtomicReference<ResultCallback2<Void>> pendingUploadCallback = new AtomicReference<>();

    /**
     * One worker thread runs both the request timeout and the upload timeout, so their tasks never
     * run at the same time as each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> requestTimeout;
    private ScheduledFuture<?> uploadTimeout;
    /**
     * Set only while loadMission waits; releaseLatch and destroy check for null, so completions
     * outside a load do nothing.
     */
    CountDownLatch latch;
    /**
     * Subscribes to the six mission message classes and routes each to dispatchMessage; it is
     * registered by startSync and startUpload, not by the constructor.
     */
    private final ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_mission_request.class,
            msg_mission_count.class, msg_mission_item_reached.class, msg_mission_ack.class, msg_mission_request_int.class,
            msg_mission_item_int.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T t) {
            dispatchMessage(t);
        }
    };

    public MissionController(ControllerContext connection) {

        this.connection = connection;
    }

    ////////////////////////////////////////////////////////////////
    // HANDLE MESSAGES
    ////////////////////////////////////////////////////////////////

    private void handleMissionRequest(MAVLinkMessage msg) {
        // Serves one item of an upload: seq and kind come from either request form, kinds outside
        // 0 to 2 and seq outside the stored list are dropped, and the stored item is sent in the
        // form the vehicle can read; lastSeq then records the request for handleAck.
        int seq;
        short missionType;
        boolean isRequestInt = msg instanceof msg_mission_request_int;

        if (isRequestInt) {
            seq = ((msg_mission_request_int) msg).seq;
            missionType = ((msg_mission_request_int) msg).mission_type;
        } else {
            seq = ((msg_mission_request) msg).seq;
            missionType = ((msg_mission_request) msg).mission_type;
        }
        if (!isValidType(missionType)) {
            Log.w(TAG, "Ignoring request for mission type " + missionType);
            return;
        }
        // With five stored items only seq 0 to 4 passes; anything else is logged and answered with
        // nothing.
        if (seq < 0 || seq >= missionStates[missionType].receivedItems.size()) {
            Log.w(TAG, "Ignoring request for item #" + seq + " of mission type " + missionType);
            return;
        }
        // Reporting progress also restarts the upload timeout, so each vehicle request keeps the
        // upload alive.
        notifyUploadProgress(seq, missionStates[missionType].receivedItems.size());

        MissionState missionState = missionStates[missionType];
        // The stored object itself is modified and sent, so its header fields keep these values in
        // receivedItems afterwards.
        msg_mission_item_int missionItemInt = missionState.receivedItems.get(seq);

        // Send MISSION_ITEM_INT when it was requested or the autopilot supports it (capability 4 = MISSION_INT)
        if (isRequestInt || connection.hasAutopilotCapability(4L)) {
            missionItemInt.sysid = connection.getSenderSysId();
            missionItemInt.compid = 190;
            missionItemInt.target_system = (short) msg.sysid;
            missionItemInt.target_component = (short) msg.compid;
            missionItemInt.seq = seq;
            missionItemInt.mission_type = missionType;
            // Only the first item is flagged as current.
            missionItemInt.current = (short) ((seq == 0) ? 1 : 0);
            connection.sendMessage(missionItemInt);
        } else {
            // fall back to the legacy MISSION_ITEM message
            msg_mission_item missionItem = new msg_mission_item();
            missionItem.sysid = connection.getSenderSysId();
            missionItem.compid = 190;
            missionItem.target_system = (short) msg.sysid;
            missionItem.target_component = (short) msg.compid;
            missionItem.seq = seq;
            missionItem.mission_type = missionType;

            // The legacy message carries float coordinates, so map the
            // integer-coordinate frames to their float equivalents.
            short frame = missionItemInt.frame;
            // Each integer global frame is mapped to its float counterpart; every other frame is
            // copied unchanged.
            if (frame == MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT_INT) {
                missionItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL_RELATIVE_ALT;
            } else if (frame == MAV_FRAME.MAV_FRAME_GLOBAL_INT) {
                missionItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL;
            } else if (frame == MAV_FRAME.MAV_FRAME_GLOBAL_TERRAIN_ALT_INT) {
                missionItem.frame = MAV_FRAME.MAV_FRAME_GLOBAL_TERRAIN_ALT;
            } else {
                missionItem.frame = missionItemInt.frame;
            }

            missionItem.command = missionItemInt.command;
            missionItem.current = (short) ((seq == 0) ? 1 : 0);
            missionItem.autocontinue = missionItemInt.autocontinue;
            missionItem.param1 = missionItemInt.param1;
            missionItem.param2 = missionItemInt.param2;
            missionItem.param3 = missionItemInt.param3;
            missionItem.param4 = missionItemInt.param4;
            // The integer coordinates are divided by 1e7, so 473977420 becomes roughly 47.39774 as
            // a float.
            missionItem.x = (float) (missionItemInt.x / 1e7);
            missionItem.y = (float) (missionItemInt.y / 1e7);
            missionItem.z = missionItemInt.z;
            connection.sendMessage(missionItem);
        }
        // handleAck reads this to name the item an error refers to and to check that the last item
        // was requested.
        missionState.lastSeq = seq;
    }

    /**
     * Cancels the upload timeout and notifies all upload listeners.
     */
    private void notifyUploadFinished() {
        if (uploadTimeout != null) {
            uploadTimeout.cancel(true);
            uploadTimeout = null;
        }
        // Each listener's exception is caught and logged, so one failing listener does not stop
        // the others from being told.
        for (ResultCallback2<Void> listener : uploadListeners) {
            try {
                listener.onResult(null);
            } catch (Exception e) {
                Log.e(TAG, "Error in onUploadFinished listener", e);
            }
        }
    }

    private void notifyUploadProgress(int current, int total) {
        // Each progress step pushes the upload timeout back by RETRY_DELAY_MS; if no further
        // request or ack arrives within that time, the listeners are told the upload finished.
        scheduleUploadTimeout();
        for (ResultCallback2<Void> listener : uploadListeners) {
            try {
                listener.onStatus(current, total);
            } catch (Exception e) {
                Log.e(TAG, "Error in onUploadProgress listener", e);
            }
        }
    }

    ////////////////////////////////////////////////////////////
    // FETCH MISSION FROM VEHICLE
    ////////////////////////////////////////////////////////////

    private void startSync() {
        // The listener is added before the first request goes out, so the vehicle's count reply
        // can reach handleCount.
        connection.addMessageListener(messageListener);
        currentType = 0;
        requestMissionList(currentType);
        msg_mission_current msgCurrent = connection.getLatestMessage(msg_mission_current.class);
        if (msgCurrent != null) {
            // currentSeq is kept one below the vehicle's reported item, so a reported 3 is stored
            // as 2.
            currentSeq = msgCurrent.seq - 1;
        }
    }

    private void scheduleRequestTimeout(final MAVLinkMessage msg) {
        // At most one request timer is live: the previous one is cancelled, a non-null msg gets a
        // new timer that calls retryOrFail after RETRY_DELAY_MS, and null only cancels, which
        // callers use when a kind is finished.
        lastRequest = msg;
        if (requestTimeout != null && !requestTimeout.isDone()) {
            requestTimeout.cancel(true);
        }
        if (msg != null) {
            requestTimeout = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Cleared before retryOrFail so that its reschedule does not find this running
                    // task and cancel it while it is still executing.
                    requestTimeout = null;
                    retryOrFail();
                }
            }, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        } else {
            requestTimeout = null;
        }
    }

    private void scheduleUploadTimeout() {
        // Replacing the pending timer means only the most recent progress step counts toward the
        // quiet time.
        if (uploadTimeout != null && !uploadTimeout.isDone()) {
            uploadTimeout.cancel(true);
        }
        uploadTimeout = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                notifyUploadFinished();
            }
        }, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    ////////////////////////////////////////////////////////////
    // UPLOAD MISSION TO VEHICLE
    ////////////////////////////////////////////////////////////

    private void sendAck(int type) {
        // Tells the vehicle that the download of this kind was received; handleCount and
        // handleItem send it once the last item, or an empty list, has arrived.
        msg_mission_ack msg = new msg_mission_ack();
        msg.compid = 190;
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        msg.type = 0; // MAV_MISSION_ACCEPTED
        msg.mission_type = (short) type;
        connection.sendMessage(msg);
    }

    private void sendCount(int count, int type) {
        // Progress 0 of count also starts the upload timeout, so if the vehicle never requests an
        // item the listeners are told the upload finished after RETRY_DELAY_MS.
        notifyUploadProgress(0, count);
        msg_mission_count msg = new msg_mission_count();
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        msg.count = count;
        msg.mission_type = (short) type;
        connection.sendMessage(msg);
    }

    private void sendRequestInt(int index, int type) {
        msg_mission_request_int msg = new msg_mission_request_int();
        msg.target_component = connection.getDefaultComponentId();
        msg.target_system = connection.getTargetSystemId();
        msg.mission_type = (short) type;
        // seq is narrowed to short here, so indexes above 32767 would wrap.
        msg.seq = (short) index;
        retryCount = 0;

        // The timer is set before sending, so a reply that triggers the next request replaces this
        // timer instead of being followed by a stale one that overwrites lastRequest.
        scheduleRequestTimeout(msg);
        connection.sendMessage(msg);
    }

    private void startUpload(List<msg_mission_item_int> missionItems, int type, ResultCallback2<Void> callback) {
        // resetState empties both lists first; receivedItems then serves the vehicle's requests,
        // and expectedItems lets handleAck name a rejected item.
        currentSeq = -1;
        resetState(type);
        missionStates[type].receivedItems.addAll(missionItems);
        missionStates[type].expectedItems.addAll(missionItems);
        // The callback is stored before the count is sent so that the vehicle's ack can find it.
        pendingUploadCallback.set(callback);
        // The vehicle's item requests must be heard even when no fetch ran before.
        connection.addMessageListener(messageListener);
        sendCount(missionItems.size(), type);
    }

    private void resetState(int type) {
        // Kinds other than 0 to 2, such as 255, leave every local state untouched.
        if (isValidType(type)) {
            missionStates[type].reset();
        }
    }

    private void dispatchMessage(MAVLinkMessage msg) {

        // Both request forms share one handler; message ids not listed here fall through and are
        // ignored.
        switch (msg.msgid) {
            case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
                handleCount((msg_mission_count) msg);
                break;
            case msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT:
                handleItem((msg_mission_item_int) msg);
                break;
            case msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED:
                handleItemReached((msg_mission_item_reached) msg);
                break;
            case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
            case msg_mission_request_int.MAVLINK_MSG_ID_MISSION_REQUEST_INT:
                handleMissionRequest(msg);
                break;
            case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
                handleAck((msg_mission_ack) msg);
                break;
        }
    }

    private void onTypeComplete(int type) {
        // Stops any retry timer, copies receivedItems into expectedItems, then hands listeners the
        // live receivedItems list rather than a copy.
        scheduleRequestTimeout(null);
        if (isValidType(type)) {
            MissionState ms = missionStates[type];
            setMissionItems(type, ms.receivedItems);
            // notify listeners
            for (MissionDataListener listener : missionListeners) {
                try {
                    listener.onMissionChanged(ms.receivedItems, type);
                } catch (Exception e) {
                    Log.e(TAG, "Error", e);
                }
            }
            // rally points are the last type to be synced
            if (type == 2) {
                releaseLatch();
            }
        }
    }

    private void releaseLatch() {
        if (latch != null) {
            latch.countDown();
        }
    }

    // 0 = mission, 1 = fence, 2 = rally
    private static boolean isValidType(int type) {
        // Only these three indexes map to entries of missionStates.
        return type == 0 || type == 1
                || type == 2;
    }

    private void retryOrFail() {
        // With three retries used, or no request to resend, the kind is published with whatever
        // items arrived and the fetch moves to the next kind; after rally nothing more is
        // requested.
        if (lastRequest != null && retryCount <= 2) {
            scheduleRequestTimeout(lastRequest);
            connection.sendMessage(lastRequest);
            retryCount++;
            Log.i(TAG, "(" + retryCount + ") Message Timeout: retry: " + lastRequest);
        } else {
            Log.e(TAG, "(" + retryCount + ") Message Timeout: failed: " + lastRequest);
            lastRequest = null;
            onTypeComplete(currentType);
            if (currentType + 1 <= 2) {
                currentType++;
                requestMissionList(currentType);
            }
        }
    }

    /**
     * Called upon receipt of a MISSION_ACK message from the vehicle.
     * Reports errors, or if the mission has been accepted by the vehicle,
     * notifies the pending upload callback.
     */
    private void handleAck(msg_mission_ack msg) {

        // Upload listeners are told the upload finished on every ack, before the kind is checked
        // and whatever the result.
        notifyUploadFinished();
        if (!isValidType(msg.mission_type)) {
            Log.w(TAG, "Ignoring ack for mission type " + msg.mission_type);
            return;
        }
        // The callback is taken and cleared even if this ack turns out to be a failure, so a later
        // ack cannot reach it.
        ResultCallback2<Void> listener = pendingUploadCallback.getAndSet(null);
        MissionState missionState = missionStates[msg.mission_type];
        // the list is empty after uploading or clearing an empty mission
        msg_mission_item_int expectedItem = missionState.lastSeq >= 0 && missionState.lastSeq < missionState.expectedItems.size()
                ? missionState.expectedItems.get(missionState.lastSeq) : null;
        String command = expectedItem != null ? NumberParser.getEnumName(com.galdetix.android.uastool.MAVLink.enums.MAV_CMD.class, "MAV_CMD_", expectedItem.command) : null;
        // Falls back to lastSeq when no stored item matches, such as after an empty upload.
        int itemSeq = expectedItem != null ? expectedItem.seq : missionState.lastSeq;

        switch (msg.type) {
            case 1: // MAV_MISSION_ERROR
                connection.sendStatusInfo("Mission upload failed");
                break;
            case 2: // unsupported frame
                String frame = expectedItem != null
                        ? NumberParser.getConstantName(MAV_FRAME.class, "MAV_FRAME_", expectedItem.frame) : null;
                connection.sendStatusInfo("Unsupported frame: " + frame);
                break;
            case 3: // unsupported command
                connection.sendStatusInfo("Unsupported command: " + command);
                break;
            case 4: // no space
                connection.sendStatusInfo("Mission upload failed: No space");
                break;
            case 5: // invalid params
                // itemSeq is shown 1-based, so a failure at lastSeq 2 reads "Item #3".
                connection.sendStatusInfo(String.format("Item #%d (%s) has one or more invalid params", itemSeq + 1, command));
                break;
            case 6: // invalid param 1 ...
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: { // ... invalid param 7
                // Maps the result to a parameter number, so 6 gives param 1 and 12 gives param 7.
                int param = msg.type - 5;
                connection.sendStatusInfo(String.format("Item #%d (%s) invalid at param %d", itemSeq + 1, command, param));
                break;
            }
            case 13: // invalid sequence
                connection.sendStatusInfo("Item #" + itemSeq + " out of sequence");
                break;
            case 14: // denied
                connection.sendStatusInfo("Mission upload denied");
                break;
            case 15: // cancelled
                connection.sendStatusInfo("Mission upload cancelled");
                break;
            case 0: // accepted
                // Success needs the vehicle to have requested the last item (five items and
                // lastSeq 4 gives 5 == 5), or an empty list with lastSeq still 0 from reset, as
                // after clearMissionAsync.
                if ((missionState.lastSeq + 1 == missionState.receivedItems.size()) || (missionState.lastSeq == 0 && missionState.receivedItems.isEmpty())) {
                    if (listener != null) {
                        Log.d(TAG, "Mission uploaded successfully");
                        listener.onResult(null);
                        onTypeComplete(msg.mission_type);
                    }
                    // Without a callback an accepted ack reports nothing and does not release the
                    // latch.
                    return;
                }
                // A count mismatch is treated as a failure and falls through to the failure report
                // below.
                Log.e(TAG, "Expected " + (missionState.lastSeq + 1) + " items. Got " + missionState.receivedItems.size() + ".");
                break;
        }
        // Every non-success ack releases a waiting loadMission and, if a callback was pending,
        // reports the numeric result through it.
        releaseLatch();
        if (listener != null) {
            Log.d(TAG, "Error type: " + msg.type);
            listener.logAndShow("Upload mission failed with result " + msg.type);
        }
    }

    /**
     * Called upon receipt of a MISSION_COUNT message from the vehicle.
     * If the number of items is greater than 0, triggers the
     * retrieval of each item in succession by sending a REQUEST_INT
     * to the vehicle for each item. Otherwise, sends an ACK indicating
     * a successful fetch with 0 items and moves on to the next mission type.
     */
    private void handleCount(msg_mission_count msg) {
        // Counts for a kind other than the one being fetched are ignored, so a stale reply cannot
        // disturb the running fetch.
        if (isValidType(msg.mission_type) && msg.mission_type == currentType) {
            if (msg.count > 0) {
                MissionState missionState = missionStates[currentType];
                // reset clears expectedItems too, so the previous list of this kind is gone until
                // the fetch completes.
                missionState.reset();
                missionState.expectedCount = msg.count;
                sendRequestInt(0, currentType);
            } else {
                // An empty kind is acked, published as empty and skipped at once.
                sendAck(currentType);
                onTypeComplete(currentType);
                if (currentType + 1 <= 2) {
                    currentType++;
                    requestMissionList(currentType);
                }
            }
        }
    }

    private void handleItem(msg_mission_item_int msg) {
        if (isValidType(msg.mission_type)) {
            // Items are stored under currentType; msg.mission_type is only checked for range, not
            // matched against it.
            MissionState missionState = missionStates[currentType];
            msg_mission_item_int lastItem = null;
            if (!missionState.receivedItems.isEmpty()) {
                lastItem = missionState.receivedItems.get(missionState.receivedItems.size() - 1);
            }
            // Only in-range items newer than the last stored one are kept, so with count 3 and seq
            // 0 and 1 stored, a resent seq 1 is dropped and the timer later resends the request.
            if (msg.seq < missionState.expectedCount && (lastItem == null || lastItem.seq < msg.seq)) {
                missionState.receivedItems.add(msg);
                // The last expected item acks and advances to the next kind; any earlier item
                // requests the one after it.
                if (msg.seq >= missionState.expectedCount - 1) {
                    sendAck(currentType);
                    onTypeComplete(currentType);
                    if (currentType + 1 <= 2) {
                        currentType++;
                        requestMissionList(currentType);
                    }
                } else {
                    sendRequestInt(msg.seq + 1, currentType);
                }
            }
        }
    }

    /**
     * Handles a MISSION_ITEM_REACHED message received from the vehicle.
     * Each listener in {@link #itemReachedListeners} will be
     * notified of the change.
     */
    protected void handleItemReached(msg_mission_item_reached msg) {
        Log.d(TAG, "Reached mission item #" + msg.seq);
        // Listeners are called even when the seq repeats the current one.
        if (msg.seq != currentSeq) {
            currentSeq = msg.seq;
        }
        for (ItemReachedListener listener : itemReachedListeners) {
            listener.onItemReached(currentSeq);
        }
    }

    // ------------------------------------------------------------------------
    // PUBLIC API
    // ------------------------------------------------------------------------

    /**
     * Removes a MissionDataListener from the list. No further updates will be sent to the listener.
     */
    public void removeMissionListener(@NonNull MissionDataListener listener) {
        missionListeners.remove(listener);
    }

    /**
     * Removes a listener previously added with {@link #addItemReachedListener(MissionController.ItemReachedListener)}.
     *
     * @param listener The listener to remove
     */
    public void removeItemReachedListener(@NonNull ItemReachedListener listener) {
        itemReachedListeners.remove(listener);
    }

    /**
     * Removal takes effect for the next upload progress or finish notification.
     */
    public void removeUploadListener(@NonNull ResultCallback2<Void> listener) {
        uploadListeners.remove(listener);
    }

    /**
     * Sends a MISSION_REQUEST_LIST (43) message to the vehicle, which
     * prompts a MISSION_COUNT response
     */
    public void requestMissionList(int type) {
        // Capabilities are checked only once an autopilot version message has been seen; without
        // one all three kinds are requested.
        msg_autopilot_version msgAp = connection.getLatestMessage(msg_autopilot_version.class);
        if (msgAp != null) {
            // capabilities: 1 = MISSION_FLOAT, 4 = MISSION_INT, 16384 = MISSION_FENCE, 32768 = MISSION_RALLY
            if (type == 0 && !connection.hasAutopilotCapability(1L)
                    && !connection.hasAutopilotCapability(4L)) {
                // currentType is moved along with the skip so that later count replies match the
                // kind being fetched.
                currentType = 1;
                requestMissionList(1);
                return;
            } else if (type == 1 && !connection.hasAutopilotCapability(16384L)) {
                currentType = 2;
                requestMissionList(2);
                return;
            } else if (type == 2 && !connection.hasAutopilotCapability(32768L)) {
                // Without rally support the fetch ends here: the retry timer stops and a waiting
                // loadMission is released.
                scheduleRequestTimeout(null);
                releaseLatch();
                return;
            }
        }
        // An out-of-range kind, such as 3, ends the fetch rather than sending a request.
        if (!isValidType(type)) {
            releaseLatch();
            return;
        }
        msg_mission_request_list msg = new msg_mission_request_list();
        msg.compid = 190;
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        msg.mission_type = (short) type;
        // Only receivedItems is cleared here; expectedItems keeps the previous list until
        // onTypeComplete replaces it.
        missionStates[type].receivedItems.clear();
        retryCount = 0;
        scheduleRequestTimeout(msg);
        connection.sendMessage(msg);
    }

    /**
     * Resets the current item and sets the mission back to item 0.
     */
    public void restartMission() {
        // Resets the local index before the vehicle is told to jump back to item 0.
        currentSeq = -1;
        sendSetCurrent(0);
    }

    /**
     * Sends a SET_CURRENT message with the given seq.
     */
    public void sendSetCurrent(int seq) {
        msg_mission_set_current msg = new msg_mission_set_current();
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        msg.seq = seq;
        connection.sendMessage(msg);
    }

    public void setMissionItems(int type, List<msg_mission_item_int> items) {
        // Copies the given list into expectedItems; onTypeComplete uses this to publish a finished
        // fetch.
        if (isValidType(type)) {
            missionStates[type].expectedItems.clear();
            missionStates[type].expectedItems.addAll(items);
        }
    }

    /**
     * Starts a mode change and arms the vehicle if it is not armed yet.
     *
     * @param callback - Callback method to inform the other components that
     *                 mode changing has been done
     */
    public void beginModeChange(ResultCallback2<Void> callback) throws IOException {

        connection.startModeChange(callback);

        // Arming is requested only when the vehicle reports it is not armed, after the mode change
        // has been started.
        if (!connection.isArmed()) {
            connection.setArmed(true);
        }
    }

    ///////////////////////////////////////////////////////////////
    // UPLOAD MISSION TO AUTOPILOT
    ///////////////////////////////////////////////////////////////

    public void uploadFence(List<msg_mission_item_int> missionItems, ResultCallback2<Void> callback) {
        // Kind 1 is the fence list.
        startUpload(missionItems, 1, callback);
    }

    public void uploadMission(List<msg_mission_item_int> missionItems, ResultCallback2<Void> callback) {
        // Kind 0 is the mission list.
        startUpload(missionItems, 0, callback);
    }

    public void uploadRally(List<msg_mission_item_int> missionItems, ResultCallback2<Void> callback) {
        // Kind 2 is the rally list.
        startUpload(missionItems, 2, callback);
    }

    /**
     * Add a listener for mission data updates.
     *
     * @param listener Listener to receive mission data updates.
     */
    public void addMissionListener(@NonNull MissionDataListener listener) {
        missionListeners.add(listener);
        // A new listener is sent the current lists of all three kinds at once, so it does not wait
        // for the next fetch.
        for (int i = 0; i <= 2; i++) {
            listener.onMissionChanged(missionStates[i].receivedItems, i);
        }
    }

    /**
     * Adds a listener that will be notified when a mission item is reached by the vehicle.
     * See {@link ItemReachedListener#onItemReached(int)}
     *
     * @param listener The listener to add
     */
    public void addItemReachedListener(@NonNull ItemReachedListener listener) {
        itemReachedListeners.add(listener);
    }

    /**
     * Adds a listener that will be notified when a mission is finished uploading
     * to the connected vehicle.

     * @param listener the listener to be added
     */
    public void addUploadListener(@NonNull ResultCallback2<Void> listener) {
        uploadListeners.add(listener);
    }

    /**
     * Asks the vehicle to clear all mission types (mission_type 255)
     * and resets the local state.
     */
    public void clearAllMissions() {
        msg_mission_clear_all msg = new msg_mission_clear_all();
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        // 255 addresses every kind on the vehicle, and all three local states are reset to match;
        // no callback is stored, so the ack reaches only the upload listeners.
        msg.mission_type = 255;
        connection.sendMessage(msg);
        resetState(0);
        resetState(1);
        resetState(2);
    }

    public void clearMission(int type) {
        clearMissionAsync(type, null);
    }

    public void clearMissionAsync(int type, ResultCallback2<Void> callback) {
        // The callback is stored before sending so the vehicle's ack can find it; after resetState
        // an empty list with lastSeq 0 passes handleAck's success test.
        pendingUploadCallback.set(callback);
        msg_mission_clear_all msg = new msg_mission_clear_all();
        msg.target_system = connection.getTargetSystemId();
        msg.target_component = connection.getDefaultComponentId();
        msg.mission_type = (short) type;
        connection.sendMessage(msg);
        resetState(type);
    }

    public void destroy() {
        // A waiting loadMission is released first, so it returns before the state is torn down.
        if (latch != null) {
            latch.countDown();
        }
        if (connection != null) {
            connection.removeMessageListener(messageListener);
        }
        connection = null;
        missionListeners.clear();
        itemReachedListeners.clear();
        resetState(0);
        resetState(1);
        resetState(2);
        pendingUploadCallback.set(null);
        if (uploadTimeout != null && !uploadTimeout.isDone()) {
            uploadTimeout.cancel(true);
        }
        scheduleRequestTimeout(null);
        // shutdownNow stops the scheduler for good, so no retry or upload timer can run after this
        // and none can be scheduled again.
        scheduler.shutdownNow();
    }

    ////////////////////////////////////////////////////////////////
    // GETTERS
    ////////////////////////////////////////////////////////////////

    /**
     * Gets the seq field of the last received MISSION_CURRENT message.
     *
     * @return The current mission item sequence index.
     */
    public int getCurrentSeq() {
        msg_mission_current msg = connection.getLatestMessage(msg_mission_current.class);
        if (msg != null) {
            return msg.seq;
        }
        // Reads the vehicle's latest report rather than the currentSeq field, and gives 0 when no
        // MISSION_CURRENT has been seen.
        return 0;
    }

    /**
     * Returns the number of items held for the given mission type.
     */
    protected int getReceivedCount(int type) {
        if (isValidType(type)) {
            return missionStates[type].receivedItems.size();
        }
        // Kinds outside 0 to 2 count as empty.
        return 0;
    }

    /**
     * Returns a copy of the items held for the given mission type.
     */
    public List<msg_mission_item_int> getReceivedItems(int type) {
        if (isValidType(type)) {
            return new ArrayList<>(missionStates[type].receivedItems);
        }
        // Kinds outside 0 to 2 give null rather than an empty list.
        return null;
    }

    /**
     * Returns a copy of the mission items currently loaded.
     *
     * @return A copy of the mission items currently loaded.
     */
    public List<msg_mission_item_int> getItems(int type) {
        if (isValidType(type)) {
            return new ArrayList<>(missionStates[type].expectedItems);
        }
        // Kinds outside 0 to 2 give null, and a valid kind gets a fresh copy that callers may
        // change freely.
        return null;
    }

    /**
     * Blocks the thread and loads the mission from the autopilot.
     */
    public void loadMission() throws InterruptedException {
        // The latch exists before startSync, so even an immediate completion counts it down.
        latch = new CountDownLatch(1);
        startSync();
        // The result of await is ignored: after COMPLETION_TIMEOUT_MS the method returns even if
        // the fetch is unfinished, and an interrupt propagates as InterruptedException.
        latch.await(COMPLETION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        latch = null;
    }

    ////////////////////////////////////////////////////////////////
    // MISC HELPERS
    ////////////////////////////////////////////////////////////////

    public boolean isAtLastItem() {
        // With five mission items, a current seq of 4 gives 4 >= 4, which is true; with no items
        // the bound is -1, so any non-negative seq counts as the last.
        return getCurrentSeq() >= getReceivedCount(0) - 1;
    }

    ////////////////////////////////////////////////////////////////
    // NESTED INTERFACES
    ////////////////////////////////////////////////////////////////

    public interface MissionDataListener {

        /**
         * items is the controller's own receivedItems list, not a copy, both from onTypeComplete
         * and from addMissionListener.
         */
        void onMissionChanged(List<msg_mission_item_int> items, int type);
    }

    /**
     * Transfer state of one mission type.
     */
    private static class MissionState {

        /**
         * The number of items expected to be received during the current
         * fetch task. Set from the {@code count} field of the MISSION_COUNT
         * message sent by the vehicle.
         */
        public int expectedCount;

        /**
         * The latest mission item sent
         */
        public int lastSeq;

        /**
         * Holds the {@link msg_mission_item_int} message objects
         * received from or sent to the vehicle.
         */
        public final List<msg_mission_item_int> receivedItems = new ArrayList<>();

        /**
         * The mission items to be sent to the autopilot
         */
        public final List<msg_mission_item_int> expectedItems = new ArrayList<>();

        public void reset() {
            // lastSeq returns to 0, not -1, which is what lets handleAck accept an empty upload or
            // clear.
            expectedCount = 0;
            lastSeq = 0;
            receivedItems.clear();
            expectedItems.clear();
        }
    }

    /**
     * Notified from handleItemReached, on whatever thread delivers vehicle messages.
     */
    public interface ItemReachedListener {

        /**
         * Called when a MISSION_ITEM_REACHED message is received from the
         * connected vehicle.
         *
         * @param seq The index of the mission item reached
         * @see #addItemReachedListener(ItemReachedListener)
         */
        void onItemReached(int seq);
    }
}
