/*
 * Loads and tracks the vehicle's parameters over MAVLink, keeping the latest value for each name
 * in a concurrent map and passing each one on to the connection. startLoading waits for
 * readyLatch, picks one requester for the current mode, and then blocks on a completion latch.
 * That latch is released when the requester's background thread reports success or timeout to the
 * listeners. The requesters share the map, the expected count, the last-message time and a single
 * request thread. Incoming param_value messages must be routed to onParamValue, which also feeds
 * the current requester.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.common.msg_param_request_list;
import com.galdetix.android.uastool.MAVLink.common.msg_param_request_read;
import com.galdetix.android.uastool.MAVLink.common.msg_param_set;
import com.galdetix.android.uastool.MAVLink.common.msg_param_value;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class ParamManager {
    private static final String LOG_TAG = "ParamManager";
    /**
     * Silence longer than this, measured from lastMessageTime, makes the polling loop call retry
     * on each 500 ms pass.
     */
    private static final int SINGLE_PARAM_TIMEOUT_MS = 1500;
    /**
     * Upper bound on one requester's polling loop; when it runs out, the current requester reports
     * a timeout.
     */
    private static final int OVERALL_TIMEOUT_MS = 40000;
    /**
     * Stall allowance for the FTP download; each progress callback pushes ftpDeadline this far
     * ahead again.
     */
    private static final int FTP_TIMEOUT_MS = 5000;
    private final ControllerContext connection;
    /**
     * Count of one; startLoading blocks until it is released, so it must be counted down before
     * loading can begin.
     */
    public final CountDownLatch readyLatch;
    private final Map<String, ParamValueMessage> params = new ConcurrentHashMap<>();
    /**
     * Integer.MAX_VALUE means no param_value has arrived yet; FullRequester cannot report
     * completion in that state, and progress shows a total of 0.
     */
    private final AtomicInteger expectedParamCount = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * One polling thread shared by all requesters; begin interrupts the previous thread before
     * starting its own.
     */
    private Thread requestThread;
    /**
     * Once set, FTP mode selects FullRequester on the next initRequester.
     */
    private boolean ftpFailed = false;
    private Requester requester;
    /**
     * Updated on every request sent and every value received; the single-param timeout is measured
     * from it.
     */
    private long lastMessageTime;
    private long ftpDeadline;
    /**
     * Set by startLoading; the notify methods iterate it, so they rely on startLoading having run
     * first.
     */
    private ConcurrentLinkedQueue<ControllerContext.ConnectionListener> listeners;
    private RequestMode requestMode;
    /**
     * The latch that startLoading waits on; each notification counts it down and clears it, so a
     * second notification does not release a later wait.
     */
    private CountDownLatch completionLatch;

    public ParamManager(ControllerContext connection, RequestMode requestMode) {
        this.connection = connection;
        this.requestMode = requestMode;
        this.readyLatch = new CountDownLatch(1);
    }

    private void restartRequest() {
        initRequester();
    }

    /**
     * The index is cast to short, and lastMessageTime is refreshed so that the single-param
     * timeout restarts from this request.
     */
    private void requestParamByIndex(int i) {
        lastMessageTime = System.currentTimeMillis();
        msg_param_request_read msg_param_request_read = new msg_param_request_read();
        msg_param_request_read.target_system = connection.getTargetSystemId();
        msg_param_request_read.target_component = connection.getDefaultComponentId();
        msg_param_request_read.param_index = (short) i;
        connection.sendMessage(msg_param_request_read);
    }

    private void initRequester() {
        // The field is cleared before cancel, so the old polling thread finds requester != itself
        // when its loop ends and returns without reporting a timeout.
        if (requester != null) {
            Requester previous = requester;
            requester = null;
            previous.cancel();
        }

        Log.d(LOG_TAG, "initialParamRequestMethod: " + requestMode + " ftpfailed: " + ftpFailed);

        // FTP mode uses MavFtpRequester only while ftpFailed is false and the flight stack is an
        // ArduPilotDialect. MINIMAL uses MinimalRequester, and every other mode falls to
        // FullRequester, including NONE if it is reached through reset.
        switch (requestMode) {
            case FTP:
                if (ftpFailed) {
                    requester = new FullRequester();
                } else if (connection.getFlightStack() instanceof ArduPilotDialect) {
                    requester = new MavFtpRequester();
                } else {
                    requester = new FullRequester();
                }
                break;
            case MINIMAL:
                requester = new MinimalRequester();
                break;
            default:
                requester = new FullRequester();
                break;
        }
        // Starts the polling thread, and that thread calls start to send the first request.
        requester.begin();
    }

    /**
     * Releases a waiting startLoading first and then tells each listener; an exception from one
     * listener is logged so that the remaining listeners are still called.
     */
    private void notifyTimeout() {
        if (completionLatch != null) {
            completionLatch.countDown();
            completionLatch = null;
        }
        for (ControllerContext.ConnectionListener cl : listeners) {
            try {
                cl.onFailure("Timeout", new TimeoutException());
            } catch (Exception e) {
                Log.e(LOG_TAG, "error", e);
            }
        }
    }

    /**
     * Passes the received count to onTotal after releasing the caller of startLoading.
     */
    private void notifyParamsReceived(int index) {
        if (completionLatch != null) {
            completionLatch.countDown();
            completionLatch = null;
        }
        for (ControllerContext.ConnectionListener cl : listeners) {
            try {
                cl.onTotal(index);
            } catch (Exception e) {
                Log.e(LOG_TAG, "error", e);
            }
        }
    }

    // true for the integer parameter types 1 to 8
    public static boolean isValidParamType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;

        }
        return false;
    }

    private void notifyProgress(int total, int current) {
        for (ControllerContext.ConnectionListener cl : listeners) {
            try {
                cl.onProgress(total, current);
            } catch (Exception e) {
                Log.e(LOG_TAG, "error", e);
            }
        }
    }

    /**
     * Only the map is cleared; expectedParamCount keeps its old value until the next param_value
     * arrives.
     */
    public void reset() {
        params.clear();
        restartRequest();
    }

    public void requestParamList() {
        lastMessageTime = System.currentTimeMillis();
        msg_param_request_list msg_param_request_list = new msg_param_request_list();
        msg_param_request_list.target_system = this.connection.getTargetSystemId();
        // A list request is addressed to component 0 and goes out through commandSender instead of
        // sendMessage.
        msg_param_request_list.target_component = 0;
        this.connection.commandSender.send(msg_param_request_list);
    }

    public void requestParamById(String paramId) {
        // Ids longer than 16 characters are dropped without sending anything.
        if (paramId.length() > 16) {
            return;
        }
        Log.d(LOG_TAG, "Requesting param:" + paramId);
        lastMessageTime = System.currentTimeMillis();
        msg_param_request_read msg_param_request_read = new msg_param_request_read();
        msg_param_request_read.target_system = connection.getTargetSystemId();
        msg_param_request_read.target_component = connection.getDefaultComponentId();
        msg_param_request_read.param_id = paramId.getBytes(StandardCharsets.UTF_8);
        // An index of -1 tells the vehicle to look the parameter up by param_id.
        msg_param_request_read.param_index = -1;
        connection.sendMessage(msg_param_request_read);
    }

    public void setParam(String paramId, double value, int paramType) {
        msg_param_set msg = new msg_param_set();
        msg.target_system = this.connection.getTargetSystemId();
        msg.target_component = 1;
        msg.setParam_Id(paramId);
        // For example, with MAVLink FTP support and type 6, the value 100.0 is sent as the float
        // whose bit pattern is the integer 100. Values outside the int range saturate in the (int)
        // cast.
        if (supportsMavFtp() && isValidParamType(paramType)) {
            // integer values are sent bit for bit in the float field
            msg.param_value = Float.intBitsToFloat((int) value);
        } else {
            msg.param_value = (float) value;
        }
        msg.param_type = (short) paramType;
        connection.sendMessage(msg);
        Log.d(LOG_TAG, "set parameter " + msg);
    }

    /**
     * The requester is cancelled but stays assigned, so isRequestComplete still answers from it.
     */
    public void stop() {
        if (requester != null) {
            requester.cancel();
        }
        if (requestThread != null) {
            requestThread.interrupt();
            requestThread = null;
        }
    }

    /**
     * Unknown ids give NaN; because NaN never equals itself, callers should test with hasParam or
     * Double.isNaN.
     */
    public double getParamValue(String paramId) {
        ParamValueMessage paramValueMessage = params.get(paramId);
        if (paramValueMessage != null) {
            return paramValueMessage.value;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Returns the live concurrent map, so callers see later updates and their own changes affect
     * this manager.
     */
    public Map<String, ParamValueMessage> getParams() {
        return params;
    }

    /**
     * Blocks twice: first until the ready latch opens, then until the current requester reports
     * completion or timeout.
     */
    public void startLoading(ConcurrentLinkedQueue<ControllerContext.ConnectionListener> listeners) throws InterruptedException {
        // block until ready
        readyLatch.await();
        if (requestMode == RequestMode.NONE) {
            return;
        }

        // A still-pending latch from an earlier call is released so that the earlier caller stops
        // waiting.
        if (completionLatch != null) {
            completionLatch.countDown();
        }
        completionLatch = new CountDownLatch(1);
        this.listeners = listeners;
        // When the flight stack declines loading, no requester starts, and this call waits until
        // some notification or a later startLoading releases the latch.
        if (connection.getFlightStack().shouldLoadParams())
            restartRequest();
        completionLatch.await();
    }

    public void onParamValue(msg_param_value msg) {
        lastMessageTime = System.currentTimeMillis();
        // Decoded with the same FTP flag that setParam uses to encode values, so integer values
        // come back with their bit layout.
        ParamValueMessage value = ParamValueMessage.fromMessage(msg, supportsMavFtp());
        params.put(value.getParam_Id(), value);
        // The count comes from every message, so the most recent message decides when
        // FullRequester counts as complete.
        expectedParamCount.set(value.paramCount);

        if (requester != null) {
            // The requester sees the value before it is dispatched, which lets FullRequester and
            // MinimalRequester send their next request straight away.
            requester.onParamReceived(msg);
        }

        connection.dispatchMessage(value);
    }

    public boolean supportsMavFtp() {
        return connection.hasAutopilotCapability(16L) ||
                connection.getFlightStack() instanceof FlightModes;
    }

    public boolean hasParam(String param) {
        return params.containsKey(param);
    }

    public boolean isRequestComplete() {
        // Reports false until a requester has been created.
        if (requester == null) {
            return false;
        }
        return requester.isComplete();
    }

    public enum RequestMode {
        ALL,
        MINIMAL,
        NONE,
        FTP
    }

    /**
     * Base of the three loading strategies; receivedIndexes records which entries have arrived,
     * and subclasses supply the first request, the retry step, the completion test and the
     * expected total.
     */
    private abstract class Requester {
        private static final boolean VERBOSE = false;

        protected boolean active = true;

        protected final HashSet<Integer> receivedIndexes = new HashSet<>();

        protected int getReceivedCount() {
            return receivedIndexes.size();
        }

        abstract int getExpectedCount();

        abstract void start();

        abstract void onParamReceived(msg_param_value msg);

        abstract boolean isComplete();

        /**
         * Each pass of the loop checks, in order: completion, the single-param silence, the FTP
         * deadline, and then progress. It sleeps 500 ms between passes until the overall timeout.
         */
        public void begin() {
            if (requestThread != null) {
                requestThread.interrupt();
                requestThread = null;
            }
            requestThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A requester that is already complete sends nothing and reports a count of 1
                    // at once.
                    if (!isComplete()) {
                        start();
                        long deadline = System.currentTimeMillis() + OVERALL_TIMEOUT_MS;
                        ftpDeadline = System.currentTimeMillis() + FTP_TIMEOUT_MS;
                        while (System.currentTimeMillis() < deadline) {
                            if (!active || requestThread == null || requestThread.isInterrupted())
                                break;
                            if (isComplete()) {
                                Log.d(LOG_TAG, "Received all params");
                                notifyParamsReceived(receivedIndexes.size());
                                cancel();
                                return;
                            } else if (System.currentTimeMillis() - lastMessageTime > SINGLE_PARAM_TIMEOUT_MS) {
                                Log.d(LOG_TAG, "Single param timeout");
                                retry();
                            }

                            // For example, five seconds without FTP progress calls initRequester
                            // to replace this requester, marks FTP as failed, and ends this thread
                            // without a timeout notice.
                            if (requester instanceof MavFtpRequester && System.currentTimeMillis() > ftpDeadline) {
                                Log.w(LOG_TAG, "MavFtp timeout, starting fallback requester");
                                initRequester();
                                ftpFailed = true;
                                return;
                            }

                            int total = getExpectedCount();
                            // An unknown total is reported as 0 so that listeners never see
                            // Integer.MAX_VALUE.
                            if (total == Integer.MAX_VALUE) {
                                total = 0;
                            }

                            notifyProgress(total, getReceivedCount());

                            try {
                                // An interrupt during the sleep clears the interrupt flag, so the
                                // loop then stops through the active flag or the requestThread
                                // check.
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                        }
                        // A requester that has been replaced ends quietly, so only the current one
                        // reports a timeout.
                        if (requester != Requester.this) {
                            return;
                        }
                        notifyTimeout();
                    } else {
                        notifyParamsReceived(1);
                    }
                    requestThread = null;
                }
            });
            requestThread.start();
        }

        public void cancel() {
            active = false;
        }

        @NonNull
        @Override
        public abstract String toString();

        abstract void retry();
    }

    /**
     * Requests the whole list, then fills gaps one index at a time; while waitingForIndex is set,
     * each arrival triggers the request for the next gap, so the requests chain without waiting
     * for the timeout.
     */
    private class FullRequester extends Requester {
        private boolean waitingForIndex = false;
        int retryCount = 0;  // number of full list requests

        @Override
        public int getExpectedCount() {
            return expectedParamCount.get();
        }

        @Override
        public void start() {
            retryCount++;
            requestParamList();
        }

        @Override
        public synchronized void onParamReceived(msg_param_value msg) {
            receivedIndexes.add(msg.param_index);
            if (waitingForIndex && active) {
                retry();
            }
        }

        @Override
        public boolean isComplete() {
            // Counts every name in the shared map, including names kept from an earlier load,
            // against the latest reported count.
            return params.size() >= expectedParamCount.get();
        }

        @Override
        public synchronized void retry() {
            if (!active) {
                return;
            }

            // Few params received so far: request the whole list again
            if (receivedIndexes.size() <= 2 && retryCount <= 5) {
                start();
                return;
            }

            // Try to fill in individual missing params
            if (!isComplete()) {
                // Only the lowest missing index is requested. For example, with a count of 10 and
                // indexes 0 to 6 and 8 received, 7 is requested, and its arrival leads to a
                // request for 9.
                for (int i = 0; i < expectedParamCount.get(); i++) {
                    if (!receivedIndexes.contains(i)) {
                        waitingForIndex = true;
                        requestParamByIndex(i);
                        return;
                    }
                }
            }
            // Reached when the load is complete or no gap was found, which ends the chain of index
            // requests.
            waitingForIndex = false;
        }

        @NonNull
        @Override
        public String toString() {
            return "FullRequester";
        }
    }

    /**
     * Downloads the packed parameter file into the cache directory, decodes it, and hands each
     * entry to the connection as a param_value. Progress is a percentage, hence the expected count
     * of 100.
     */
    private class MavFtpRequester extends Requester {
        private static final boolean DEBUG = false;
        FtpClient.Callback<Object> downloadCallback = new FtpClient.Callback<Object>() {
            @Override
            public void onError(String err) {
                // Runs after ftpFailed is set, so the new requester is a FullRequester whenever
                // the mode is FTP.
                FtpClient.Callback.super.onError(err);
                downloadComplete = false;
                ftpFailed = true;
                initRequester();
            }

            @Override
            public void onProgress(int percent) {
                if (!active) {
                    return;
                }
                progress = percent;
                // An advancing download keeps moving ftpDeadline ahead, so only a stall of five
                // seconds ends it.
                ftpDeadline = System.currentTimeMillis() + FTP_TIMEOUT_MS;
            }

            @Override
            public void result(Object o) {
                File file = null;
                FileInputStream is = null;
                try {
                    file = new File(localPath);
                    is = new FileInputStream(file);
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    for (int k = 0; k < size; k++) {
                        int value = 0xff & is.read();
                        buffer[k] = (byte) value;
                    }
                    String paramName = "";
                    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    ((Buffer) byteBuffer).rewind();
                    // two header shorts precede the parameter count
                    byteBuffer.getShort();
                    byteBuffer.getShort();
                    short total = byteBuffer.getShort();
                    int index = 0;
                    while (byteBuffer.remaining() > 0 && active) {
                        byte paramPrefix = byteBuffer.get();
                        if (paramPrefix == 0) {
                            continue;
                        }
                        msg_param_value msg = new msg_param_value();
                        msg.sysid = connection.getTargetSystemId();
                        msg.compid = 1;
                        msg.param_count = total;
                        msg.param_index = index++;
                        int type = (paramPrefix >> 0) & 0xF;
                        int hasDefault = (paramPrefix >> 4) & 0xF;
                        byte lenByte = byteBuffer.get();
                        // The low nibble is how many characters are shared with the previous name,
                        // and the high nibble plus one is how many new bytes follow. For example,
                        // after "ABCXY", a byte of 0x23 keeps "ABC" and appends three new bytes.
                        int commonPart = (lenByte >> 0) & 0xF;
                        int remPart = (lenByte >> 4) & 0xF;
                        int paramLen = remPart + 1;
                        byte[] defaultParam = new byte[paramLen];
                        byteBuffer.get(defaultParam);
                        byte[] fixedParam = new byte[4];
                        byte[] defFixedParam = new byte[4];
                        // Packed types 1, 2 and 3 are read at 1, 2 and 4 bytes. Any other type
                        // reads 4 bytes, and an optional default of the same width is read only to
                        // move past it.
                        switch (type) {
                            case 1:
                                msg.param_type = 2;
                                byteBuffer.get(fixedParam, 0, 1);
                                if (hasDefault == 1) {
                                    byteBuffer.get(defFixedParam, 0, 1);
                                }
                                break;
                            case 2:
                                msg.param_type = 4;
                                byteBuffer.get(fixedParam, 0, 2);
                                if (hasDefault == 1) {
                                    byteBuffer.get(defFixedParam, 0, 2);
                                }
                                break;
                            case 3:
                                msg.param_type = 6;
                                byteBuffer.get(fixedParam, 0, 4);
                                if (hasDefault == 1) {
                                    byteBuffer.get(defFixedParam, 0, 4);
                                }
                                break;
                            default:
                                msg.param_type = 9;
                                byteBuffer.get(fixedParam, 0, 4);
                                if (hasDefault == 1) {
                                    byteBuffer.get(defFixedParam, 0, 4);
                                }
                                break;
                        }
                        // 8-bit and 16-bit values are read at their own width, so they keep their
                        // sign: the single byte 0xFF reads as -1.
                        ByteBuffer valueBuffer = ByteBuffer.wrap(fixedParam);
                        valueBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        // Only type 4 is read as a float; every other 4-byte type is read as a
                        // little-endian int.
                        if (type == 4) {
                            msg.param_value = valueBuffer.getFloat();
                        } else if (type == 1) {
                            msg.param_value = fixedParam[0];
                        } else if (type == 2) {
                            msg.param_value = valueBuffer.getShort();
                        } else {
                            msg.param_value = valueBuffer.getInt();
                        }
                        // names share a prefix of commonPart characters with the previous name
                        if (commonPart == 0 || paramName.length() < commonPart) {
                            paramName = new String(defaultParam);
                        } else {
                            paramName = paramName.substring(0, commonPart) + new String(defaultParam);
                        }

                        msg.setParam_Id(paramName);
                        // sysid is the target system and compid is 1, so each entry looks like a
                        // message received from the vehicle.
                        connection.handleIncomingMessage(msg);
                    }
                    // Set once the loop ends, including when the loop stopped because active went
                    // false.
                    downloadComplete = true;
                    is.close();
                    file.delete();
                    localPath = null;
                } catch (Exception ex) {
                    String errormessage = "Error Downloading Params via MavFTP";
                    connection.sendStatusInfo(errormessage);
                    // Marks FTP as failed, so the next initRequester in FTP mode selects
                    // FullRequester.
                    ftpFailed = true;
                    Log.e(LOG_TAG, "Error", ex);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.d(LOG_TAG, "Failed to close input stream in MavFtpRequester", e);
                        }
                    }
                }
            }
        };
        private FtpClient ftpClient;
        private boolean downloadComplete = false;
        int progress = 0;
        private String localPath;

        public MavFtpRequester() {
            if (ftpClient != null) {
                ftpClient.close();
                ftpClient = null;
            }
            ftpClient = new FtpClient();
            ftpClient.setController(connection);
        }

        @Override
        protected int getReceivedCount() {
            return progress;
        }

        @Override
        int getExpectedCount() {
            return 100;
        }

        @Override
        void start() {
            progress = 0;
            // A stale file from an earlier run is deleted before the download writes to the same
            // cache path.
            localPath = MapView.getMapView().getContext().getCacheDir().getAbsolutePath() + File.separator + "params.pck";
            File file = new File(localPath);
            if (file.exists()) {
                file.delete();
            }
            ftpClient.downloadFile("@PARAM/param.pck?withdefaults=1", localPath, downloadCallback);
        }


        @Override
        void onParamReceived(msg_param_value msg) {
            receivedIndexes.add(msg.param_index);
        }

        @Override
        boolean isComplete() {
            return downloadComplete;
        }

        /**
         * Does nothing because the FTP download does not update lastMessageTime; ftpDeadline
         * governs this requester instead.
         */
        @Override
        void retry() {
        }

        @Override
        public void cancel() {
            super.cancel();
            // The null check makes a second cancel harmless.
            if (ftpClient != null) {
                ftpClient.close();
                ftpClient = null;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "MavFtpRequester";
        }
    }

    /**
     * Fetches the flight stack's minimal parameter names one at a time by name. Here
     * receivedIndexes holds positions in paramNames, not MAVLink indexes.
     */
    private class MinimalRequester extends Requester {
        private final String[] paramNames;
        private final int paramNameCount;
        private String currentParam;
        private int nameIndex = 0;
        private int retriesLeft = 3;

        public MinimalRequester() {
            paramNames = connection.getFlightStack().getMinimalParams().toArray(new String[0]);
            paramNameCount = paramNames.length;
        }

        @Override
        public int getExpectedCount() {
            return paramNameCount;
        }

        @Override
        public void start() {
            // An empty name list already counts as complete in begin, so this line is not reached
            // with an empty array.
            currentParam = paramNames[nameIndex];
            requestParamById(currentParam);
        }

        @Override
        public synchronized void onParamReceived(msg_param_value msg) {
            // Only the name currently awaited is marked; other values are still stored by
            // onParamValue.
            if (msg.getParam_Id().equals(currentParam)) {
                if (active) {
                    receivedIndexes.add(nameIndex);
                    retry();
                }
            }
        }

        @Override
        public boolean isComplete() {
            return receivedIndexes.size() >= paramNameCount;
        }

        /**
         * Moves to the next unreceived name, wrapping to the start; each wrap uses one of three
         * passes, and the third wrap deactivates the requester so that its loop ends with a
         * timeout. A single-param timeout also skips the current name.
         */
        @Override
        public synchronized void retry() {
            if (isComplete() || !active) {
                return;
            }

            do {
                // advance to the next unreceived param
                nameIndex++;
                if (nameIndex >= paramNameCount) {
                    nameIndex = 0;
                    retriesLeft--;
                    if (retriesLeft <= 0) {
                        active = false;
                        return;
                    }
                }

                if (isComplete()) {
                    return;
                }
            } while (receivedIndexes.contains(nameIndex));

            currentParam = paramNames[nameIndex];
            requestParamById(currentParam);
        }

        @NonNull
        @Override
        public String toString() {
            return "MinimalRequester";
        }
    }
}
