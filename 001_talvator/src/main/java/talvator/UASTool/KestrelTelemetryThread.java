/*
 * Runs a two-way telemetry link over a KestrelTransport. The run loop feeds bytes one at a time to
 * a KestrelParser and turns each finished frame into a typed KestrelMessage. It routes that
 * message to internal handlers, stores it as the latest of its class for getTelemetry, calls
 * registered listeners and can log it as CSV. Every outgoing command passes through sendMessage,
 * which drops messages while sending is paused and otherwise queues them for a SendMessageTask
 * thread; that thread stamps each header, pauses 25 ms after a recent send and writes the bytes.
 * The constructor starts periodic IP-setting, ping, manual control and send threads, and several
 * status flags are static, so all instances share them.
 */
package talvator.UASTool;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;
import com.google.common.collect.ClassToInstanceMap;
import com.google.common.collect.MutableClassToInstanceMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The receive loop is this thread's run method, so the caller must still call start() after
 * construction. The instance also owns the outgoing queue and the helper threads, and shutdown
 * interrupts them.
 */
public class KestrelTelemetryThread extends
        Thread
{

    /**
     * Static, so the nested runnables log under the same tag as the outer class.
     */
    private static final String TAG = "y10";

    /**
     * Identity hash of the last payload status string message applied. handleStatusMessage
     * rebuilds payloadStatus only when a different object arrives, so the same instance delivered
     * again changes nothing.
     */
    private static int lastSeenHash = 0;

    /**
     * When true, the inner read loop calls requestStartupData before its next read. It starts
     * true, so the first connection asks for vehicle info. checkConnection sets it on a rising
     * edge and clears it while the link is down, and shutdown sets it again.
     */
    private static boolean needsInfoRequest = true;

    /**
     * Set once the payload request command has been queued after the payload bit appears, so the
     * request goes out once per attachment; resetPayloadState clears it.
     */
    private static boolean payloadRequested = false;

    /**
     * Latest payload bit taken from a UasItem message, written on every such message by
     * handlePayloadStatus.
     */
    private static boolean payloadAttached = false;

    /**
     * Last connection state seen by checkConnection, used to detect the change from disconnected
     * to connected; resetPayloadState also clears it.
     */
    private static boolean wasConnected = false;

    /**
     * Returned by getPayloadStatus. It holds "Not installed" until a subtype 3, index 4 status
     * string arrives, and is set back to that text when the payload bit clears.
     */
    protected static String payloadStatus = "Not installed";

    /**
     * Time at which pinging was last enabled, used to suppress "m132"
     * exception messages shortly afterwards
     */
    private long lastPingTime = 0;

    /**
     * Time of last heartbeat reception in milliseconds
     */
    private long lastHeartbeatTime;

    /** Optional writer for logging raw packet data. */
    BufferedWriter logWriter = null;

    /** The Sensor Check Requester Thread */
    public Thread sensorCheckThread;

    /** The transport that sends and receives data */
    final KestrelTransport transport;

    /** The sequential number of messages that have been transmitted */
    private int sequenceNumber;

    /**
     * used to send heartbeats out to kestrel to keep the serial connection
     * alive
     */
    private final Thread pingThread;

    /**
     * Runs IpAddressSetter, which sends the source IP configuration every 10 s until shutdown
     * interrupts it.
     */
    private final Thread ipSetterThread;

    /**
     * Runs ManualControlProducer, which re-sends the stored manual control message every 200 ms
     * once a setter has created it.
     */
    private final Thread manualControlThread;

    /** The thread which sends messages */
    public final Thread sendThread;

    /** All of the telemetry messages received */
    final ClassToInstanceMap<KestrelMessage> telemetryByType = MutableClassToInstanceMap
            .create(new HashMap<Class<? extends KestrelMessage>, KestrelMessage>());

    /** Primary flag to determine execution status of this thread */
    private final AtomicBoolean running = new AtomicBoolean(true);

    /** The queue of outgoing messages */
    public final BlockingQueue<KestrelMessage> outgoing;

    /** Whether to ping the kestrel link initially */
    private boolean pingOnStart = false;

    /** The last source ID used by a ground station to connect. */
    private int lastSourceId = 0;

    /** The store of interested listeners on new messages. */
    private final HashMap<Class<? extends KestrelMessage>, ArrayList<MessageListener>> listeners;

    /**
     * While true, sendMessage discards new messages instead of queuing them; messages already in
     * the queue are still sent by the send thread.
     */
    private boolean sendingPaused;

    /**
     * Starts the IP setter, ping, manual control and send threads at once, so messages are queued
     * and written even before start() runs the receive loop.
     */
    public KestrelTelemetryThread(KestrelTransport transport,
            boolean pingOnStart) {
        this.listeners = new HashMap<>();

        this.outgoing = new LinkedBlockingQueue<>();
        this.transport = transport;
        this.pingOnStart = pingOnStart;

        // initialize the sequence number
        sequenceNumber = 0;
        // Same values as the field initializers, 0, 0 and 25, which LaserCmdSender reads on every
        // send.
        laserParamOne = 0;
        laserParamTwo = 0;
        laserParamThree = 25;
        // outgoing is assigned above before any helper starts, because each helper's first action
        // ends in sendMessage, which adds to that queue.
        ipSetterThread = new Thread(new IpAddressSetter(this));
        ipSetterThread.start();

        // start the ping thread, this keeps the radio connection alive
        pingThread = new Thread(new PingProducer(this));
        pingThread.start();

        // start the manual control thread
        manualControlThread = new Thread((new ManualControlProducer(this)));
        manualControlThread.start();

        // The sensor check requester is only started by restartSensorCheck().
        sensorCheckThread = new Thread(new SensorCheckRequester(this));
        // Zero makes the SensorCheckRequester condition (more than 5 s since the last heartbeat)
        // true until a TypedPayload message is received.
        lastHeartbeatTime = 0;

        // Outgoing messages are channeled through this queue so they are
        // throttled appropriately.
        sendThread = new Thread(new SendMessageTask(this));
        sendThread.start();
        sendingPaused = false;
    }

    /**
     * Fills the routing fields of each outgoing frame just before it is encoded. The source is the
     * fixed ground-to-vehicle direction code, the address is getSystemId (2), the message id is
     * the last address seen on an incoming frame, and the trailer takes the next 0 to 255 counter
     * value. SendMessageTask calls this per frame, so the counter advances in send order.
     */
    public void populateMessageHeader(MessageFrame packet) {
        packet.setSourceId(MessageFrame.Direction.GROUND_TO_KESTREL.getCode());
        packet.setAddress(getSystemId());
        packet.setMsgId(getLastSourceId());
        packet.setTrailer(nextSequence());
        packet.setSequence(MessageFrame.VehicleType.VTOL.getCode());
    }

    /**
     * Returns the current value and then advances modulo 256, so values run 0, 1, ... 255, 0;
     * after returning 255 the stored value wraps to 0.
     */
    public int nextSequence() {
        int cur = sequenceNumber;
        sequenceNumber = (sequenceNumber + 1) % 256;
        return cur;
    }

    public int getSystemId() {
        return 2;
    }

    /**
     * Updated by the receive loop from the address of every parsed frame, including frames that
     * toPacket cannot type.
     */
    public int getLastSourceId() {
        return lastSourceId;
    }

    /**
     * Allows for a timeout mechanism to interrogate the link state
     *
     * @return - true if connected, false if not
     */

    public boolean checkConnection() {
        boolean connected = (transport != null && transport.isConnected());

        // Acts only on the rising edge. Once wasConnected is true, further connected calls change
        // nothing, so the startup requests are queued once per reconnection unless
        // resetPayloadState clears wasConnected.
        if (!wasConnected && connected) {
            wasConnected = true;
            needsInfoRequest = true;
        }
        // While disconnected, each call blocks the caller for about 2 s before resetting the
        // transport (not once shut down: its link stays closed, so a new link can take its port).
        // It also holds off the startup requests until the next rising edge.
        if (!connected) {
            needsInfoRequest = false;
            try {
                if (running.get()) {
                    Thread.sleep(2000);
                    transport.resetConnection();
                }

            } catch (Exception e) {
                // Covers an interrupt during the sleep as well as a failed reset. Either case is
                // only logged, and the method still returns false.
                Log.e(TAG, "Error:", e);
            }
        }

        return connected;
    }

    /**
     * Dispatches on the numeric type of a decoded message. It runs on the receive thread before
     * notifyListeners stores the message, so getTelemetry still returns the previous instance of
     * that class while a handler runs.
     */
    private void routeMessage(KestrelMessage msg) {

        switch (msg.getType()) {
            // TypedPayload frames count as heartbeats; their time is what stops
            // SensorCheckRequester. sendSensorCheck sends the same type.
            case TypedPayload.TYPE:
                updateHeartbeat();
                return;
            case DirtyData.PACKET_TYPE:
                handleStatusMessage((DirtyData) msg);
                return;
            // The casts for type 1 and type 255 rely on toPacket producing ShortEntry and
            // SampleEntryBox for those numbers.
            case 1:
                onAck((ShortEntry) msg);
                return;
            case ShortPayloadPacket.TYPE:
                logNack((ShortPayloadPacket) msg);
                return;
            case UasItem.MSG_TYPE:
                handlePayloadStatus((UasItem) msg);
                return;
            case 255:
                showTextMessage((SampleEntryBox) msg);
                return;
            case ValuePacket.PACKET_TYPE:
                showExceptionMessage((ValuePacket) msg);
                return;
            case Checksum2.FRAME_TYPE:
                handleLaserStatus((Checksum2) msg);
                return;
            // Health messages need no handling here; the caller still stores them and passes them
            // to listeners.
            case IndagoHealthBox.TYPE_ID_HEALTH:
                return;
            default:
                // Unknown types are only logged; the caller still stores them and notifies
                // listeners.
                Log.d(TAG, String.format("Received undefined message: %d", msg.getType()));
        }
    }

    private void updateHeartbeat() {
        lastHeartbeatTime = System.currentTimeMillis();
    }

    private void onAck(ShortEntry msg) {
        Log.d(TAG, String.format("Ack received from processing message: %d", msg.value));
    }

    /**
     * Only the TelemetryPacket subclass carries the roll value used as the armed flag; other
     * Checksum2 frames leave laserArmed unchanged.
     */
    private void handleLaserStatus(Checksum2 msg) {
        if (msg instanceof TelemetryPacket) {
            TelemetryPacket s = (TelemetryPacket) msg;
            setLaserArmed(s.roll);
        }
    }

    /**
     * Handles two status subtypes. Subtype 3 with data index 4 updates the payload status text,
     * and subtype 4 requests exception messages above the last index seen. Other subtypes and
     * indexes pass through untouched.
     */
    private void handleStatusMessage(DirtyData msg) {
        switch (msg.getSubtype()) {
            case 3:
                DirtyData.DirtyDataSubtype3 s = (DirtyData.DirtyDataSubtype3)msg;
                switch (s.getDataIndex()) {
                    case 4:

                        DirtyData.DirtyDataSubtype3.Subtype3StringData s3 = (DirtyData.DirtyDataSubtype3.Subtype3StringData) s;
                        int hash = System.identityHashCode(s3);
                        if (hash != lastSeenHash) {
                            lastSeenHash = hash;
                            // %-5d left-justifies the number in five columns; for example, text
                            // "Ready" with timeFirst 42 gives "Ready #42   ".
                            payloadStatus = String.format("%s #%-5d", s3.text, s3.timeFirst);
                        }
                        break;
                }
                break;
            case 4:
                DirtyData.DirtyDataSubtype4 st4 = (DirtyData.DirtyDataSubtype4)msg;
                // request every exception message newer than the last one seen
                short i = st4.value8;
                // Counts down from the newest index to just above savedM, sending one request
                // each. For example, value8 7 with savedM 4 queues requests for 7, 6 and 5. If
                // savedM is already at or above value8, nothing is sent.
                while (i > DirtyData.DirtyDataSubtype4.savedM) {
                    try {
                        ValuePacket packet = new ValuePacket(true);
                        packet.controlValue = i;
                        sendMessage(packet);
                        i--;
                    } catch (IOException exception) {
                        Log.d(TAG, "Could not request Exception messages");
                    }
                }
                // savedM is static on the subtype class, so it is shared across connections. It
                // advances even when sendMessage dropped the requests because sending was paused,
                // so those indexes are not requested again.
                DirtyData.DirtyDataSubtype4.savedM = st4.value8;
                break;
        }
    }

    /**
     * Shows each text message as a toast, except the exact text "Writing to flash."; a null name
     * still reaches showToast.
     */
    private void showTextMessage(SampleEntryBox receivedMessage) {
        if (receivedMessage.name != null && receivedMessage.name.equals("Writing to flash.")) {
            return;
        }
        UASToolDropDownReceiver.showToast(receivedMessage.name);
    }

    /**
     * Builds a toast from an exception message. The marker digit picks a severity prefix that is
     * followed by the message text. Marker '9' instead picks one of six fixed battery or range
     * texts from extra, and the message text is not shown.
     */
    private void showExceptionMessage(ValuePacket exception) {
        // Text starting with "m228" is always dropped, and text starting with "m132" is dropped
        // within 3 s of setPingEnabled(true). For example, an "m132" message 2 s after enabling is
        // hidden, but one at 4 s is shown.
        if (exception.text != null && (exception.text.startsWith("m228") ||
                (exception.text.startsWith("m132") && System.currentTimeMillis() - lastPingTime < 3000))) {
            return;
        }
        String message = "";
        switch (exception.marker) {
            case '0':
                message += "note - ";
                break;
            case '1':
                message += "warning - ";
                break;
            case '2':
                message += "ERROR - ";
                break;
            case '3':
                message += "FAILURE - ";
                break;
            case '4':
                message += "EMERGENCY - ";
                break;
            case '5':
                message += "FIRMWARE EXCEPTION - ";
                break;
            case '9':
                switch (exception.extra) {

                    case '1':
                        message += "Warning! Loss of smart battery comms.";
                        break;
                    case '2':
                        message += "Warning! Loss of smart battery comms. Low Battery failsafe reverting to voltage";
                        break;
                    case '3':
                        message += "Note! Smart battery comms restored.";
                        break;
                    case '4':
                        message += "Note! Smart battery comms restored. Low Battery failsafe reverting to time.";
                        break;
                    case '5':
                        message += "Warning! Distance to home exceeds remaining battery capacity. Return home";
                        break;
                    case '6':
                        message += "Warning! No smart battery present. Low battery failsafe will be based on pack voltage";
                        break;
                    default:
                        // An unknown extra leaves message empty, so an empty toast follows this
                        // warning.
                        Log.w(TAG, "Invalid display message value for severity 9 exception");
                        break;
                }
                UASToolDropDownReceiver.showToast(message);
                return;
            default:
                // An unknown marker leaves the prefix empty, so only the text is shown.
                Log.w(TAG, "Invalid severity digit for exception message");
        }
        message += exception.text;
        UASToolDropDownReceiver.showToast(message);
    }

    private void logNack(ShortPayloadPacket nack) {
        Log.w(TAG, String.format("Nack received from processing message: %d", nack.payload));
    }

    /**
     * Reads two bit flags from a UasItem: bit 0x40 of errorCount sets the mission sim flag, and
     * bit 0x2000 of distanceToHome marks the payload as connected. For example, 0x2005 counts as
     * connected and 0x0005 does not. On the first connected report it queues one subtype 2 command
     * with value 4 and argument 1. When the bit later clears, it restores the status text and
     * resets the flags, so the next attachment sends the request again.
     */
    private void handlePayloadStatus(UasItem data) {
        boolean mission_sim = (data.errorCount & 0x40) != 0;
        setMissionSim(mission_sim);
        boolean payloadConnected = (data.distanceToHome & 0x2000) == 0x2000;
        payloadAttached = payloadConnected;
        if (payloadConnected && !payloadRequested) {
            Log.d(TAG, "Payload attached");
            payloadRequested = true;
            DirtyData.DirtyDataSubtype2 message = new DirtyData.DirtyDataSubtype2();
            message.commandValue = 0x04;
            message.argument = 1;
            try {
                // payloadRequested is set before this send, so the request is not repeated on
                // later reports even if sendMessage dropped it while paused.
                sendMessage(message);

            } catch (IOException exception) {
                Log.d(TAG, "Could not send payload request message");
            }
        } else if (!payloadConnected && payloadRequested) {
            Log.d(TAG, "Payload detached");
            payloadStatus = "Not installed";
            resetPayloadState();
        }
    }

    /**
     * Clearing wasConnected makes the next connected checkConnection call count as a new
     * connection, which queues the startup requests again.
     */
    public void resetPayloadState() {
        wasConnected = false;
        payloadRequested = false;
    }


    /**
     * Queues a SensorFlagsMessage with only flag 6 set. The toast is shown even while sending is
     * paused, because sendMessage then returns without an error.
     */
    public void resetGimbal() throws IOException
    {
        SensorFlagsMessage sensors = new SensorFlagsMessage();
        sensors.setFlag6(true);
        sendMessage(sensors);
        UASToolDropDownReceiver.showToast("Resetting Gimbal", Toast.LENGTH_LONG);
    }

    public void setSendingPaused(boolean pause) {
        sendingPaused = pause;
    }

    private void setSourceIpAddress() throws IOException
    {
        // The default lies in the 224 to 239 range, so with no preference set only the first
        // packet is sent.
        String MyIP = UASToolDropDownReceiver.getPreferences().getString("uastool.indago.pref_src_ip", "224.100.10.10");

        StatusPacket pkt = new StatusPacket((short) 8);
        // When the preference has fewer than four parts, the missing octets keep the packet's
        // initial values. A non-numeric part makes parseShort throw NumberFormatException.
        StringTokenizer st = new StringTokenizer(MyIP, ".");
        if(st.hasMoreTokens())
        {
            pkt.ipOctet1 = Short.parseShort(st.nextToken());
        }
        if(st.hasMoreTokens())
        {
            pkt.ipOctet2 = Short.parseShort(st.nextToken());
        }
        if(st.hasMoreTokens())
        {
            pkt.ipOctet3 = Short.parseShort(st.nextToken());
        }
        if(st.hasMoreTokens())
        {
            pkt.ipOctet4 = Short.parseShort(st.nextToken());
        }
        sendMessage(pkt);

        // multicast addresses need no second packet
        if(pkt.ipOctet1 >= 224 && pkt.ipOctet1 <= 239)
        {
            return;
        }

        StatusPacket pkt2 = new StatusPacket((short) 10);

        pkt2.ipOctet1 = pkt.ipOctet1;
        pkt2.ipOctet2 = pkt.ipOctet2;
        pkt2.ipOctet3 = pkt.ipOctet3;
        pkt2.ipOctet4 = (short) ((pkt.ipOctet4 + 1) % 256);

        pkt2.maskOctet1 = 255;
        pkt2.maskOctet2 = 255;
        pkt2.maskOctet3 = 0;
        pkt2.maskOctet4 = 0;
        sendMessage(pkt2);
    }

    /**
     * Calls setSourceIpAddress every 10 s. Send failures and non-numeric preference parts are
     * logged and retried on the next pass, and only an interrupt ends the loop.
     */
    protected static class IpAddressSetter implements Runnable
    {
        private final KestrelTelemetryThread kestrelTelemetryThread;

        public IpAddressSetter(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "Starting the Kestrel DestIPAddressSetter");
            try
            {
                while(!Thread.interrupted())
                {
                    try
                    {
                        kestrelTelemetryThread.setSourceIpAddress();
                    } catch(IOException | NumberFormatException ex)
                    {
                        Log.d(TAG, "Kestrel could not send packet 56", ex);
                    }
                    Thread.sleep(10000);
                }
            } catch(InterruptedException ex)
            {
                Log.d(TAG, "DestIPAddressSetter thread interrupted");
            }
        }
    }

    /**
     * A runnable class which pumps out regular "ping" statements just to keep
     * the serial connection alive
     */
    protected static class PingProducer implements Runnable
    {
        private final KestrelTelemetryThread kestrelTelemetryThread;

        public PingProducer(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "Starting the Kestrel ping producer");
            try
            {
                while(!Thread.interrupted())
                {
                    try
                    {
                        // Queues a ping with count 50 once per second; while sending is paused
                        // these pings are dropped without an error.
                        kestrelTelemetryThread.sendPing();
                    } catch(IOException ex)
                    {
                        Log.d(TAG, "PingProducer could not send Kestrel ping", ex);
                    }
                    Thread.sleep(1000);
                }
            } catch(InterruptedException ex)
            {
                Log.d(TAG, "Ping thread interrupted");
            }
        }
    }

    /**
     * Called by PingProducer every second.
     */
    public void sendPing() throws IOException
    {
        PingMessage msg = new PingMessage();
        msg.setCount(50);
        sendMessage(msg);
    }


    /**
     * Queues one ping with the PingMessage defaults and reports the result in a toast. run calls
     * this twice before reading when pingOnStart is set.
     */
    public void pingRadio()
    {
        PingMessage msg = new PingMessage();
        try
        {
            sendMessage(msg);
            UASToolDropDownReceiver.showToast("Pinging legacy Trellisware radio...");
        } catch(IOException ex)
        {
            UASToolDropDownReceiver.showToast("Could not send initial ping");
            Log.d(TAG, "Could not send initial ping");
        }
    }

    /**
     * Re-sends whatever manualControlMessage last held at 5 Hz; nothing is sent until one of the
     * manual control setters creates the message.
     */
    protected static class ManualControlProducer implements Runnable
    {
        private final KestrelTelemetryThread kestrelTelemetryThread;

        public ManualControlProducer(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "Starting the Kestrel ManualControl producer");
            try
            {
                while(!Thread.interrupted())
                {
                    try
                    {
                        kestrelTelemetryThread.sendManualControlMessage();
                    } catch(IOException ex)
                    {
                        Log.d(TAG, "Kestrel could not send Manual Control", ex);
                    }
                    //delay for 5 hz
                    Thread.sleep(200);
                }
            } catch(InterruptedException ex)
            {
                Log.d(TAG, "Manual Control thread interrupted");
            }
        }
    }

    /**
     * Type 7 StatusPacket with its other fields left at their initial values.
     */
    public void sendVehicleStatusRequest() throws IOException
    {
        sendMessage(new StatusPacket((short) 7));
    }

    /**
     * Scales inputs from 0..1 to 0..255 by truncation, so 0.5 gives 127 and 1.0 gives 255; the
     * code does not clamp values outside that range.
     */
    public void sendNormalizedLevels(double first, double second) throws IOException
    {
        StatusPacket pkt = new StatusPacket((short) 1);
        pkt.firstLevel = (short) (first * 255.0);
        pkt.secondLevel = (short) (second * 255.0);
        sendMessage(pkt);
    }

    /**
     * Resets header, extra and controlType before each send. Both the 5 Hz producer and each
     * setter below call this, so a setter's change goes out at once and then keeps repeating.
     */
    public void sendManualControlMessage() throws IOException
    {
        if (manualControlMessage != null) {
            manualControlMessage.header = 0;
            manualControlMessage.extra = 0;
            manualControlMessage.controlType = 2;
            sendMessage(manualControlMessage);
        }
    }

    /**
     * A single reused manual control message, null until a setter runs. Each setter replaces
     * validMask with its own value, so after sendManualControlPair the mask is 0x30 and no longer
     * includes the axis bits.
     */
    private StatusMessage manualControlMessage;

    /**
     * ahw is stored in axis3 and ahl in axis2.
     */
    public void sendManualControlAxes(short ch0, short ch1, short ahw, short ahl) throws IOException {
        if (manualControlMessage == null) {
            manualControlMessage = new StatusMessage();
        }
        manualControlMessage.axis0 = ch0;
        manualControlMessage.axis1 = ch1;
        manualControlMessage.axis3 = ahw;
        manualControlMessage.axis2 = ahl;
        // bit mask of the fields that carry values
        manualControlMessage.validMask = 0xF;
        sendManualControlMessage();
    }

    /**
     * Replaces validMask with 0x40, so the next repeated sends carry only this value's flag.
     */
    public void setManualControlValue(final short value) throws IOException {
        if (manualControlMessage == null) {
            manualControlMessage = new StatusMessage();
        }
        manualControlMessage.value = value;
        manualControlMessage.validMask = 0x40;
        sendManualControlMessage();
    }

    /**
     * Replaces validMask with 0x30 for the pair fields.
     */
    public void sendManualControlPair(final short first, final short second) throws IOException {
        if (manualControlMessage == null) {
            manualControlMessage = new StatusMessage();
        }
        manualControlMessage.pairFirst = first;
        manualControlMessage.pairSecond = second;
        manualControlMessage.validMask = 0x30;
        sendManualControlMessage();
    }

    /**
     * The speed goes in the flags field, with throttle and ratio zeroed.
     */
    public void sendSpeedCommand(short speed) throws IOException
    {
        ThrottleMessage msg = new ThrottleMessage();
        msg.throttle = 0;
        msg.ratio = 0.0F;
        msg.flags = speed;
        sendMessage(msg);
    }

    /**
     * Throws before queuing anything unless a TelemetryPacket2 is stored. The altitude is
     * multiplied by 10 and narrowed to short, so 30 becomes 300 but 3277 wraps to -32766. The home
     * coordinates are divided by 1e7, so 473977420 gives about 47.39774.
     */
    public void goToAltitude(short altitude) throws IOException
    {
        TelemetryPacket2 message = getTelemetry(TelemetryPacket2.class);
        if (message == null) {
            throw new IOException("Could not determine current altitude");
        }

        // Same constant fields as sendPositionCommand; only the altitude and coordinates differ.
        GimbalConfigMessage msg = new GimbalConfigMessage();
        msg.modeFlags = 4;
        msg.panSpeed = 232;
        msg.tiltSpeed = 1;
        msg.altitude = (short)(altitude * 10);
        msg.focusMode = 28;
        msg.timeoutA = 0;
        msg.timeoutB = 0;
        msg.latitude = (float) (message.homeLatitude / 1E7);
        msg.longitude = (float) (message.homeLongitude / 1E7);
        msg.enabled = 2;
        sendMessage(msg);
    }

    /**
     * Sets flags 0 and 1; sendGimbalAngles uses the same message with flag 1 cleared.
     */
    public void sendGimbalRates(double xRate, double yRate, double zRate) throws IOException
    {
        SensorFlagsMessage msg = new SensorFlagsMessage();
        msg.setFlag0(true);
        msg.xAxis = (float) xRate;
        msg.yAxis = (float) yRate;
        msg.setFlag1(true);
        msg.zAxis = (float) zRate;
        sendMessage(msg);
    }

    /**
     * Sends the three offsets as settings 39, 40 and 41, then the mission sim setting, so each
     * call queues two messages.
     */
    public void sendGimbalOffsets(float gimbalAngleOffset, float windAngleOffset, float windSpeedTakeOffOffset) throws IOException
    {
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;
        msg.values.put((short)39, new Float(gimbalAngleOffset));
        msg.values.put((short)40, new Float(windAngleOffset));
        msg.values.put((short)41, new Float(windSpeedTakeOffOffset));
        sendMessage(msg);
        sendMissionSimFlag();
    }

    public void requestCalibration() throws IOException
    {
        CalibrationRequestMessage msg = new CalibrationRequestMessage();
        sendMessage(msg);
    }

    /**
     * Refuses take-off commands while isAirborne reports an airborne state. isAirborne reads
     * stored telemetry, so before any TelemetryPacket2 arrives a take-off is always allowed.
     * Unknown names, for which numberForName returns a negative value, are dropped silently.
     */
    public void sendCommandByName(String command)
    {
        if ((command.equals(GuidanceMode.TakeOff.name()) || command.equals(GuidanceMode.TakeOffHere.name())) && isAirborne()) {
            UASToolDropDownReceiver.showToast("UAS is already in the air");
            return;
        }

        int commandId = GuidanceMode.numberForName(command);

        if (commandId < 0) {
            return;
        }

        ModeCommandMessage msg = new ModeCommandMessage();
        msg.setMode(commandId);

        try {
            sendMessage(msg);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public void sendRtRequest() throws IOException {
        sendMessage(new FailsafeConfig());
    }

    /**
     * When openLogFile has set a writer, appends one CSV row per frame: time in ms, then length,
     * type, source, address, message id, trailer and payload text. The send thread logs outgoing
     * frames and the receive thread logs incoming ones. BufferedWriter holds rows until it flushes
     * or is closed.
     */
    private void logTelemetry(MessageFrame packet) throws IOException {
        Date now = new Date();
        if (logWriter != null) {
            logWriter.write(String.format("%s,%s,%s,%s,%s,%s,%s,%s\n",
                                          now.getTime(),
                                          packet.getLength(),
                                          packet.getType(),
                                          packet.getSourceId(),
                                          packet.getAddress(),
                                          packet.getMsgId(),
                                          packet.getTrailer(),
                                          packet.getPayload() != null ? packet.getPayload().toLogString() : ""
            ));
        }
    }

    /**
     * Drains outgoing one message at a time: it builds a frame, stamps the header, logs it,
     * encodes it and writes it to the transport. A failed write is logged and the loop continues.
     * An interrupt, or an IOException from logging, ends the thread.
     */
    protected static class SendMessageTask implements Runnable
    {
        private final KestrelTelemetryThread kestrelTelemetryThread;

        public SendMessageTask(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "Starting the Kestrel ping producer");

            try
            {
                long lastSent = 0;

                while(!Thread.interrupted())
                {

                    // Spaces takes about 25 ms apart. For example, if the last message left 10 ms
                    // ago, it sleeps a full 25 ms rather than the remaining 15.
                    if(System.currentTimeMillis() - lastSent < 25)
                    {
                        Thread.sleep(25);
                    }


                    // take blocks until a message is queued, and an interrupt while waiting ends
                    // the thread.
                    KestrelMessage msg = kestrelTelemetryThread.outgoing
                            .take();
                    lastSent = System.currentTimeMillis();

                    MessageFrame pktWH = msg.newEmptyMessage();
                    kestrelTelemetryThread.populateMessageHeader(pktWH);
                    kestrelTelemetryThread.logTelemetry(pktWH);

                    byte[] data;
                    // Type 25 frames drop the message id and use the short encoding; all other
                    // types use the full encoding.
                    if(pktWH.getType() == 25)
                    {
                        pktWH.clearMsgId();
                        data = pktWH.encodeShort(true);
                    } else
                    {
                        data = pktWH.encode(true);
                    }


                    try
                    {

                        if ((kestrelTelemetryThread.transport != null)
                                && !Thread.interrupted())
                        {

                            // Logs each byte as an unsigned decimal, so byte -2 prints as 254.
                            StringBuilder sb = new StringBuilder();
                            for(int x=0; x< data.length;x++) {
                                sb.append(data[x]&0xFF);
                                sb.append(" ");
                            }
                            Log.d("sendMessage() KestrelMessage",sb.toString());
                            kestrelTelemetryThread.transport.write(data);

                            Log.d(TAG, TAG + " - Sending Message: " + msg);

                        } else
                        {
                            Log.d(TAG, TAG + " - Not sending message because channel is not connected: " + msg);
                        }


                    } catch(IOException e)
                    {
                        Log.e(TAG, "error", e);
                    }

                }
            } catch(InterruptedException |IOException ex)
            {
                Log.d(TAG, "SendMessageThread could not send Kestrel Message", ex);
            }
            Log.d(TAG, "SendMessageThread interrupted");
        }
    }

    /**
     * Non-static, so it reads lastHeartbeatTime of the enclosing instance directly. It sends a
     * sensor check every 3 s while no heartbeat has arrived in the last 5 s, for at most 10 tries
     * (about 30 s), and stops as soon as a heartbeat is recorded.
     */
    protected class SensorCheckRequester implements Runnable {

        private final KestrelTelemetryThread kestrelTelemetryThread;

        public SensorCheckRequester(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run() {
            Log.d(TAG, "Starting the Kestrel sensor check requester");
            int failCount = 0;
            try {
                // Only request while no heartbeat has been received recently,
                // giving up after 10 attempts.
                while (failCount < 10 && !Thread.interrupted()
                        && System.currentTimeMillis() - lastHeartbeatTime > 5000) {
                    try {
                        kestrelTelemetryThread.sendSensorCheck();
                    } catch (IOException ex) {
                        Log.d(TAG, "Sensor check requester could not send SensorCheck packet");
                    }
                    Thread.sleep(3000);
                    failCount++;
                }
                // failCount reaches 10 only when all tries were used; an early stop caused by a
                // heartbeat leaves it lower and logs nothing.
                if (failCount == 10) {
                    Log.d(TAG, "Sensor check requester timed out.");
                }
            } catch (InterruptedException ex) {
                Log.d(TAG, "Sensor check requester thread interrupted");
            }
        }
    }

    /**
     * Sends the message type that routeMessage counts as a heartbeat.
     */
    public void sendSensorCheck() throws IOException {
        sendMessage(new TypedPayload());
    }

    public void loiter() {
        ModeCommandMessage msg = new ModeCommandMessage();
        msg.setMode(GuidanceMode.Loiter.getNumber());
        try {
            sendMessage(msg);
        } catch (IOException exception) {
            Log.d(TAG, "Could not send message.", exception);
        }
    }

    /**
     * The state code is the upper four bits of hdop, so hdop 0x35 gives index 3. Returns null when
     * no TelemetryPacket2 has been stored yet.
     */
    public FlightState getFlightState()
    {
        TelemetryPacket2 message = getTelemetry(TelemetryPacket2.class);
        if (message == null) { Log.e(TAG, "std telem packet is null"); return null; }

        int index = (message.hdop & 0xF0) >> 4;

        return FlightState.fromCode(index);
    }

    /**
     * Returns null when no TelemetryPacket2 has been stored yet.
     */
    public String getFlightMode() {
        TelemetryPacket2 message = getTelemetry(TelemetryPacket2.class);
        if (message == null) { Log.e(TAG, "std telem packet is null"); return null; }
        return message.mode.toString();
    }

    /**
     * Without a stored UasItem it returns the unknown state's toString. With one, it returns the
     * flight state's statusText, prefixed by "MISSION SIM: " when bit 0x40 of errorCount is set. A
     * missing TelemetryPacket2 then falls back to the unknown state's statusText.
     */
    public String getStatusText()
    {
        UasItem message = getTelemetry(UasItem.class);

        if (message == null) {
            return FlightState.UnknownFlightState.toString();
        }

        String s = "";
        boolean mission_sim = (message.errorCount & 0x40) != 0;
        if (mission_sim) s += "MISSION SIM: ";
        FlightState state = getFlightState();
        s += (state != null ? state : FlightState.UnknownFlightState).statusText();
        return s;

    }

    /**
     * Returns the latest StringBox value received, or null before any has arrived.
     */
    public String getVehicleInfo() {
        StringBox stringBox = getTelemetry(StringBox.class);
        if (stringBox == null) {
            return null;
        }
        return stringBox.value;
    }

    /**
     * Sends an empty StringBox as the request; getVehicleInfo reads the last StringBox received.
     */
    private void requestVehicleInfo()
    {

        try
        {
            // This requests the vehicle info
            StringBox msg = new StringBox();
            sendMessage(msg);
        } catch(IOException ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "Failed to request vehicle information");
        }
    }

    /**
     * Counts three airborne states. It returns false when no telemetry is stored, because
     * getFlightState then returns null.
     */
    public boolean isAirborne() {
        FlightState state = getFlightState();

        return state == FlightState.FlightStateAirborneNormal
                || state == FlightState.FlightStateAirborneNoGps
                || state == FlightState.FlightStateAirborneRcMode;
    }

    /**
     * Broader than isAirborne: it also counts the ground phases from spool-up through post-flight,
     * plus ground RC mode.
     */
    public boolean isInFlight() {
        FlightState state = getFlightState();
        return state == FlightState.FlightStateSpoolUp
                || state == FlightState.FlightStateManualReady
                || state == FlightState.FlightStateAutoReady
                || state == FlightState.FlightStateClimbOut
                || state == FlightState.FlightStateAirborneNormal
                || state == FlightState.FlightStateAirborneNoGps
                || state == FlightState.FlightStateLanding
                || state == FlightState.FlightStatePostFlight
                || state == FlightState.FlightStateGroundRcMode
                || state == FlightState.FlightStateAirborneRcMode;
    }

    /**
     * Request type 1 for the single variable id 45.
     */
    private void requestConfigVariables()
    {
        ConfigRequestMessage msg = new ConfigRequestMessage();
        try
        {
            msg.requestType = 1;
            msg.variableIds.add((short) 45);
            sendMessage(msg);
        } catch(IOException ex)
        {
            Log.d(TAG, "Could not request config variables");
        }
    }

    /**
     * Sets setting 35 to 2 in a version 12 settings message.
     */
    public void setSensorMode() throws IOException {
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;
        msg.values.put((short)35, new Integer(2));
        sendMessage(msg);
    }


    /**
     * Closes any earlier writer first, then opens the file without append, so an existing file is
     * overwritten. It starts the file with the CSV header row.
     */
    public void openLogFile(File file) {
        try {
            if (logWriter != null) logWriter.close();
            logWriter = new BufferedWriter(new FileWriter(file));
            logWriter.write("Record Time (ms),Record Length (bytes),Packet Type,Packet Flags,Source,Destination,Packet ID,Packet\n");
        } catch (IOException exception) {
            Log.e(TAG, "Unable to initialize logger");
            exception.printStackTrace();
        }
    }

    public int getDefaultValue() {
        return 0;
    }

    /**
     * Setting 32 gets 2 for exactly "Visible" and 50 for any other string; a null argument throws
     * NullPointerException at equals.
     */
    public void setVisibility(String visibility) throws IOException {

        Short sv = 32;
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;

        if (visibility.equals("Visible"))
            msg.values.put(sv, new Integer(2));
        else
            msg.values.put(sv, new Integer(50));

        sendMessage(msg);
    }

    /**
     * Reads the static flag, so every instance reports the same value.
     */
    public boolean isLaserEnabled()
    {
        return laserEnabled;
    }

    public short getLaserParamOne() {
        return laserParamOne;
    }

    public short getLaserParamTwo() {
        return laserParamTwo;
    }

    public short getLaserParamThree() {
        return laserParamThree;
    }


    public void setLaserParamOne(final short value) {
        laserParamOne = value;
    }

    public void setLaserParamTwo(final short value)
    {
        laserParamTwo = value;
    }

    public void setLaserParamThree(final short value) {
        laserParamThree = value;
    }

    /**
     * Most recent LaserCmdSender thread, which shutdown interrupts; each enable replaces it.
     */
    private Thread laserThread;

    /**
     * Each call with true starts a new sender, so enabling twice leaves two senders running until
     * laserEnabled becomes false.
     */
    public void setLaserEnabled(boolean laserEnabled)
    {
        if(laserEnabled == true)
        {
            this.laserEnabled = true;

            //send laser start from ground station
            //to kestrel
            UASToolDropDownReceiver.showToast("Enabling laser");

            laserThread = new Thread(new LaserCmdSender(this));
            laserThread.start();
        } else
        {
            this.laserEnabled = false;

            //the cmd sender stops by itself after its next send
            UASToolDropDownReceiver.showToast("Disabling laser");
        }
    }

    /**
     * Sends the laser command once a second with the current parameters, and repeatCount runs 0,
     * 1, 2 and then stays at 2. Once laserEnabled is false, it sends one last command with
     * repeatCount 0 and exits.
     */
    protected static class LaserCmdSender implements Runnable
    {
        private final KestrelTelemetryThread kestrelTelemetryThread;

        public LaserCmdSender(@NonNull KestrelTelemetryThread kestrelTelemetryThread)
        {
            this.kestrelTelemetryThread = kestrelTelemetryThread;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "Starting the LaserCmdSender");
            try
            {

                LaserCommandMessage cmdMsg = new LaserCommandMessage();
                cmdMsg.repeatCount = 0;

                while(!Thread.interrupted())
                {
                    try
                    {

                        if(laserEnabled == false)
                        {
                            cmdMsg.repeatCount = 0;
                        }


                        cmdMsg.paramTwo = kestrelTelemetryThread.getLaserParamTwo();
                        cmdMsg.paramThree = kestrelTelemetryThread.getLaserParamThree();
                        cmdMsg.paramOne = kestrelTelemetryThread.getLaserParamOne();

                        kestrelTelemetryThread.sendMessage(cmdMsg);

                        if(cmdMsg.repeatCount < 2)
                        {
                            cmdMsg.repeatCount = (short)(cmdMsg.repeatCount + 1);
                        }


                        if(laserEnabled == false)
                        {
                            break;
                        }

                    } catch(IOException ex)
                    {
                        Log.d(TAG, "Kestrel could not send VpuPassthroughLaserCmd", ex);
                    }
                    Thread.sleep(1000);
                }
            } catch(InterruptedException ex)
            {
                Log.d(TAG, "LaserCmdSender thread interrupted");
            }
        }
    }

    /**
     * Read by LaserCmdSender on every send, so setter changes reach the next command.
     */
    private short laserParamOne = 0;
    private short laserParamTwo = 0;
    private short laserParamThree = 25;
    private boolean missionSim = false;

    /**
     * Public and static, so all instances and every LaserCmdSender thread read and write the same
     * flag.
     */
    public static boolean laserEnabled = false;

    public boolean isSendingPaused() {
        return sendingPaused;
    }

    /**
     * Set from the roll field of TelemetryPacket frames by handleLaserStatus.
     */
    private boolean laserArmed = false;

    /**
     * Listener class to handle messages arriving from the interface.
     */
    public abstract static class MessageListener
    {

        /** An identifier for a specific messageType */
        protected final Class<?> messageType;

        /**
         * Represents a new object which can be added and removed from the
         * interface when new messages arrive.
         *
         * @param messageType
         *            This is a pointer to the Class of the type of messages
         *            that the receiver class is interested in receiving.
         */
        public MessageListener(Class<?> messageType)
        {
            // removeListener uses this class to find the list, so it must equal the class that was
            // passed to addListener.
            this.messageType = messageType;
        }

        /**
         * Interface for handling when a new message arrives.
         */
        public abstract <T extends KestrelMessage> void onMessage(T m);

    }

    public void setSensorModeQuietly(int sensorValue) {
        try
        {
            // the passed in value is not used
            setSensorMode();
        } catch(Exception e) {
            // Any exception, not only IOException, is logged and swallowed.
            Log.d(TAG, "Exception", e);
        }
    }

    /**
     * Sends the limit as setting 33 in a version 12 settings message.
     */
    public void setAltitudeLimit(int altitudeLimit) throws IOException
    {
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;
        msg.values.put((short)33, new Integer(altitudeLimit));
        sendMessage(msg);
    }

    public boolean isLaserArmed() {
        return laserArmed;
    }

    /**
     * Sets the laser armed flag
     *
     * @param rollChannel
     *            1 arms the laser, any other value disarms it
     */
    public void setLaserArmed(short rollChannel) {
        laserArmed = (rollChannel == 1);
    }

    /**
     * Performs actual queueing internally to the stream thread so the outgoing
     * buffer is filled. This method is generic [extends KestrelMessage].
     * Nothing is queued while sending is paused.
     *
     * @param message
     *            The message to send out
     */
    public synchronized <T extends KestrelMessage> void sendMessage(T message) throws IOException {
        if (sendingPaused) {
            return;
        }
        // The queue was created without a capacity bound, so add does not fail for lack of room,
        // and this body never throws the declared IOException.
        outgoing.add(message);

    }

    /**
     * Stores msg as the latest of its exact runtime class, replacing the previous one, then calls
     * the listeners registered for that exact class; registrations for a superclass do not match.
     * A listener that throws is logged, and the remaining listeners still run.
     */
    private <T extends KestrelMessage> void notifyListeners(T msg)
    {
        synchronized (telemetryByType) {
            telemetryByType.put(msg.getClass(), msg);
        }

        ArrayList<MessageListener> list = listeners.get(msg.getClass());
        // no one has registered for this message yet
        if(list == null)
        {
            return;
        }

        for(MessageListener disp : list)
        {
            try
            {
                // Send the message to the listening object
                disp.onMessage(msg);
            } catch(Exception e)
            {
                Log.e(TAG, "Error Sending MessageListener", e);
            }

        }
    }

    /**
     * Adds/Subscribes the passed in observer to be notified of when the
     * specified message arrives (and processed from the stream). This method is
     * generic [extends KestrelMessage].
     *
     * @param disp
     *            A new listener object
     * @param messageType
     *            This is a pointer to the Class of the type of messages that
     *            the receiver class is interested in receiving.
     */
    public <T extends KestrelMessage> void addListener(
            MessageListener disp, Class<T> messageType)
    {
        // The class given here should equal disp.messageType, because removeListener looks the
        // list up by that field. Adding the same listener twice makes it run twice per message.
        ArrayList<MessageListener> list = listeners.get(messageType);
        if(list == null)
        {
            // This will always be the first request for the message type
            list = new ArrayList<>();
            listeners.put(messageType, list);
        }
        list.add(disp);
    }

    /**
     * Removes/Unsubscribes the passed in observer to be notified of when the
     * specified message arrives (and processed from the stream). This method is
     * generic T.
     *
     * @param disp
     *            An existing listener object
     */
    public <T extends KestrelMessage> void removeListener(
            MessageListener disp)
    {
        // ArrayList.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        ArrayList<MessageListener> list = listeners.get(disp.messageType);

        if(list == null)
        {
            // No one has registered for this message yet (weird)
            return;
        }
        list.remove(disp);

    }

    /**
     * Returns the latest message of a given type received from the telemetry
     * stream. The message will not be removed. Subsequent calls to this method
     * may return the same value or newer values. This method is generic [extends
     * KestrelMessage].
     *
     * @param type
     *            The messageType of which the calling object is interested.
     * @return An object that can be inspected for information.
     */
    public <T extends KestrelMessage> T getTelemetry(Class<T> type)
    {
        // Looks up by exact class, the same key notifyListeners stores under, and returns null
        // until a message of that class has been received.
        T retval = null;

        synchronized (telemetryByType)
        {
            KestrelMessage stpt = telemetryByType.get(type);
            if(stpt != null)
            {
                retval = type.cast(stpt);
            }
        }

        return retval;
    }

    public boolean isMissionSim() {
        return missionSim;
    }

    public void setMissionSim(final boolean missionSim) {
        this.missionSim = missionSim;
    }

    /**
     * Returns NaN when no TelemetryPacket2 has been stored yet.
     */
    public double getAltitude() {
        final TelemetryPacket2 message = getTelemetry(TelemetryPacket2.class);
        if (message == null) return Double.NaN;
        return message.getAltitude();
    }

    /**
     * Setting 36 is sent as 1 whatever missionSim holds; the setMissionSim call writes back the
     * value the field already has.
     */
    public void sendMissionSimFlag() throws IOException {
        setMissionSim(missionSim);
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;
        msg.values.put((short)36, new Integer(1));
        sendMessage(msg);
    }

    public String getPayloadStatus() {
        return payloadStatus;
    }

    /**
     * This is the primary streaming thread method that constantly parses data
     * received from the transport.
     */
    @Override
    public void run()
    {
        // With pingOnStart set, two pings are queued before the first read.
        if(pingOnStart)
        {
            pingRadio();
            pingRadio();
        }

        try
        {
            // Each outer pass builds a new parser, so a partial frame left when the inner loop
            // ends is discarded.
            while(!Thread.interrupted() && running.get())
            {
                try
                {

                    if(transport.isConnected())
                    {

                        // Zero lets the inner loop start; a negative read later ends it as end of
                        // stream.
                        int data = 0;

                        // KestrelParser is the object which helps us eventually make
                        // a packet
                        KestrelParser parser = new KestrelParser();

                        // Loop through and parse the incoming bytes of data
                        while(data > -1 && running.get())
                        {
                            // Checked before every read, so a flag raised by checkConnection or
                            // shutdown takes effect at the next byte.
                            if (needsInfoRequest) {
                                requestStartupData();
                            }
                            // get the next piece of data into the parser
                            data = transport.read();


                            MessageFrame packet = parser.parse(data);

                            // Check to see if the parser made a packet for us
                            if(packet != null)
                            {

                                // Translate this low level packet into a work horse class
                                // packet
                                KestrelMessage typed = packet.toPacket();
                                // populateMessageHeader copies this address into the message id of
                                // outgoing frames.
                                lastSourceId = packet.getAddress();


                                // Check to see if the typed packet is a valid thing
                                if(typed != null)
                                {
                                    // Handlers run first, then the message becomes the stored
                                    // latest of its class and reaches listeners, and it is logged
                                    // last.
                                    routeMessage(typed);
                                    notifyListeners(typed);
                                    logTelemetry(packet);
                                }
                            }// done with if packet != null

                            /*
                             * If this thread is interrupted then close the log
                             * and break from the inner loop.
                             */
                            if(Thread.interrupted())
                            {
                                if (logWriter != null) logWriter.close();
                                break;
                            }

                        }

                    } else
                    {
                        Log.d(TAG, "Kestrel transport is null or not connected...bailing.");
                        Thread.sleep(3000);
                        transport.resetConnection();
                    }

                } catch(IOException e)
                {
                    // An IOException from read or logging ends the current pass; the finally block
                    // then pauses and resets.
                    Log.d(TAG, "Unexpected exception encountered and handled in " + getClass().getSimpleName() + " : ", e);
                } finally
                {
                    // finally runs after every outer pass, including a normal end of stream and
                    // the not-connected branch. Each pass therefore ends with a 3 s pause and,
                    // unless shut down, a connection reset.
                    Log.d(TAG, "Exception or end of Stream; nulling connection");
                    try
                    {
                        Thread.sleep(3000);


                        if (running.get())
                            transport.resetConnection();

                    } catch(IOException e)
                    {
                        Log.e(TAG, "error", e);
                    }
                }
            }
        } catch(InterruptedException e1)
        {
            // An interrupt during any sleep ends the thread. shutdown also clears running, so the
            // loops stop even when the interrupt does not land in a sleep.
            Log.d(TAG, "KestrelThread Interrupted");
        }
        try
        {
            if (logWriter != null) logWriter.close();
        } catch(IOException e)
        {
            Log.e(TAG, "error", e);
        }
        Log.d(TAG, "KestrelThread Ended");
    }


    /**
     * Clears the flag first, so the next byte does not trigger another round. It queues a vehicle
     * info request, the config variable 45 request, and a second vehicle info request.
     */
    private void requestStartupData() {
        needsInfoRequest = false;
        requestVehicleInfo();
        requestConfigVariables();
        requestVehicleInfo();
    }

    /**
     * A method more often used by various threads or test clients to cause the
     * thread to stop and the socket to be closed.
     */
    public void shutdown()
    {
        Log.d(TAG, "exit()");

        // Each helper is interrupted in its own try, so one failure does not skip the rest. The
        // sensor check thread is not interrupted here and ends through its own limits.
        try
        {
            pingThread.interrupt();
        } catch(Exception e)
        {
            Log.d(TAG, "Could not interrupt pingproducer");
        }
        try
        {
            ipSetterThread.interrupt();
        } catch(Exception e)
        {
            Log.d(TAG, "Could not interrupt pingproducer");
        }
        try
        {
            manualControlThread.interrupt();
        } catch(Exception e)
        {
            Log.d(TAG, "Could not interrupt manualControlProducer");
        }
        try
        {
            sendThread.interrupt();
        } catch(Exception e)
        {
            Log.d(TAG, "Could not interrupt sendMessageThread");
        }
        try
        {
            if (laserThread != null) laserThread.interrupt();
        } catch(Exception e)
        {
            Log.d(TAG, "Could not interrupt laserCmdSender");
        }
        // Static, so an instance created after this shutdown requests startup data on its first
        // read.
        needsInfoRequest = true;
        // Bring the whole stream thread down
        running.set(false);
        // The interrupt breaks any sleep in run. With running false, checkConnection and the
        // finally block in run no longer reset the transport.
        this.interrupt();
        try
        {
            transport.close();
        } catch(IOException e) {}
    }

    public void returnHome() {
        try {
            ModeCommandMessage msg = new ModeCommandMessage();
            msg.setMode(GuidanceMode.Home.getNumber());
            sendMessage(msg);
        } catch (Exception e) {
            Log.d(TAG, "Could not send message." + e);
        }
    }

    /**
     * Throws unless a TelemetryPacket2 is stored. It uses the same message layout as goToAltitude,
     * but the coordinates go in as given. The altitude is the current altitude minus 10000,
     * narrowed to short, so 25000 gives 15000.
     */
    public void sendPositionCommand(float plat, float plon) throws IOException
    {
        TelemetryPacket2 message = getTelemetry(TelemetryPacket2.class);
        if (message == null) {
            throw new IOException("Could not determine current position");
        }

        int curHeight = message.altitude;
        short desHeight = (short) (curHeight-10000);

        GimbalConfigMessage msg = new GimbalConfigMessage();
        msg.modeFlags = 4;
        msg.panSpeed = 232;
        msg.tiltSpeed = 1;
        msg.altitude = desHeight;
        msg.focusMode = 28;
        msg.timeoutA = 0;
        msg.timeoutB = 0;
        msg.latitude = plat;
        msg.longitude = plon;
        msg.enabled = 2;
        sendMessage(msg);
    }

    public void landNow() {
        sendCommandByName(GuidanceMode.LandNow.name());
    }


    /**
     * Queues TakeOffHere through sendCommandByName, which refuses it if the vehicle is already
     * airborne. A new thread then re-reads getFlightMode in a loop until it equals Loiter, and
     * calls goToAltitude with the altitude truncated to short. For example, 30.7 becomes 30, which
     * goToAltitude sends as 300.
     */
    public void takeOffAtAltitude(final double altitude) {
        sendCommandByName(GuidanceMode.TakeOffHere.name());

        new Thread()
        {
            @Override
            public void run() {

                while (!getFlightMode().equals(GuidanceMode.Loiter.name())) {
                    // wait until the vehicle reports Loiter mode
                }

                UASToolDropDownReceiver.showToast("Adjusting to commanded TakeOff altitude");
                try {
                    goToAltitude((short) altitude);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Same message as sendGimbalRates but with flag 1 cleared; latitude, longitude and altitude go
     * into the x, y and z fields.
     */
    public void sendGimbalAngles(double latitude, double longitude, double altitude) throws IOException {

        SensorFlagsMessage msg = new SensorFlagsMessage();
        msg.setFlag0(true);
        msg.xAxis = (float) latitude;
        msg.yAxis = (float) longitude;
        msg.setFlag1(false);
        msg.zAxis = (float) altitude;
        sendMessage(msg);
    }

    /**
     * Sets setting 22 to 1 or 0. Enabling records lastPingTime, so showExceptionMessage hides
     * "m132" messages for the next 3 s.
     */
    public void setPingEnabled(boolean enabled) throws IOException, InterruptedException
    {
        Short p = 22;
        SettingsMessage2 msg = new SettingsMessage2();
        msg.version = 12;
        if (enabled) {
            lastPingTime = System.currentTimeMillis();
            msg.values.put(p, new Integer(1));
        } else {
            msg.values.put( p, new Integer(0));
        }

        sendMessage(msg);
    }

    /**
     * Starts a new requester on each call without stopping an earlier one, and the field keeps
     * only the newest. The thread created in the constructor is replaced here without ever being
     * started.
     */
    public void restartSensorCheck() {
        sensorCheckThread = new Thread(new SensorCheckRequester(this));
        sensorCheckThread.start();
    }

    public void requestStatus() throws IOException {
        sendMessage(new StatusRequestMessage());
    }

}
