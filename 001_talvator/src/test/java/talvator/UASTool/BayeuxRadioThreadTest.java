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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdetix.android.importfiles.ui.ImportManagerFileBrowser;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.trellisware.TrelliswareConfigScreen;
import com.galdetix.app.ATAKActivity;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.koushikdutta.async.http.AsyncHttpClient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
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
 * handshake, subscription, and a published link status that ends up as the monitor's signal; from the
 * plug-in's start, the radio's web API and its certificate's import.
 */
@RunWith(RobolectricTestRunner.class)
public class BayeuxRadioThreadTest {

    /** What the device's AndroidKeyStore holds in this test: the radio's self-signed certificate, or the keys imported. */
    static KeyStore deviceStore;
    static final char[] KEY_PASS = "device".toCharArray();

    /** Stands in for the device's AndroidKeyStore by reading {@link #deviceStore}. */
    public static class DeviceKeyStore extends KeyStoreSpi {
        public Key engineGetKey(String a, char[] p) { try { return deviceStore.getKey(a, KEY_PASS); } catch (Exception e) { return null; } }
        public Certificate[] engineGetCertificateChain(String a) { try { return deviceStore.getCertificateChain(a); } catch (Exception e) { return null; } }
        public Certificate engineGetCertificate(String a) { try { return deviceStore.getCertificate(a); } catch (Exception e) { return null; } }
        public Date engineGetCreationDate(String a) { return new Date(); }
        public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { try { deviceStore.setKeyEntry(a, k, KEY_PASS, c); } catch (Exception e) { throw new IllegalStateException(e); } }
        public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
        public void engineDeleteEntry(String a) { throw new UnsupportedOperationException(); }
        public Enumeration<String> engineAliases() { try { return deviceStore.aliases(); } catch (Exception e) { return Collections.emptyEnumeration(); } }
        public boolean engineContainsAlias(String a) { return engineGetCertificate(a) != null; }
        public int engineSize() { return Collections.list(engineAliases()).size(); }
        public boolean engineIsKeyEntry(String a) { try { return deviceStore.isKeyEntry(a); } catch (Exception e) { return false; } }
        public boolean engineIsCertificateEntry(String a) { try { return deviceStore.isCertificateEntry(a); } catch (Exception e) { return false; } }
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
    private KeyStore radioKeys;
    private Thread radio;
    private BayeuxRadioThread thread;

    @After
    public void tearDown() throws Exception {
        if (thread != null) thread.interrupt();
        if (server != null) server.close();
        RadioDiscovery.getInstance().stop();
        Security.removeProvider(provider.getName());
        // the application set below goes with this test, so later tests read their own preferences
        appContext().set(null, null);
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
        radioKeys = KeyStore.getInstance("PKCS12");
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

        appContext().set(null, RuntimeEnvironment.getApplication());
        Field listener = RadioDiscovery.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(RadioDiscovery.getInstance(), monitor);
    }

    private static Field appContext() throws NoSuchFieldException {
        Field appContext = UASToolDropDownReceiver.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        return appContext;
    }

