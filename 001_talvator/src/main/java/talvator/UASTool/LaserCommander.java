/*
 * Builds fixed 7-byte command frames and sends them through an AlticamInterface, while a
 * background thread polls the same interface for incoming messages. attachInterface must run
 * first: it stores the interface, calls its main method and then startListening, which sends the
 * init frame and starts the poll loop; a send before that reaches sendRaw with no interface and
 * ends in a logged exception. Every command passes through sendRaw after toUnsignedInts widens
 * each byte to the range 0 to 255. The poll loop wraps each received array in an AlticamMessage
 * and hands valid messages of a known type to the LaserListener until stopListening clears the
 * volatile listening flag and interrupts the thread.
 */
package talvator.UASTool;

import android.util.Log;

import com.ralvaza.android.alticamlib.AlticamInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class LaserCommander {
    private final static String TAG = "HoodtechLaserCom";
    private final static boolean DEBUG = false;

    /**
     * Widens each signed byte to its unsigned value; for example (byte)0xd3, held by Java as -45,
     * becomes 211.
     */
    public static int[] toUnsignedInts(byte[] input) {
        int[] output = new int[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = 0xFF & input[i];
        }
        return output;
    }

    private static String toHexString(byte[] arr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : arr) {
            sb.append(String.format("", b));
        }
        return sb.toString().trim();
    }

    /**
     * Null or any length other than four yields two zero bytes instead of an error. Only the
     * second and fourth values are masked to 4 bits; the first and third are shifted left by 4 and
     * their extra bits drop off in the byte cast. Example: {1, 2, 3, 4} gives 0x12, 0x34.
     */
    public static byte[] packNibbles(int[] nibbles) {
        if(nibbles == null || nibbles.length != 4) {
            return new byte[2];
        }
        // Packs four nibbles into two bytes, high nibble first
        byte b1 = (byte) ((nibbles[0] << 4) | (nibbles[1] & 0xF));
        byte b2 = (byte) ((nibbles[2] << 4) | (nibbles[3] & 0xF));
        return new byte[]{b1, b2};
    }

    // Layout: 100, 0, 0, x low byte, x high byte, y high byte, y low byte
    public void sendCoordinates(int x, int y) {
        int channel = 100;
        byte bMin = 0;
        byte bMax = 0;
        // Example: x = 0x0123 and y = 0x0456 give 0x23, 0x01 for x and 0x04, 0x56 for y, so the
        // two coordinates use opposite byte orders.
        byte c3 = (byte) (x&0xFF);
        byte c4 = (byte) ((x>>8)&0xFF);
        byte c5 = (byte) ((y>>8)&0xFF);
        byte c6 = (byte) (y&0xFF);
        byte[] msg = new byte[]{(byte) channel, bMin, bMax, c3, c4, c5 , c6};

        int[] uInts = toUnsignedInts(msg);
        // The same frame goes out six times with 100 ms pauses, so the caller is blocked for about
        // 600 ms. After an interrupt the flag is restored, which makes every later sleep throw at
        // once, so the remaining repeats are sent without delay.
        for(int i = 0; i < 6; i++) {
            sendRaw(uInts, msg.length);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void attachInterface(AlticamInterface iface) {
        this.alticam = iface;
        // The interface is stored before main and startListening run, so startListening finds it
        // on its first check.
        iface.main();
        startListening();
    }

    private AlticamInterface alticam;
    private LaserListener listener;
    private final InetAddress address;
    private final int port;

    /**
     * Volatile so the listen thread sees the write made by stopListening without taking the lock.
     */
    private volatile boolean listening = false;
    private Thread listenThread;

    public LaserCommander(LaserListener listener, InetAddress address, int port) throws IOException {
        this.listener = listener;
        this.address = address;
        this.port = port;
    }

    /**
     * Synchronized together with stopListening so starting and stopping do not interleave; this
     * method can sleep for up to 2 s while holding the lock.
     */
    public synchronized void startListening() {
        if (listening) {
            Log.w(TAG, "Alticam listen thread already running.");
            return;
        }

        // Waits for an interface up to 10 times at 200 ms each, about 2 s at most, and sends the
        // init frame once one is present; each try sleeps before checking, so even an attached
        // interface costs one 200 ms wait.
        for(int i = 0; i < 10; i++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if(alticam != null) {
                sendInit();
                break;
            }
        }

        // With no interface after the wait, no thread is started and listening stays false.
        if(alticam == null) {
            return;
        }

        listening = true;
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (listening) {
                        // getMessages is polled about every 100 ms; a null result is skipped.
                        final byte[][] messages = alticam.getMessages();
                        if(messages != null) {
                            for (byte[] message : messages) {
                                AlticamMessage msg = new AlticamMessage(message);
                                // Invalid messages and those of UNKNOWN type are dropped; the
                                // listener is called on this background thread, not on the thread
                                // that started listening.
                                if (msg.isValid() && !msg.getType().equals(AlticamMessage.MessageType.UNKNOWN)) {
                                    listener.onAlticamMessage(msg);
                                }

                            }
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // We may have been interrupted because stopListening() is trying to stop the thread.
                            // Check before continuing.
                            if (!listening) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from polling, message parsing or the listener ends the loop
                    // and is logged, not rethrown.
                    Log.e(TAG, "Error in Alticam listen thread: " + e);
                } finally {
                    // Whatever happens, set our listening flag to false to indicate that the thread is stopped
                    listening = false;
                }
            }
        });
        listenThread.start();
    }

    /**
     * Does not wait for the thread to end, so a listener callback already running may finish after
     * this returns; listening is cleared at once, so a later startListening is not refused.
     */
    public synchronized void stopListening() {
        listening = false;
        if (listenThread != null) {
            listenThread.interrupt();
            listenThread = null;
        }
    }

    public void sendModeQuery() {
        // A buffer from ByteBuffer.allocate(7) starts zeroed and array() returns its backing array
        // with all seven bytes, so every frame built this way is sent with length 7.
        ByteBuffer buffer = ByteBuffer.allocate(7);
        buffer.put((byte) 0xd3);
        buffer.put((byte) 2);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        byte[] tempArray = buffer.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendAlternateQuery() {
        ByteBuffer tempA = ByteBuffer.allocate(7);
        tempA.put((byte) 0xd2);
        tempA.put((byte) 2);
        tempA.put((byte) 0);
        tempA.put((byte) 0);
        tempA.put((byte) 0);
        tempA.put((byte) 0);
        tempA.put((byte) 0);
        byte[] tempArray = tempA.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendConfigA(int[] args) {
        byte[] fillings = packNibbles(args);
        ByteBuffer tempB = ByteBuffer.allocate(7);
        tempB.put((byte) 0xd1);
        tempB.put((byte) 2);
        // The packed nibbles fill the third and fourth bytes; a bad args array still sends a
        // frame, with both bytes 0.
        tempB.put(fillings[0]);
        tempB.put(fillings[1]);
        tempB.put((byte) 0);
        tempB.put((byte) 0);
        tempB.put((byte) 0);
        byte[] tempArray = tempB.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void setEnabled(boolean enabled) {
        ByteBuffer buff = ByteBuffer.allocate(7);
        buff.put((byte) 0x41);
        buff.put((byte) 0);
        // The third byte is the only difference between the two states: 0x20 when enabling, 0x11
        // when disabling.
        buff.put((byte) (enabled ? 0x20 : 0x11));
        buff.put((byte) 0);
        buff.put((byte) 0);
        buff.put((byte) 0);
        buff.put((byte) 0);
        byte[] pBuffer = buff.array();
        this.sendRaw(toUnsignedInts(pBuffer), pBuffer.length);
    }

    public void sendInit() {
        ByteBuffer buff = ByteBuffer.allocate(7);
        // startListening sends this frame once an interface is present.
        buff.put((byte) 0xee);
        buff.put((byte) 53);
        buff.put((byte) 0);
        buff.put((byte) 34);
        buff.put((byte) 0);
        buff.put((byte) 0);
        buff.put((byte) 0);
        byte[] pBuffer = buff.array();
        this.sendRaw(toUnsignedInts(pBuffer), pBuffer.length);
    }

    public void sendReset() {
        ByteBuffer tempD = ByteBuffer.allocate(7);
        // -45 is the signed form of 0xd3, the first byte sendModeQuery uses, here followed by 0;
        // likewise -46 is 0xd2 and -47 is 0xd1 in the methods below.
        tempD.put((byte) -45);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        byte[] tempArray = tempD.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendStopB() {
        ByteBuffer tempD = ByteBuffer.allocate(7);
        tempD.put((byte) -46);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        byte[] tempArray = tempD.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    // Args 4 values 0x0-0xF
    public void sendConfigB(int[] args) {
        byte[] fillings = packNibbles(args);
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -47);
        tempE.put((byte) 0);
        tempE.put(fillings[0]);
        tempE.put(fillings[1]);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    /**
     * Only stops the listen thread; no frame is sent.
     */
    public void stop() {
        stopListening();
    }

    //args 4 values 0x0-0xF
    public void sendConfigC(int[] args) {
        byte[] fillings = packNibbles(args);
        ByteBuffer tempE = ByteBuffer.allocate(7);
        // Same first byte as sendReset; only the second byte, 1 here, and the packed payload
        // differ.
        tempE.put((byte) -45);
        tempE.put((byte) 1);
        tempE.put(fillings[0]);
        tempE.put(fillings[1]);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] pBuffer = tempE.array();
        this.sendRaw(toUnsignedInts(pBuffer), pBuffer.length);
    }

    public void sendRequestB() {
        ByteBuffer tempD = ByteBuffer.allocate(7);
        tempD.put((byte) -46);
        tempD.put((byte) 1);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        tempD.put((byte) 0);
        byte[] tempArray = tempD.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    // Args 4 values 0x0-0xF
    public void sendConfigD(int[] args) {
        byte[] fillings = packNibbles(args);
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -47);
        tempE.put((byte) 1);
        tempE.put(fillings[0]);
        tempE.put(fillings[1]);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    //args 4 values 0x0-0xF
    public void sendPosition(int nResponse, int[] args) {
        // nResponse is written big-endian into the last two bytes and only its low 16 bits are
        // kept: 300 (0x012C) gives 0x01, 0x2C.
        byte[] fillings = packNibbles(args);
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -45);
        tempE.put((byte) 3);
        tempE.put(fillings[0]);
        tempE.put(fillings[1]);
        tempE.put((byte) 0);
        // Left byte of response
        tempE.put((byte) ((nResponse >> 8) & 0xff));
        // Right byte of response
        tempE.put((byte) (nResponse & 0xff));

        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendLevels(int power, int playAlways, int msPerFrame) {
        ByteBuffer tempC = ByteBuffer.allocate(7);
        tempC.put((byte) -46);
        tempC.put((byte) 3);
        // power keeps only its low 8 bits, and playAlways is multiplied by 10 before the same
        // truncation, so playAlways 1 gives 10; msPerFrame goes big-endian into the last two
        // bytes, e.g. 500 gives 0x01, 0xF4.
        tempC.put((byte) power);
        tempC.put((byte) (10 * playAlways));
        tempC.put((byte) 0);
        tempC.put((byte) (msPerFrame >> 8 & 255));
        tempC.put((byte) (msPerFrame & 255));
        byte[] pBuffer = tempC.array();

        this.sendRaw(toUnsignedInts(pBuffer), pBuffer.length);
    }

    public void sendConfigE(int[] args) {
        byte[] fillings = packNibbles(args);
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -47);
        tempE.put((byte) 3);
        tempE.put(fillings[0]);
        tempE.put(fillings[1]);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendSweep() {

        // Sends 28 frames, 7 values of j times 4 of i, back to back with no pause; the first byte
        // sets the high bit on j, giving 0x81 to 0x87.
        for(int j = 1; j <= 7; j++) {
            for (int i = 0; i <= 3; i++) {

                ByteBuffer tempE = ByteBuffer.allocate(7);
                tempE.put((byte) (128 | j));
                tempE.put((byte) -49);
                tempE.put((byte) i);
                tempE.put((byte) 0);
                tempE.put((byte) 0);
                tempE.put((byte) 0);
                tempE.put((byte) 0);
                byte[] tempArray = tempE.array();
                this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
            }
        }
    }

    public void sendNoop() {
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -113);
        tempE.put((byte) 79);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    //args 2 values 0x0-0xFF
    public void sendData(int nChannel, byte[] args) {
        ByteBuffer tempE = ByteBuffer.allocate(7);
        // The channel is written low byte first, unlike nResponse and msPerFrame elsewhere:
        // channel 0x0102 gives 0x02, 0x01. args must hold at least two bytes, or an
        // ArrayIndexOutOfBoundsException is thrown before anything is sent.
        tempE.put((byte) 100);
        tempE.put((byte) -1);
        tempE.put((byte) -1);
        tempE.put((byte) (nChannel & 255));
        tempE.put((byte) (nChannel >> 8 & 255));
        tempE.put((byte) (args[0] & 255));
        tempE.put((byte) (args[1] & 255));
        byte[] pBuffer = tempE.array();
        this.sendRaw(toUnsignedInts(pBuffer), pBuffer.length);
    }

    // Sends an empty payload with a declared length of 7
    public void sendEmpty(int byteA, int byteB, boolean dac) {
        byte[] tempD = new byte[]{};

        // toUnsignedInts returns an empty array here, so the 7 passed as len is not backed by any
        // element.
        this.sendRaw(toUnsignedInts(tempD), 7);
    }

    public void sendEnable() {
        // Builds the same bytes as setEnabled(true): 65 is 0x41 and 32 is 0x20.
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) 65);
        tempE.put((byte) 0);
        tempE.put((byte) 32);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    public void sendDisableB() {
        ByteBuffer tempE = ByteBuffer.allocate(7);
        tempE.put((byte) -113);
        tempE.put((byte) -49);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        tempE.put((byte) 0);
        byte[] tempArray = tempE.array();
        this.sendRaw(toUnsignedInts(tempArray), tempArray.length);
    }

    /**
     * Every command ends here; a null alticam or a failure inside sendMessage is caught and
     * logged, so callers get no sign that a frame was not sent.
     */
    public void sendRaw(int[] msg, int len) {
        try {
            this.alticam.sendMessage(msg, len);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message: " + e);
        }
    }
}
