/*
 * Broadcasts a UDP discovery request on a background thread, gathers distinct valid replies, and
 * reports the outcome to a listener. The thread sends the request, calls receiveReplies until the
 * socket times out or an unrecognized packet arrives, then closes the socket and calls
 * deliverResults. Those package-level methods only delegate to the private receive loop and
 * chooser. No replies reports no devices, and one reply is selected directly. Several replies go
 * into a cancelable selection dialog that is built on the UI thread.
 */
package talvator.UASTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public
class Discovery {
    private static final String LOG_TAG = "DiscoverProtocol";

    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    /**
     * The same port is used as the local bind port and as the destination of the broadcast, so the
     * socket also receives its own request.
     */
    private static final int PORT = 51000;

    /**
     * Called on the discovery thread when zero or one device is found; with several, the listener
     * is handed to the selection adapter instead.
     */
    public interface DiscoveryListener {
        void onNoDevices();
        void onDeviceSelected(DiscoverReply reply);
    }

    static void
    receiveReplies(DatagramSocket socket, String requestTag, ArrayList<DiscoverReply> foundDevices) throws IOException
    {
        receiveLoop(socket, requestTag, foundDevices);
    }

    static void deliverResults(ArrayList<DiscoverReply> foundDevices,
                               DiscoveryListener listener)
    {
        chooseDevice(foundDevices, listener);
    }

    /**
     * Runs until receive throws, including the timeout set by discover, or until a packet is
     * neither a valid reply nor the echo; duplicates are filtered with contains, so they depend on
     * DiscoverReply's equality.
     */
    private static void
    receiveLoop(DatagramSocket discoverSocket,
                String requestTag,
                ArrayList<DiscoverReply> foundDevices) throws IOException
    {
        for (;;) {
            // A fresh 128-byte buffer per packet; getData returns the whole array, so bytes past
            // the received length stay zero.
            byte[] data = new byte[128];
            DatagramPacket reply = new DatagramPacket(data, data.length);

            discoverSocket.receive(reply);
            DiscoverReply dreply = new DiscoverReply(reply.getData());
            if (dreply.isValid()) {
                if (!foundDevices.contains(dreply)) {
                    foundDevices.add(dreply);
                }
                continue;
            }

            // Anything else must be the echo of our own request.
            if (!new String(reply.getData(), StandardCharsets.UTF_8).contains(requestTag)) {
                // Stopping here still keeps every device gathered so far, because the caller
                // delivers them in its finally block.
                Log.e(LOG_TAG, "Discover Reply not valid: " + new String(reply.getData(), StandardCharsets.UTF_8));
                return;
            }
            // The request is received back on the shared port; skipping it keeps the loop waiting
            // for real replies.
            Log.d(LOG_TAG, "AutoDiscover Echo received");
        }
    }

    public static void
    discover(final Discovery.DiscoveryListener listener)
    {
        // This payload is both the broadcast request and the tag used to recognize its echo.
        final String key = "SLDISCOVER";
        final ArrayList<DiscoverReply> found = new ArrayList<>();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket request;
                InetAddress broadcastAddr;
                DatagramSocket discoverSocket = null;
                try {
                    broadcastAddr = InetAddress.getByName(BROADCAST_ADDRESS);
                    request =
                            new DatagramPacket(key.getBytes(StandardCharsets.UTF_8),
                                    key.getBytes(StandardCharsets.UTF_8).length,
                                    broadcastAddr, PORT);
                    discoverSocket = new DatagramSocket(PORT);
                    discoverSocket.setReuseAddress(true);
                    // After 2.5 s without a packet, receive throws SocketTimeoutException, which
                    // the catch below handles; this is how discovery normally ends.
                    discoverSocket.setSoTimeout(2500);
                    discoverSocket.send(request);
                    receiveReplies(discoverSocket, key, found);

                } catch (IOException ioException) {
                    Log.e(LOG_TAG, ioException.getMessage());
                } finally {
                    if (discoverSocket != null)
                        discoverSocket.close();

                    // Running in finally means the listener is told the result even after a send
                    // or bind failure, with whatever was found.
                    deliverResults(found, listener);
                }
            }
        });

        t.start();
    }

    private static void
    chooseDevice(final ArrayList<DiscoverReply> foundDevices, final DiscoveryListener listener) {
        // Zero and one result are decided without any UI; only two or more reach the dialog.
        if (foundDevices.isEmpty()) {
            listener.onNoDevices();
            return;
        } else if (foundDevices.size() == 1) {
            listener.onDeviceSelected(foundDevices.get(0));
            return;
        }

        final Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        final SlaResponseAdapter adapter = new SlaResponseAdapter(context);
        adapter.addAll(foundDevices);
        adapter.setListener(listener);

        final AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setCancelable(true);
        builder.setTitle("Multiple Devices Detected: Select Device");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    // Taps on list items do nothing here; the adapter holds the listener and, once
                    // created, the dialog.
                    @Override public void onClick(DialogInterface dialog, int which) {}
               });

        builder.setNegativeButtonId(PluginResources.StringIds.cancel,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });

        // The dialog must be created and shown on the UI thread, while this method runs on the
        // discovery thread.
        final Activity activity = (Activity) MapView.getMapView().getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.create();
                adapter.setDialog(dialog);
                dialog.show();
            }
        });

    }


}
