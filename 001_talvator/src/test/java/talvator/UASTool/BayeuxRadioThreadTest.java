package talvator.UASTool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The TrellisWare monitor's Bayeux client against a small secure WebSocket server on 127.0.0.1:
 * handshake, subscription, and a published link status that ends up as the monitor's signal.
 */
@RunWith(RobolectricTestRunner.class)
public class BayeuxRadioThreadTest {

    /** What the device's AndroidKeyStore holds in this test: the radio's self-signed certificate. */
    static KeyStore deviceStore;

    /** Stands in for the device's AndroidKeyStore by reading {@link #deviceStore}. */
    public static class DeviceKeyStore extends KeyStoreSpi {
        public Key engineGetKey(String a, char[] p) { return null; }
        public Certificate[] engineGetCertificateChain(String a) { return null; }
        public Certificate engineGetCertificate(String a) { try { return deviceStore.getCertificate(a); } catch (Exception e) { return null; } }
        public Date engineGetCreationDate(String a) { return new Date(); }
        public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { throw new UnsupportedOperationException(); }
        public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        public void engineDeleteEntry(String a) { throw new UnsupportedOperationException(); }
        public Enumeration<String> engineAliases() { try { return deviceStore.aliases(); } catch (Exception e) { return Collections.emptyEnumeration(); } }
        public boolean engineContainsAlias(String a) { return engineGetCertificate(a) != null; }
        public int engineSize() { return Collections.list(engineAliases()).size(); }
        public boolean engineIsKeyEntry(String a) { return false; }
        public boolean engineIsCertificateEntry(String a) { return engineContainsAlias(a); }
        public String engineGetCertificateAlias(Certificate c) { return null; }
        public void engineStore(OutputStream o, char[] p) { throw new UnsupportedOperationException(); }
        public void engineLoad(InputStream i, char[] p) { }
    }

    /** The item the radio discovery reports signal strength to. */
    static class SignalItem extends UASItem {
        final CountDownLatch reported = new CountDownLatch(1);
        volatile int signal;

        SignalItem() {
            super("a-f-A", "radio-test", "radio-test", "test", false);
        }

        @Override
        public void setSignalStrength(int signal) {
            this.signal = signal;
            reported.countDown();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Provider provider = new Provider("AndroidKeyStore", "1.0", "test device key store") {
        {
            put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
        }
    };
    private static final String HOSTNAME_PREF = "com.galdetix.android.uastool.TRELLIS_HOSTNAME_VERIFIER";
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final SignalItem monitor = new SignalItem();
    private volatile boolean accepted;
    private ServerSocket server;
    private Thread radio;
    private BayeuxRadioThread thread;

    @After
    public void tearDown() throws IOException {
        if (thread != null) thread.interrupt();
        if (server != null) server.close();
        RadioDiscovery.getInstance().stop();
        Security.removeProvider(provider.getName());
    }

    @Before
    public void startRadio() throws Exception {
        char[] pass = "secret".toCharArray();
        File p12 = new File(tmp.getRoot(), "radio.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "radio", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "secret", "-keypass", "secret").start();
        assertEquals(0, keytool.waitFor());
        KeyStore radioKeys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            radioKeys.load(in, pass);
        }
        deviceStore = KeyStore.getInstance("PKCS12");
        deviceStore.load(null, null);
        deviceStore.setCertificateEntry("radio", radioKeys.getCertificate("radio"));
        Security.insertProviderAt(provider, 1);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(radioKeys, pass);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        server = serverContext.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(20000);
        radio = new Thread(this::serveBayeux);
        radio.setDaemon(true);
        radio.start();

        Field appContext = UASToolDropDownReceiver.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        Field listener = RadioDiscovery.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(RadioDiscovery.getInstance(), monitor);
        BayeuxRadioThread.bayeuxPort = server.getLocalPort();
    }

    private void startMonitor() {
        RadioMonitor.RadioEndpoint local = new RadioMonitor.RadioEndpoint();
        local.ip = "127.0.0.1";
        local.uid = "r1";
        thread = new BayeuxRadioThread(local, null, "TrellisWare");
        thread.start();
    }

    @Test
    public void handshakeAndSubscriptionGoOverTheSocketAndLinkStatusReachesTheMonitor() throws Exception {
        UASToolDropDownReceiver.getPrefs().edit().putBoolean(HOSTNAME_PREF, true).commit();
        startMonitor();

        assertTrue(monitor.reported.await(20, TimeUnit.SECONDS));
        // min(80, 60) link percent -> 60 * 0.1515 - 90
        assertEquals(-80, monitor.signal);
        assertTrue(received.get(0), received.get(0).contains("\"channel\":\"/meta/handshake\""));
        String subscribe = received.get(1);
        assertTrue(subscribe, subscribe.contains("\"channel\":\"/meta/subscribe\"") && subscribe.contains("\"clientId\":\"c1\""));
        assertTrue(subscribe, subscribe.contains("\"subscription\":[\"/pli/links/local\",\"/pli/nodes/configuration\""));
    }

    @Test
    public void radioIsRefusedUnlessTheHostnamePreferenceTrustsIt() throws Exception {
        UASToolDropDownReceiver.getPrefs().edit().putBoolean(HOSTNAME_PREF, false).commit();
        startMonitor();

        // the client drops the connection after TLS, before any Bayeux message
        radio.join(20000);
        assertFalse(radio.isAlive());
        assertTrue(accepted);
        assertTrue(received.toString(), received.isEmpty());
        assertEquals(1, monitor.reported.getCount());
    }

    /** One WebSocket client: answers the Bayeux meta messages, then publishes one link status. */
    private void serveBayeux() {
        try (Socket s = server.accept()) {
            accepted = true;
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\nSec-WebSocket-Protocol: websocket\r\n\r\n").getBytes(UTF_8));
            for (String msg = readFrame(in); msg != null; msg = readFrame(in)) {
                msg = msg.replace("\\/", "/");
                received.add(msg);
                if (msg.contains("/meta/handshake")) {
                    sendFrame(out, "[{\"channel\":\"/meta/handshake\",\"successful\":true,\"clientId\":\"c1\"}]");
                } else if (msg.contains("/meta/subscribe")) {
                    sendFrame(out, "[{\"channel\":\"/meta/subscribe\",\"successful\":true}]");
                } else if (msg.contains("/meta/connect")) {
                    sendFrame(out, "[{\"channel\":\"/meta/connect\",\"successful\":true}]");
                    sendFrame(out, "[{\"channel\":\"/pli/links/local\",\"data\":{\"source_id\":\"r1\","
                            + "\"destination_id\":\"r2\",\"src_link_quality_percent\":80,\"dst_link_quality_percent\":60}}]");
                }
            }
        } catch (Exception e) {
            // the socket closes when the test ends
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    /** Returns a client text frame's payload, or null on close. */
    private static String readFrame(DataInputStream in) throws IOException {
        int b0 = in.read();
        if (b0 < 0 || (b0 & 0x0f) == 8) return null;
        int b1 = in.read();
        long len = b1 & 0x7f;
        if (len == 126) len = in.readUnsignedShort();
        else if (len == 127) len = in.readLong();
        byte[] mask = new byte[4];
        if ((b1 & 0x80) != 0) in.readFully(mask);
        byte[] payload = new byte[(int) len];
        in.readFully(payload);
        for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
        return new String(payload, UTF_8);
    }

    private static void sendFrame(OutputStream out, String text) throws IOException {
        byte[] payload = text.getBytes(UTF_8);
        out.write(0x81);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }
}
