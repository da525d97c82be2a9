/*
 * Runs MAVLink file-transfer-protocol exchanges with an autopilot: directory listing, burst and
 * chunk-by-chunk download, file creation and upload, removal and session reset. Public calls
 * encode a request with FtpPayload and send it through the ControllerContext. Every reply comes
 * back through the registered listener, is decoded into a FileTransferResponse and routed by the
 * opcode it answers to a handler, which usually sends the next request itself. Downloads hold
 * received chunks in pendingResponses and write them to the local file, sorted by offset, on each
 * flush. A background action thread re-requests data after half a second of silence and gives up
 * after five seconds. Sequence number, session, offsets and sizes are shared by all transfers, and
 * downloadFile needs setController to have been called first.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_file_transfer_protocol;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal, unused")
public class FtpClient {

    /**
     * Tag for every log line here, including the default Callback logging.
     */
    private final static String LOG_TAG = "MAVLinkFtpManager";
    private final static boolean VERBOSE = false;
    /**
     * Stamped by handleMessage on every FTP reply; volatile so other threads see the latest time.
     */
    private volatile long receivedTime;

    /**
     * Target of every send and capability check; while null, send only logs.
     */
    private ControllerContext controller;
    private Callback<List<FtpPayload>> listCallback;
    private Callback<Object> writeCallback;
    /**
     * Opened by writeChunk on the first chunk of a batch, and closed and nulled by flushPending,
     * by a burst NAK and by a watchdog timeout.
     */
    private RandomAccessFile outputFile;

    private File localFile;


    private FtpPayload.Opcode currentOpCode;


    private final int maxPayload = 239; // Maximum data bytes per FTP message
    /**
     * Chunks received but not yet written; downloadFile and downloadFileSingle create it, and
     * flushPending swaps in a fresh list.
     */
    private ArrayList<FileTransferResponse> pendingResponses;
    /**
     * For downloads, the size from the open reply; for uploads, the local file length. It is the
     * divisor for progress and the bound checked by writeChunk.
     */
    private long totalSize = 0;
    /**
     * Next byte position in a transfer, or the next entry index while listing.
     */
    private long currentOffset = 0;
    private long listOffset; // the list page last asked for
    /**
     * Watchdog for the current download; isActive reports whether it is non-null. The thread
     * clears it on exit only if it is still the current one, and cancel also clears it.
     */
    private Thread actionThread;
    /**
     * Refreshed by each data chunk and while paused; the watchdog measures silence against it.
     */
    private volatile long lastActivity;
    /**
     * While set, a running download sends no requests; it goes on from the same offset.
     */
    private volatile boolean paused;
    /**
     * Collects entries across list pages until a NAK ends the listing and a copy goes to
     * listCallback.
     */
    private final ArrayList<FtpPayload> listEntries = new ArrayList<>();
    /**
     * Directory being listed; also the prefix for create and remove paths.
     */
    private String basePath;
    /**
     * Resynced to one past each reply's sequence, then incremented by every request sent.
     */
    private int sequenceNumber = 0;
    /**
     * Taken from the flags of an open or create reply, and set to 0 by resetSessions.
     */
    private int sessionId = 0;
    private File sourceFile;


    /**
     * result gets null for finished transfers and the entry list for listings. The defaults only
     * log, so a caller may override just result.
     */
    public interface Callback<T> {
        void result(T data);

        default void onError(String message) {
            Log.e(LOG_TAG, message);
        }

        default void onProgress(int percentComplete) {
            Log.i(LOG_TAG, String.format("FTP Progress: %d%%", percentComplete));
        }
    }

    /**
     * Download callback; reportProgress reports only to this one. Most handlers null it after
     * delivering a result or error.
     */
    Callback<Object> callback;
    private Callback<Object> uploadCallback;

    /**
     * Registered by setController and removed by close; passes on only FTP messages.
     */
    private final ControllerContext.MessageListener messageListener = new ControllerContext.MessageListener(msg_file_transfer_protocol.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T msg) {
            if (!(msg instanceof msg_file_transfer_protocol)) return;
            handleMessage((msg_file_transfer_protocol) msg);
        }
    };

    /**
     * Synchronized so reply handling and the watchdog's finishBurstIfDone never interleave. Every
     * handler below runs under this lock.
     */
    private synchronized void handleMessage(msg_file_transfer_protocol msgFileTransferProtocol) {

        receivedTime = System.currentTimeMillis();


        FileTransferResponse response = new FileTransferResponse(msgFileTransferProtocol.payload);

        // The next request follows the reply's sequence; for example, a reply with sequence 41
        // makes the next request use 42.
        sequenceNumber = response.sequence + 1;

        FtpPayload.Opcode reqOpCode = response.reqOpCode;

        // A reply to an unknown request opcode abandons the whole transfer through cancel.
        if (reqOpCode == null) {
            Log.e(LOG_TAG, "Invalid OpCode");
            cancel();
            return;
        }
        // The dispatch uses the request opcode being answered, not ACK or NAK, so each handler
        // checks for NAK itself. WriteFile and unlisted opcodes fall through to the NAK log below.
        switch (reqOpCode) {
            case BurstReadFile:
                handleBurstResponse(response);
                return;
            case ListDirectory:
                handleListResponse(response);
                return;
            case ReadFile:
                handleReadResponse(response);
                return;
            case OpenFileRO:
                handleOpenRead(response);
                return;
            case RemoveFile:
                handleRemoveResponse(response);
                return;
            case CreateFile:
                handleCreateResponse(response);
                return;
            case OpenFileWO:
                handleOpenWrite(response);
                return;
            case WriteFile:
                handleWriteResponse(response);
                break;
            case CalcFileCRC32:
                handleCalcCrc(response);
                return;
            default:
                break;
        }

        if (response.opCode == FtpPayload.Opcode.NAK) {
            Log.e(LOG_TAG, "Error:" + response.getErrorMessage());
        }
    }

    /**
     * Handles ReadFile replies: every chunk in single mode, and gap refills in burst mode. A NAK
     * ends the download: first flush, then report a result or an error, reset progress and end the
     * session.
     */
    private void handleReadResponse(FileTransferResponse response) {
        if (response.opCode == FtpPayload.Opcode.NAK) {
            if (actionThread != null) actionThread.interrupt();

            flushPending();
            if (response.data[0] == 6) { // end of file
                if (callback != null) {
                    callback.result(null);
                    callback = null;
                }
            } else {
                if (callback != null) {
                    callback.onError("BurstReadFile Error");
                    callback = null;
                } else {
                    controller.sendStatusInfo(response.getErrorMessage());
                }
                Log.e(LOG_TAG, "BurstReadFile Error:" + response.getErrorMessage());
            }
            reportProgress(0);
            terminateSession();
            try {
                if (actionThread != null) actionThread.interrupt();
            } catch (Exception ignored) {
            }
            return;
        }

        // Keeps the watchdog from resending or timing out while chunks keep arriving.
        lastActivity = System.currentTimeMillis();

        pendingResponses.add(response);

        // In burst mode a ReadFile reply fills a gap, so the next gap is requested, or everything
        // is flushed once none is left.
        if (currentOpCode == FtpPayload.Opcode.BurstReadFile) {
            finishBurstIfDone();
            return;
        }

        // Example: a chunk at offset 478 with size 239 makes the next read start at 717.
        currentOffset = response.offset + response.size;

        if (pendingResponses.size() > 100) {
            /* Flush pending responses once more than 100 have accumulated,
             * also reporting progress.
             */
            reportProgress(currentOffset);
            // Flushing also closes the output file; the next chunk reopens it and seeks.
            flushPending();

        }

        // This chains the next read straight from the reply. requestRead drops it once no watchdog
        // is running.
        requestRead(sessionId, currentOffset);


    }

    /**
     * Only a NAK acts. The try also absorbs a null actionThread.
     */
    private void handleRemoveResponse(FileTransferResponse response) {
        if (response.opCode == FtpPayload.Opcode.NAK) {
            controller.sendStatusInfo("Delete failed");
            try {
                actionThread.interrupt();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs after the create reply and after each write ACK; every ACK triggers the next chunk from
     * currentOffset. Example for a 500-byte file: chunks at 0 (239 bytes), 239 (239) and 478 (22
     * bytes), then offset 717 is at least 500, so the upload finishes.
     */
    private void handleWriteResponse(FileTransferResponse response) {
        byte[] data;

        if (response.opCode == FtpPayload.Opcode.NAK) {
            Log.e(LOG_TAG, "Error writing file" + response.getErrorMessage());
            terminateSession();
            return;
        }

        if (currentOffset >= totalSize) {
            reportProgress(0);
            terminateSession();
            listEntries.clear();

            if (uploadCallback != null) {
                uploadCallback.result(null);
                uploadCallback = null;
            }

            return;
        }

        long remaining = totalSize - currentOffset;
        // Chunk length is the smaller of the remaining bytes and maxPayload.
        if (remaining < maxPayload) {
            data = new byte[(int) remaining];
        } else {
            data = new byte[maxPayload];
        }

        // The source is reopened for every chunk. An IOException is rethrown unchecked into the
        // message-listener call.
        try (RandomAccessFile inputFile = new RandomAccessFile(sourceFile.getAbsolutePath(), "r")) {
            inputFile.seek(currentOffset);
            inputFile.readFully(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        short[] payload = FtpPayload.encodeBytes(sequenceNumber++, sessionId, FtpPayload.Opcode.WriteFile, currentOffset, data);

        // Reports to callback, not uploadCallback.
        reportProgress(currentOffset);
        send(payload);

        // Always steps a full maxPayload, so after the last short chunk the offset passes
        // totalSize, which the check above treats as done.
        currentOffset += maxPayload;
    }

    /**
     * Records the offset so handleListResponse can drop replies to any other page.
     */
    private void requestListPage(long offset) {
        listOffset = offset;
        send(FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.ListDirectory, offset, basePath));
    }

    /**
     * Asks for maxPayload bytes at offset. Nothing is sent once the watchdog is gone, which stops
     * a reply-driven read chain after a cancel or timeout.
     */
    private void requestRead(int session, long offset) {
        if (actionThread == null)
            return;
        short[] payload = FtpPayload.encodeHeader(sequenceNumber++, session, FtpPayload.Opcode.ReadFile, maxPayload, offset);
        send(payload);
    }

    private void requestRemove(String remotePath) {
        short[] payload = FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.RemoveFile, 0, basePath + remotePath);
        send(payload);
    }

    /**
     * @return true if no more missing requests
     */
    private boolean requestNextMissing() {
        // With no watchdog this returns false, so callers neither flush nor finish.
        if (actionThread == null)
            return false;
        // Only gaps between received chunks are found, never before the first chunk or after the
        // last.
        FileTransferResponse rsp = findMissingRange(pendingResponses);
        if (rsp == null) {
            Log.d(LOG_TAG, "requestNextMissing : nothing missing");
            return true;
        }
        // One gap is asked for at a time; its reply returns as ReadFile and comes back here
        // through finishBurstIfDone.
        requestRead(sessionId, rsp.offset );
        return false;
    }

    private void send(short[] payload) {
        if (controller != null) {
            controller.sendFileTransfer(payload);
        } else {
            Log.e(LOG_TAG, "No MAVLink communication.");
        }
    }

    /**
     * Last percent given to onProgress; a repeated value is not sent again.
     */
    int lastProgress;

    /**
     * Example: offset 717 of 1000 gives 71.7, floored to 71. Passing 0 resets to 0%. With
     * totalSize 0 and offset 0 the division gives NaN, which casts to 0.
     */
    private void reportProgress(long currentOffset) {

        int progress = (int) Math.floor(currentOffset / ((float) totalSize) * 100);
        if (lastProgress != progress) {
            if (callback != null) {
                // Updated only when a callback exists, so the same percent can be retried later.
                lastProgress = progress;
                callback.onProgress(progress);
            }
        }

    }

    private void writeChunk(FileTransferResponse chunk) {

        // The end check is written as offset > totalSize - size, which also avoids overflowing
        // offset + size. Example: totalSize 1000, offset 900, size 239 is rejected because 900 >
        // 761.
        if (chunk.data == null || chunk.offset < 0 || chunk.size < 0
                || chunk.size > chunk.data.length
                || chunk.offset > totalSize - chunk.size) {
            Log.e(LOG_TAG, "Ignoring chunk outside of file bounds: offset " + chunk.offset + ", size " + chunk.size);
            return;
        }

        if (outputFile == null) {
            try {
                // Mode "rw" creates the file if it is missing and keeps bytes already written, so
                // batches reopened after a flush add to it.
                outputFile = new RandomAccessFile(localFile, "rw");
            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, e.getMessage());
                if (callback != null) {
                    callback.onError("Error downloading file.");
                    callback = null;
                }
                return;
            }
        }

        try {
            // Writing at the chunk's own offset lets chunks land correctly in any order.
            outputFile.seek(chunk.offset);
            outputFile.write(chunk.data, 0, chunk.size);
        } catch (IOException e) {
            if (callback != null) {
                callback.onError("Error downloading file.");
                callback = null;
            }
            Log.e(LOG_TAG, "Error downloading file.", e);
        }
    }


    /**
     * Called on a burst-complete flag, on a gap refill and by the watchdog after 500 ms of
     * silence. Once no gap is left, it writes every pending chunk and reports progress, but it
     * does not end the session or the watchdog.
     */
    private synchronized void finishBurstIfDone() {
        boolean complete;
        complete = requestNextMissing();
        if (complete) {
            flushPending();
            reportProgress(currentOffset);
        }
    }


    private void handleCalcCrc(FileTransferResponse response) {
    }

    /**
     * The reply goes to handleCreateResponse, which starts the upload.
     */
    private void requestCreate(String remotePath) {
        send(FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.CreateFile, 0, basePath + remotePath));
    }

    private void handleCreateResponse(FileTransferResponse response) {

        if (response.opCode == FtpPayload.Opcode.NAK) {

            // Only a nonzero first data byte is reported; other NAKs end silently.
            if (response.data[0] != 0) {
                controller.sendStatusInfo(response.getErrorMessage());
                Log.e(LOG_TAG, "MAVLink Error:" + response.getErrorMessage());
            }
            return;
        }

        // Takes the new session and restarts at offset 0, then reuses handleWriteResponse to send
        // the first chunk.
        sessionId = response.flags;
        currentOffset = 0;
        handleWriteResponse(response);

    }

    private void flushPending() {

        // The list is swapped out before writing, so new chunks collect in a fresh list.
        ArrayList<FileTransferResponse> responses = pendingResponses;

        pendingResponses = new ArrayList<>();

        responses.sort(FileTransferResponse.BY_OFFSET);

        Log.d(LOG_TAG,"Dumping "+responses.size()+" messages");

        for (FileTransferResponse response : responses) {
            writeChunk(response);
            // Because the list is sorted, currentOffset ends at the end of the highest chunk,
            // which is where the watchdog's next burst request starts. An empty list leaves it
            // unchanged.
            currentOffset = response.offset + response.size;
        }

        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error closing output stream.", e);
            }
            outputFile = null;
        }

    }

    /**
     * Sorts the list in place and returns the first gap between neighbours, capped at maxPayload.
     * Example: chunks at 0 (size 239) and 717 give a gap at 239 of length 478, capped to 239.
     * Overlapping or duplicate chunks form no gap. With fewer than two chunks it returns null.
     */
    private FileTransferResponse findMissingRange(ArrayList<FileTransferResponse> responses) {
        responses.sort(FileTransferResponse.BY_OFFSET);

        FileTransferResponse previous;
        FileTransferResponse current;

        int i;
        for (i = 0; i < responses.size() - 1; i++) {
            previous = responses.get(i);
            current = responses.get(i + 1);

            if (previous.offset + previous.size < current.offset) {

                FileTransferResponse missing = new FileTransferResponse();
                missing.opCode = FtpPayload.Opcode.ReadFile;
                missing.offset = previous.offset + previous.size;

                long len = (current.offset - missing.offset);
                if (len > maxPayload) {
                    missing.size = maxPayload;
                } else {
                    missing.size = (int) len;
                }

                return missing;

            }
        }

        return null;
    }

    /**
     * Ends the current session but leaves sessionId unchanged.
     */
    public void terminateSession() {
        send(FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.TerminateSession, 0, ""));
    }

    /**
     * A NAK ends a burst: the file is closed first, and for the codes in the comment below,
     * pending chunks are written and success is reported. In either case the client still looks
     * for gaps, and only when none are left does it reset progress, end the session and stop the
     * watchdog.
     */
    private void handleBurstResponse(FileTransferResponse response) {

        if (response.opCode == FtpPayload.Opcode.NAK) {
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error closing output stream.", e);
                }
                outputFile = null;
            }

            // 6: end of file, 10: file not found
            if (response.data[0] == 6 || response.data[0] == 10) {
                flushPending();
                if (callback != null) {
                    callback.result(null);
                    callback = null;
                }
            } else {
                if (callback != null) {
                    callback.onError(response.getErrorMessage());
                    callback = null;
                } else {
                    controller.sendStatusInfo(response.getErrorMessage());
                }

                Log.e(LOG_TAG, "BurstReadFile Error:" + response.getErrorMessage());
            }

            // After a successful flush the list is empty, so no gap is found and the download
            // finishes here.
            boolean complete;
            complete = requestNextMissing();

            if (complete) {
                reportProgress(0);
                terminateSession();
                if (actionThread != null)
                    actionThread.interrupt();
            }

        } else {

            // A data chunk refreshes the watchdog and is kept. burstComplete marks the end of one
            // burst, which triggers the gap check.
            reportProgress(response.offset + response.size);

            lastActivity = System.currentTimeMillis();

            pendingResponses.add(response);

            if (response.burstComplete) {

                Log.d(LOG_TAG, "BurstComplete: " + response);
                finishBurstIfDone();
            }
        }
    }


    /**
     * A page is a run of entries, each starting with a type byte. Zero bytes before a type are
     * skipped, and an 'S' type has no body. 'D' runs to a zero byte and becomes the path. 'F' puts
     * bytes up to a tab into the path and bytes up to a zero into the name. Example:
     * "Dlogs\0Fa.bin\t12\0" gives path "logs", then path "a.bin" with name "12".
     */
    private void handleListResponse(FileTransferResponse response) {
        if (response.offset != listOffset)
            return; // the answer to another page's request (of a client closed before it came)

        if (response.opCode == FtpPayload.Opcode.NAK) {
            // A NAK ends the listing. The caller gets a copy, and the shared list is cleared for
            // the next listing.
            currentOffset = 0;

            if (listCallback != null) {

                listCallback.result(new ArrayList<>(listEntries));
                listCallback = null;
                listEntries.clear();
            }
            return;
        }


        int offset = 0;

        boolean isTyping = true;

        StringBuilder builder = new StringBuilder(response.data.length);
        builder.setLength(0);


        FtpPayload payload = null;


        char type = ' ';
        boolean entryOpen = false;
        boolean nameOpen = false;

        for (int i = 0; i < response.size; i++) {
            byte b = response.data[i];

            if (isTyping) {
                if (b == 0) continue;
                // Counts each type byte, 'S' included, so the next page starts that many entries
                // later.
                offset++;
                type = (char) b;
                if (type == 'S') continue;
                isTyping = false;
                payload = new FtpPayload((short) type, basePath);
                entryOpen = true;
                continue;
            }

            if (entryOpen) {
                switch (type) {
                    case 'F':
                        if (b == 9) {
                            payload.setPath(builder.toString());
                            builder.setLength(0);
                            entryOpen = false;
                            nameOpen = true;
                            continue;
                        }
                        builder.append((char) b);
                        continue;
                    case 'D':
                        if (b != 0) {
                            builder.append((char) b);
                            continue;
                        }
                        payload.setPath("" + builder);
                        listEntries.add(payload);
                        builder.setLength(0);
                        entryOpen = false;
                        break;
                    default:
                        // For any other type, its bytes are consumed without producing an entry.
                        continue;
                }
                isTyping = true;
                continue;
            }

            if (nameOpen) {
                if (b != 0) {
                    builder.append((char) b);
                    continue;
                }
                payload.setName(builder.toString());
                listEntries.add(payload);
                builder.setLength(0);

                isTyping = true;
                nameOpen = false;

            }

        }

        // Example: a page at offset 10 with three type bytes asks next for entry 13.
        currentOffset = response.offset + offset;

        requestListPage(currentOffset);

    }

    /**
     * Starts a download once the open succeeds. It takes the session and total size from the
     * reply, then starts a watchdog thread. The thread, not this method, sends the first data
     * request.
     */
    private void handleOpenRead(FileTransferResponse response) {

        if (!controller.hasAutopilotCapability(32L)) { // MAV_PROTOCOL_CAPABILITY_FTP

            String message = "Autopilot does not support FTP: " + basePath;

            if (callback != null) {
                callback.onError(message);
            } else {
                Log.e(LOG_TAG, message);
            }

            return;
        }

        if (response.opCode == FtpPayload.Opcode.NAK) {
            if (response.data[0] != 0) {

                if (callback != null) {
                    callback.onError(response.getErrorMessage());
                } else {
                    controller.sendStatusInfo(response.getErrorMessage());
                }

                Log.e(LOG_TAG, "MAVLink Error:" + response.getErrorMessage());
            }
            return;
        }


        sessionId = response.flags;

        long size = response.getPayloadLong();
        totalSize = size;


        // Example: a 100-byte file gives 100. The single-mode watchdog requests this size, while
        // requestRead always asks for maxPayload.
        int chunk = size < maxPayload ? (int) size : maxPayload;

        // Begin download
        currentOffset = 0;

        // The old watchdog is replaced. The identity check when it exits keeps it from clearing
        // the new one.
        if (actionThread != null)
            actionThread.interrupt();

        if (currentOpCode == FtpPayload.Opcode.BurstReadFile) {

            actionThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Backdating by a second makes the first loop pass send the first request
                    // immediately.
                    lastActivity = System.currentTimeMillis() - 1000;

                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            if (paused) {
                                // no requests while paused, and no timeout either
                                lastActivity = System.currentTimeMillis();
                                Thread.sleep(500);
                                continue;
                            }

                            // After five seconds without a chunk the download is abandoned.
                            // callback is told, but it is not nulled here.
                            if (System.currentTimeMillis() - lastActivity > 5000) {
                                if (callback != null) {
                                    callback.onError("Timed out waiting for aircraft.");
                                }

                                if (outputFile != null) {
                                    try {
                                        outputFile.close();
                                    } catch (IOException e) {
                                        Log.e(LOG_TAG, "Error closing output stream.", e);
                                    }
                                    outputFile = null;
                                }
                                reportProgress(0);
                                terminateSession();
                                break;
                            }

                            if (System.currentTimeMillis() - lastActivity > 500) {


                                Log.d(LOG_TAG, "Timeout: ");
                                // The gap check and flush run first. The burst request then
                                // resumes at currentOffset, which moves only when chunks are
                                // flushed.
                                finishBurstIfDone();
                                short[] req = FtpPayload.encodeHeader(sequenceNumber++, sessionId, FtpPayload.Opcode.BurstReadFile, maxPayload, currentOffset);
                                send(req);

                            }
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    Log.d(LOG_TAG, "ACTION THREAD FINISHED");
                    // Locked so the identity check and the clear are not interleaved with a new
                    // download starting.
                    synchronized (FtpClient.this) {
                        if (actionThread == Thread.currentThread()) actionThread = null; // not a newer download's
                    }
                }
            });
            actionThread.start();
        } else {

            actionThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    lastActivity = System.currentTimeMillis() - 1000;

                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            if (paused) {
                                // no requests while paused, and no timeout either
                                lastActivity = System.currentTimeMillis();
                                Thread.sleep(500);
                                continue;
                            }

                            if (System.currentTimeMillis() - lastActivity > 5000) {
                                if (callback != null) {
                                    callback.onError("Timed out waiting for aircraft.");
                                }

                                if (outputFile != null) {
                                    try {
                                        outputFile.close();
                                    } catch (IOException e) {
                                        Log.e(LOG_TAG, "Error closing output stream.", e);
                                    }
                                    outputFile = null;
                                }
                                reportProgress(0);
                                terminateSession();
                                break;
                            }

                            // After 500 ms of silence, the read at currentOffset is sent again.
                            if (System.currentTimeMillis() - lastActivity > 500) {


                                Log.d(LOG_TAG, "Timeout: ");
                                short[] req = FtpPayload.encodeHeader(sequenceNumber++, sessionId, FtpPayload.Opcode.ReadFile, chunk, currentOffset);
                                send(req);

                            }
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException ignored) {
                    }
                    Log.d(LOG_TAG, "ACTION THREAD FINISHED");
                    synchronized (FtpClient.this) {
                        if (actionThread == Thread.currentThread()) actionThread = null; // not a newer download's
                    }
                }
            });
            actionThread.start();
        }
    }


    private void handleOpenWrite(FileTransferResponse response) {
    }

    /**
     * Registers the listener on a non-null context; a null context is only stored.
     */
    public void setController(ControllerContext context) {
        controller = context;
        if (context != null) context.addMessageListener(messageListener);
    }

    private static int instanceCount;

    public FtpClient() {
    }


    /**
     * Only the watchdog loops read paused.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Listings and uploads start no watchdog, so they never make this true.
     */
    public boolean isActive() {
        return (actionThread != null);

    }


    /**
     * Replaces basePath, so later create and remove paths use this directory.
     */
    public void listDirectory(String path, Callback<List<FtpPayload>> callback) {
        this.listCallback = callback;
        this.basePath = path;
        requestListPage(0);
    }

    public void downloadFile(String sourceFile, String destinationFile, Callback<Object> callback) {

        // The callback is stored before the capability check, so the check's error reaches it.
        this.callback = callback;

        if (!controller.hasAutopilotCapability(32L)) { // MAV_PROTOCOL_CAPABILITY_FTP

            String message = "Autopilot does not support FTP: " + sourceFile;

            if (callback != null) {
                callback.onError(message);
            } else {
                Log.e(LOG_TAG, message);
            }

            return;
        }

        File out = new File(destinationFile).getParentFile();
        if (!out.exists()) //noinspection ResultOfMethodCallIgnored
            out.mkdirs();

        localFile = new File(destinationFile);
        pendingResponses = new ArrayList<>(); // reset array for this download

        // Encoded before resetSessions, so the open carries the old session and a lower sequence
        // number than the reset, yet it is sent after it.
        short[] request = FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.OpenFileRO, 0, sourceFile);

        // Chooses the burst watchdog in handleOpenRead and makes ReadFile replies count as gap
        // refills.
        currentOpCode = FtpPayload.Opcode.BurstReadFile;
        resetSessions();
        send(request);

    }

    /**
     * Same as downloadFile but reads one chunk per request. The capability check happens in
     * handleOpenRead instead.
     */
    public void downloadFileSingle(String sourceFile, String destinationFile, Callback<Object> callback) {

        this.callback = callback;
        File out = new File(destinationFile).getParentFile();
        if (!out.exists()) //noinspection ResultOfMethodCallIgnored
            out.mkdirs();

        localFile = new File(destinationFile);
        pendingResponses = new ArrayList<>(); // reset array for this download

        short[] request = FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.OpenFileRO, 0, sourceFile);

        currentOpCode = FtpPayload.Opcode.ReadFile;
        resetSessions();
        send(request);

    }

    public void resetSessions() {
        short[] payload = FtpPayload.encodeString(sequenceNumber++, sessionId, FtpPayload.Opcode.ResetSessions, 0, "");
        send(payload);
        // Zeroed after sending, so the reset itself carries the old session.
        sessionId = 0;
    }

    /**
     * The remote path is basePath plus the file name after any '/', so it goes into the last
     * listed directory. The callback is stored after the create request is sent.
     */
    public void uploadFile(File file, Callback<Object> callback) {
        this.sourceFile = file;
        totalSize = file.length();
        requestCreate(this.sourceFile.getName().substring(this.sourceFile.getName().lastIndexOf("/") + 1));
        this.uploadCallback = callback;
    }

    /**
     * Clearing actionThread stops requestRead and requestNextMissing. No callback is told of the
     * cancel.
     */
    public void cancel() {
        if (actionThread != null) {
            try {
                actionThread.interrupt();
            } catch (Exception ignored) {
            }
            actionThread = null;
        }
        resetSessions();
    }

    /**
     * Unregisters the listener; a later setController registers it again.
     */
    public void close() {
        cancel();
        if (controller != null)
            controller.removeMessageListener(messageListener);
    }


}
