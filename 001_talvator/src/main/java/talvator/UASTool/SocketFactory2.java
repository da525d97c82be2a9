/*
 * Opens sockets by host and port and supplies their input and output streams, letting
 * implementations control how connections and streams are made.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public interface SocketFactory2 {
    Socket createSocket(String host, int port) throws IOException, UnknownHostException;

    InputStream getInputStream(Socket socket) throws IOException;

    OutputStream getOutputStream(Socket socket) throws IOException;
}
