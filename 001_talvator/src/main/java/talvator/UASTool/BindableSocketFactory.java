/*
 * Creates sockets from the platform default factory and configures each one before it binds or
 * connects: a 2-second read timeout, address reuse and, when a transport is set, binding to a
 * matching Android Network. Every createSocket overload runs configureSocket on an unconnected
 * socket first, because binding a socket to a Network has to happen before it connects.
 * setTransport chooses the transport, and the default of -1 leaves sockets unbound. findNetwork
 * reaches ConnectivityManager through the map view's context and returns the first network that
 * has both that transport and internet capability.
 */
package talvator.UASTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.log.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/** Socket factory that can bind itself to a particular network. */
public class BindableSocketFactory extends SocketFactory {
    public static final String TAG = "BindableSocketFactory";
    /**
     * The delegate only supplies unconnected sockets, and this class does all binding and
     * connecting itself.
     */
    final SocketFactory delegate = SocketFactory.getDefault();
    /**
     * -1 means no binding. Only values of zero or above make configureSocket look up a network.
     */
    int transport = -1;

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // The socket starts unconnected so that configureSocket can set options and bind to a
        // Network before connect.
        Socket socket = this.delegate.createSocket();
        this.configureSocket(socket);
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket socket = this.delegate.createSocket();
        this.configureSocket(socket);
        // The local-address bind comes after network binding and before connect, so both bindings
        // apply to the one connection.
        socket.bind(new InetSocketAddress(localHost, localPort));
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = this.delegate.createSocket();
        this.configureSocket(socket);
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = this.delegate.createSocket();
        this.configureSocket(socket);
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is returned configured but unconnected, and the caller connects it.
        Socket socket = this.delegate.createSocket();
        this.configureSocket(socket);
        return socket;
    }

    /** Get the Network for the specified transport, or null if it is not available. */
    private Network findNetwork(int transport) {
        Context context = MapView.getMapView().getContext();
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);

        // The search stops at the first match in getAllNetworks order; if nothing matches it
        // returns null and the socket stays unbound.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
            // transport is passed to hasTransport, so it is read as a NetworkCapabilities
            // transport type.
            if (caps.hasTransport(transport) && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return network;
            }
        }

        return null;
    }

    /** Set up the socket defaults */
    private void configureSocket(Socket socket) {
        try {
            // Set timeout of read blocked socket
            socket.setSoTimeout(2000);

            // Allow address reuse
            socket.setReuseAddress(true);

            // Only a value of zero or above triggers the lookup, so the default of -1 skips
            // network binding entirely.
            if (this.transport >= 0) {
                Network network = findNetwork(this.transport);
                if (network != null) {
                   // A failed bind is logged and the socket is still returned and connected over
                   // the default route.
                   try {
                        network.bindSocket(socket);
                        Log.d(TAG, String.format("Successfully bound socket to Network: %s", network));
                    } catch (Exception ex) {
                        Log.e(TAG, "Failed to bind socket to Network: ", ex);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while setting options is logged and swallowed, and the socket is
            // returned as it stands, perhaps without the timeout.
            Log.e(TAG, "Error setting up socket: ", e);
        }
    }

    /**
     * The new value applies only to sockets created afterwards, because configureSocket reads the
     * field at creation time.
     */
    public void setTransport(int transport) {
        this.transport = transport;
    }
}
