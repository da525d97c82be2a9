/*
 * Sends each written byte range as one UDP datagram to a fixed host and port, with the host
 * resolved once in the constructor. write(int) does nothing, and failed sends are caught without
 * being rethrown, so callers see no send errors.
 */
package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpOutputStream extends OutputStream
{
    DatagramSocket socket = new DatagramSocket();
    InetAddress address;
    int port;

    public void write(int b) throws IOException
    {
    }

    public void write(byte[] b, int off, int len)
    {
        final DatagramPacket dp = new DatagramPacket(b,off,len, address, port);

        try
        {
            socket.send(dp);
        }
        catch (IOException e)
        {
        }
    }

    public UdpOutputStream(String host, int port) throws SocketException
    {
        this.port = port;

        try
        {
            address = InetAddress.getByName(host);
        }
        catch (UnknownHostException e)
        {
            // Closes the socket opened by the field initializer before reporting an unresolvable
            // host as a SocketException.
            socket.close();
            throw new SocketException("Unknown host");
        }
    }

    @Override
    public void close() throws IOException
    {
        socket.close();
    }
}