    private void startMonitor() {
        RadioMonitor.RadioEndpoint local = new RadioMonitor.RadioEndpoint();
        local.ip = "127.0.0.1:" + server.getLocalPort();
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

    /**
     * The plug-in started with a MAVLink vehicle and the TrellisWare radio service, the local
     * radio's address set on this machine: the device does not trust the radio until Radio Setup's
     * TrellisWare screen imports the radio's .p12 certificate; then the monitor asks the radio for
     * its id and address, follows its Bayeux link status, and the item shows the signal.
     */
    @Test
    @Config(qualifiers = "w960dp-h600dp-land-mdpi")
    public void aTrellisWareRadioIsReachedOnceItsCertificateIsImported() throws Exception {
        deviceStore = KeyStore.getInstance("PKCS12");
        deviceStore.load(null, null);
        int gcsPort;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            gcsPort = probe.getLocalPort();
        }
        UASToolDropDownReceiver.getPrefs().edit().putBoolean(HOSTNAME_PREF, true)
                .putString("uastool.pref_platform_detect", MavlinkPreferenceFragment2.MAVLINK_NAME)
                .putString(MavlinkPreferenceFragment2.PREF_NETWORK_TYPE, "UDP")
                .putString(MavlinkPreferenceFragment2.PREF_PLATFORM_PORT, String.valueOf(gcsPort))
                .putStringSet("uastool.pref_radio_discovery_service", Collections.singleton("TrellisWare"))
                .putString(TrellisWareRadioMonitor.GROUND_IP_PREF, "127.0.0.1:" + server.getLocalPort()).commit();
        Thread peer = new Thread(() -> {
            while (!server.isClosed()) serveBayeux();
        });
        peer.setDaemon(true);
        peer.start();
        MavlinkVehicleStandIn standIn = new MavlinkVehicleStandIn(0, "127.0.0.1", gcsPort);
        standIn.start();
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        try {
            UASToolDropDownReceiver dropDown = UASToolDropDownReceiver.getInstance();
            long end = System.currentTimeMillis() + 15000;
            while (!(dropDown.getSelectedItem() instanceof MAVLinkUASItem) || RadioDiscovery.getInstance().getSelectedMonitor() == null) {
                assertTrue("no MAVLink item, or no refused radio", System.currentTimeMillis() < end);
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            UASItem item = dropDown.getSelectedItem();

            // Radio Setup shows the TrellisWare screen: the address, and the certificate it lacks
            AtakBroadcast.getInstance().sendBroadcast(new Intent(UASToolDropDownReceiver.SHOW_PLUGIN));
            ShadowLooper.idleMainLooper();
            // the more button shows in the full-size UI, which the bottom bar's resize button switches to
            View more = controller.get().getWindow().getDecorView().findViewById(PluginResources.ViewIds.quick_more_button);
            assertTrue(controller.get().getWindow().getDecorView().findViewById(PluginResources.ViewIds.bottom_resize_button).performClick());
            ShadowLooper.idleMainLooper();
            assertTrue(more.isShown() && more.performClick());
            ShadowLooper.idleMainLooper();
            ListView menu = dropDown.getMoreMenuContainer().findViewById(PluginResources.ViewIds.plugin_menu_list_view);
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if ("Radio Setup".equals(((ToggleMenuItem) menu.getAdapter().getItem(i)).text))
                    ((ToggleMenuItem) menu.getAdapter().getItem(i)).onClick.run();
            }
            ShadowLooper.idleMainLooper();
            View screen = dropDown.getPager().getCurrentFragment().getCurrentScreen();
            assertTrue(String.valueOf(screen), screen instanceof TrelliswareConfigScreen);
            assertEquals("Security .p12 certificate required!", ((TextView) screen.findViewById(
                    PluginResources.ViewIds.radio_config_status_text)).getText().toString());
            ListView options = screen.findViewById(PluginResources.ViewIds.radio_config_list_view);
            assertEquals("127.0.0.1:" + server.getLocalPort(), ((SettingsItem) options.getAdapter().getItem(0)).value);

            // its import item picks the radio's password-less .p12 in the file browser
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(null, null);
            p12.setKeyEntry("radio", radioKeys.getKey("radio", "secret".toCharArray()), new char[0],
                    radioKeys.getCertificateChain("radio"));
            FileSystemUtils.getRoot().mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(FileSystemUtils.getRoot(), "radio.p12"))) {
                p12.store(out, new char[0]);
            }
            ViewGroup row = (ViewGroup) options.getAdapter().getView(1, null, options);
            row.getChildAt(row.getChildCount() - 1).performClick();
            ShadowLooper.idleMainLooper();
            ListView files = (ListView) ((ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    ImportManagerFileBrowser.class)).getChildAt(0);
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                if (String.valueOf(files.getAdapter().getItem(i)).endsWith("radio.p12"))
                    files.performItemClick(null, i, i);
            }
            ShadowLooper.idleMainLooper();
            assertEquals("Certificate imported successfully", ((TextView) screen.findViewById(
                    PluginResources.ViewIds.radio_config_status_text)).getText().toString());

            end = System.currentTimeMillis() + 20000;
            while (item.getSignalStrength() != -80 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals(-80, item.getSignalStrength());
        } finally {
            controller.pause().stop().destroy();
            standIn.stop();
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * One client: a request of the radio's web API gets its id (r1) or its address; a WebSocket
     * client gets answers to the Bayeux meta messages, then one published link status.
     */
    private void serveBayeux() {
        try (Socket s = server.accept()) {
            accepted = true;
            client = s;
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = readLine(in);
            String key = null;
            for (String line = request; !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            if (key == null) {
                String body = request.contains("/raw/identification/id") ? "r1" : "127.0.0.1:" + server.getLocalPort();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + (body.length() + 1) + "\r\nConnection: close\r\n\r\n"
                        + body + "\n").getBytes(UTF_8));
                out.flush();
                return;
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

    private volatile Socket client;

    /**
     * The radio drops out after it had connected: its websocket closes and its address answers no more.
     * The radio's own thread, not the shared async I/O thread, waits for it, reconnects once it answers
     * again, and ends when stopped while it waits.
     */
    @Test
    public void aRadioThatDropsOutIsAwaitedOnItsOwnThreadUntilStopped() throws Exception {
        UASToolDropDownReceiver.getPrefs().edit().putBoolean(HOSTNAME_PREF, true).commit();
        startMonitor();
        assertTrue(monitor.reported.await(20, TimeUnit.SECONDS));
        Field endpoint = BayeuxRadioThread.class.getDeclaredField("localRadio");
        endpoint.setAccessible(true);
        RadioMonitor.RadioEndpoint local = (RadioMonitor.RadioEndpoint) endpoint.get(thread);
        String address = local.ip;
        Thread peer = new Thread(this::serveBayeux);
        peer.setDaemon(true);
        peer.start();
        dropRadio(local);

        CountDownLatch io = new CountDownLatch(1);
        AsyncHttpClient.getDefaultInstance().getServer().post(io::countDown);
        assertTrue("the async I/O thread is stalled", io.await(5, TimeUnit.SECONDS));

        local.ip = address;
        awaitSignal(-80);
        dropRadio(local);
        thread.interrupt();
        thread.join(15000);
        assertFalse(thread.isAlive());
    }

    private void dropRadio(RadioMonitor.RadioEndpoint local) throws Exception {
        local.ip = "radio.invalid";
        client.close();
        awaitSignal(-255);
    }

    private void awaitSignal(int signal) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (monitor.signal != signal && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(signal, monitor.signal);
    }
}
