package talvator.UASTool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galdetix.android.uastool.MAVLink.MAVLinkPacket;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.mavlinkcommo.IMAVLinkSDK;
import com.galdetix.android.uastool.mavlinkcommo.SDKToUASToolCallbacks;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDKMavlinkTransport which is responsible for connecting to an android services.
 * Utilizes Android Binder IPC.
 */
public class SdkMavlinkTransport extends MavlinkTransportBase {

    /**
     * Exchanges MAVLink data with an external service over Binder instead of streams or sockets.
     */
    private final static String TAG = "SDKMavlinkTransport";
    private AtomicInteger sequence = new AtomicInteger(0);
    private long lastReceiveTime;
    private String packageName;
    private String className;

    IMAVLinkSDK sdk;
    private boolean bound;

    public SdkMavlinkTransport(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
        // Binding starts immediately; the service connects later, asynchronously.
        startConnection();

    }

    private void startConnection() {
        try {
            connect();
        }catch (Exception e) {
            Log.e(TAG, "Could not create udpclient", e);
        }
    }


    /**
     * close the transport
     */
    @Override
    public void close() throws IOException {
        super.close();
        Log.d(TAG, "Closing Mavlink SDKTransport");
        unbindSdk();
    }

    /**
     * Connect to the sdk service
     */
    @Override
    public void connect() throws IOException {
        // bound becomes true once the bind request is accepted and stays true until unbindSdk.
        if (bound) {
            // we have already bound, do nothing
        } else {
            try {
                Log.d(TAG, "Attempting to connect to Binder Service");
                Intent bindIntent = new Intent();

                bindIntent.setClassName(packageName, className);
                bound = UASToolDropDownReceiver.getInstance().getPluginContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                android.util.Log.e(TAG, "error", e);
            }
        }


    }


    /**
     * return the input stream
     * returns null for this field
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Data arrives through the Binder callbacks, so no stream exists.
        return null;
    }


    /**
     * return the output stream
     * returns null for this field
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        return null;
    }


    /**
     * check if we've received packets in the last 5 seconds
     */
    @Override
    public boolean isReceiving() {
        // Returns false until a receive time has been set, since 0 lies far outside the 5000 ms
        // window.
        return System.currentTimeMillis() - this.lastReceiveTime <= 5000L;
    }

    /**
     * set last received time
     *
     * @param lastReceiveTime time of the last received data in milliseconds
     */
    @Override
    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    /**
     * send mavlink packet to the sdk
     *
     * @param packet packet to send
     */
    @Override
    public void sendPacket(MAVLinkPacket packet) throws IOException {
        if (sequence != null) {
            // stamp the next sequence number
            packet.seq = sequence.getAndIncrement();

            if (sdk != null) {
                try {
                    byte[] bytes = packet.encodePacket();
                    sdk.sendFromUASToolToSDK(bytes, bytes.length);
                } catch (RemoteException e) {
                    // Remote call failures are only logged. Any other failure closes the
                    // transport, which also unbinds.
                    Log.d(TAG, "Error: " + e);
                } catch (Exception e) {
                    Log.e(TAG, "Error: " + e);
                    close();
                }
            }
        }
    }


    /**
     * send raw data to the sdk
     *
     * @param data   bytes to send
     * @param length number of bytes
     */
    @Override
    public void sendBytes(byte[] data, int length) throws IOException {
        // Local copy so that onServiceDisconnected nulling the field cannot cause a failure
        // between the check and the call.
        IMAVLinkSDK sdk = this.sdk;
        if (sdk != null) {
            try {
                sdk.sendFromUASToolToSDK(data, length);
            } catch (RemoteException e) {
                Log.d(TAG, "Error: " + e);
            } catch (Exception e) {
                Log.e(TAG, "Error: " + e);
                close();
            }
        }
    }


    /**
     * registered with the sdk service to receive data from the sdk
     * passes the data on to handleBytes
     */
    public SDKToUASToolCallbacks.Stub callbacks = new SDKToUASToolCallbacks.Stub() {
        @Override
        public void sdkToUastoolData(byte[] data, int dataLength) throws RemoteException {

            // Errors from handleBytes are logged here rather than thrown back across Binder to the
            // service.
            try {
                handleBytes(data, dataLength);
            } catch (Exception e) {
                Log.e(TAG, "Error:", e);
            }


        }
    };

    /**
     * unbind the sdk service
     */
    public void unbindSdk() {
        // Guarded because unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if (bound) {
            Log.d(TAG, "Unbinding Service");
            UASToolDropDownReceiver.getInstance().getPluginContext().unbindService(serviceConnection);
            bound = false;
        }

    }

    /**
     * Define connection for the binder service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            Log.d(TAG, "Binder Service Connected");
            sdk = IMAVLinkSDK.Stub.asInterface(iBinder);

            try {
                // If registration fails, the service has died; the binding is kept, so the system
                // reconnects it and this registers again.
                sdk.registerMessageReceiver(callbacks);
            } catch (RemoteException e) {
                Log.e(TAG, "Could not register message receiver", e);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "Binder Service Disconnected");
            // Cleared so that sends become no-ops until the service reconnects.
            sdk = null;
            UASToolDropDownReceiver.getInstance().onSdkServiceDisconnected();
        }
    };


    /**
     * No UDP socket exists for this transport.
     */
    public DatagramSocket getDatagramSocket() {
        return null;
    }
}
