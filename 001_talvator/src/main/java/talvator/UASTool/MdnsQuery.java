/*
 * Builds DNS query packets by hand and sends them over UDP. It can do a recursive A plus AAAA
 * lookup against a fixed public resolver, or a PTR query to the multicast DNS group. sendQuery
 * does all the work on the session's affinity thread, and the other public methods only choose the
 * session and the mode. Replies are parsed into DnsMessage objects. A unicast reply is delivered
 * through the returned result, a multicast reply through the callback.
 */
package talvator.UASTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

public class MdnsQuery {
    /**
     * Encodes a dotted name as DNS labels: each part gets a length byte in front and the name ends
     * with a zero byte, so "a.bc" becomes 1 'a' 2 'b' 'c' 0.
     */
    private static void writeDomainName(ByteBuffer buffer, String name) {
        String[] parts = name.split("\\.");
        for (String part : parts) {
            buffer.put((byte)part.length());
            buffer.put(part.getBytes());
        }
        buffer.put((byte)0);
    }

    public static Future2<DnsMessage> query(final Session session, final String domain) {
        return sendQuery(session, domain, false, null);
    }

    public static Future2<DnsMessage> sendQuery(final Session session, final String domain, final boolean mDns, final CompletionListener<DnsMessage> callback) {
        // A call from another thread is re-posted to the session thread, and the proxy result
        // returned here completes from the result of that re-run call.
        if (!session.isAffinityThread()) {
            final AsyncResult<DnsMessage> ret = new AsyncResult<>();
            session.post(() -> ret.completeFrom(sendQuery(session, domain, mDns, callback)));
            return ret;
        }

        ByteBuffer bb = ByteBufferQueue.obtain(1024).order(ByteOrder.BIG_ENDIAN);
        // Random transaction id; the int is cut to its low 16 bits.
        short id = (short)new SecureRandom().nextInt();
        // Flags start at zero. Unicast then ORs in 1 << 8 to set recursion desired, so flags
        // become 0x0100 (256); multicast keeps 0.
        short flags = (short)packPlain(0);
        if (!mDns) {
            flags = (short)packRecursionDesired(flags);
        }

        // Header order is id, flags, question count, then zero answer, authority and additional
        // counts.
        bb.putShort(id);
        bb.putShort(flags);
        // Unicast asks two questions for the same name, type 1 (A) and type 28 (AAAA); multicast
        // asks a single type 12 (PTR) question.
        int question_count = mDns ? 1 : 2;
        bb.putShort((short)question_count);
        bb.putShort((short)0);
        bb.putShort((short)0);
        bb.putShort((short)0);

        // write question domain name
        writeDomainName(bb, domain);

        // write question type
        bb.putShort(mDns ? (short)12 : (short)1);

        // write domain class
        bb.putShort((short)1);


        if (!mDns) {
            // make a second question for IPv6
            writeDomainName(bb, domain);

            // write question type
            bb.putShort((short)28);

            // write domain class
            bb.putShort((short)1);
        }
        // Flip makes the bytes just written the readable range that is sent.
        bb.flip();

        try {
            final UdpSocket udp;
            if (!mDns) {
                // Unicast uses a socket connected to port 53, and the reply arrives through the
                // data callback set below.
                udp = session.connectDatagram(new InetSocketAddress("8.8.8.8", 53));
            } else {
                udp = Session.getDefault().openDatagram(null, 0, true);
                try {
                // join the mDNS multicast group through the socket's internal implementation
                Field implField = DatagramSocket.class.getDeclaredField("impl");
                implField.setAccessible(true);
                Object impl = implField.get(udp.getSocket());
                Method joinGroup = impl.getClass().getDeclaredMethod("join", InetAddress.class);
                joinGroup.setAccessible(true);
                joinGroup.invoke(impl, InetAddress.getByName("224.0.0.251"));
                ((DatagramSocket) udp.getSocket()).setBroadcast(true);
                }
                catch (Exception e) {
                    udp.close();
                    throw e;
                }
            }

            // Cleaning up the result closes the socket. Multicast replies never complete this
            // result, so cleanup is what ends a multicast listener.
            final AsyncResult<DnsMessage> ret = new AsyncResult<DnsMessage>() {
                @Override
                protected void cleanup() {
                    super.cleanup();
                    udp.close();
                }
            };

            udp.setDataCallback(new DataListener() {
                @Override
                public void onData(Connection2 socket, ByteBufferQueue bb) {
                    // A unicast lookup finishes at its first parsed reply. Multicast leaves the
                    // socket open and passes every reply to the callback. Packets that fail to
                    // parse are dropped silently, and the buffer is recycled in every case.
                    try {
                        DnsMessage response = DnsMessage.parse(bb);
                        response.sender = udp.getRemoteAddress();
                        if (!mDns) {
                            udp.close();
                            ret.complete(response);
                        }
                        else
                            callback.onCompleted(null, response);
                    }
                    catch (Exception ex) {
                    }
                    bb.recycle();
                }
            });
            if (!mDns) {
                udp.write(new ByteBufferQueue(bb));
            }
            else {
                // Multicast queries go to the mDNS group on port 5353.
                udp.send(new InetSocketAddress("224.0.0.251", 5353), bb);
            }
            return ret;
        }
        catch (Exception ex) {
            // A setup failure returns an already failed result, and in multicast mode the failure
            // also goes to the callback.
            AsyncResult<DnsMessage> ret = new AsyncResult<>();
            ret.fail(ex);
            if (mDns)
                callback.onCompleted(ex, null);
            return ret;
        }
    }

    /**
     * ORs bitData, shifted left by shift, into data; for example packBits(0, 1, 8) = 256.
     */
    private static int packBits(int data, int bitData, int shift) {
        return (data | (bitData << shift));
    }

    private static int packPlain(int data) {
        return packBits(data, 0, 0);
    }

    private static int packRecursionDesired(int data) {
        return packBits(data, 1, 8);
    }

    /**
     * Perform a dns lookup on the default session
     * @param domain The domain to query for
     */
    public static Future2<DnsMessage> queryDefault(String domain) {
        return sendQuery(Session.getDefault(), domain, false, null);
    }

    /**
     * The callback is invoked directly for every reply and on failure, so it must not be null.
     */
    public static Cancelable queryMulticast(Session session, String domain, CompletionListener<DnsMessage> callback) {
        return sendQuery(session, domain, true, callback);
    }

    public static Cancelable queryMulticastDefault(String domain, CompletionListener<DnsMessage> callback) {
        return queryMulticast(Session.getDefault(), domain, callback);
    }
}
