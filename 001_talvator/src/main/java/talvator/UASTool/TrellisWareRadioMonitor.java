/*
 * Finds a TrellisWare ground radio and its vehicle radio over HTTPS, then hands both endpoints to
 * a BayeuxRadioThread. run first builds an SSL socket factory from the Android key store, retrying
 * on failure. connectToRadio then polls candidate addresses until one returns a radio id and can
 * report the vehicle's IPv4 address. The discovered-address field doubles as a state flag: a TLS
 * handshake failure sets it to CERTS_NOT_INSTALLED_ACTION, and a successful id request clears it.
 * Thread interrupts travel up as InterruptedException and end the search, while interrupt() clears
 * the flag, stops the scanner and drops the worker.
 */
package talvator.UASTool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;

import atak.core.uk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TrellisWareRadioMonitor extends RadioMonitor {

    private static final String LOG_TAG = "o51";

    public static final String RADIO_NAME = "TrellisWare";

    /**
     * Stored as the discovered address after a TLS handshake failure, so connectToRadio can tell
     * missing certificates from an unreachable radio.
     */
    public static final String CERTS_NOT_INSTALLED_ACTION = "com.galdetix.android.uastool.TRELLIS_CERTS_NOT_INSTALLED";
    /**
     * Shared-preference key whose boolean value, false when unset, is returned by every HTTPS host
     * name check in this class.
     */
    public static final String HOSTNAME_VERIFIER_EXTRA = "com.galdetix.android.uastool.TRELLIS_HOSTNAME_VERIFIER";
    /** The local radio's address (host or host:port), tried before the radios found over mDNS. */
    public static final String GROUND_IP_PREF = "uastool.RADIO_TRELLISWARE_GROUND_IP";

    /**
     * Created only after both ground and vehicle endpoints are set; null before that and again
     * after interrupt.
     */
    private BayeuxRadioThread worker = null;
    /**
     * Supplies fresh connection presets on each polling pass; built from the map view's context,
     * so the map view must exist before this monitor is constructed.
     */
    private DeviceScanner deviceScanner = null;

    public TrellisWareRadioMonitor() {
        super(RADIO_NAME);
        deviceScanner = new DeviceScanner(MapView.getMapView().getContext());
    }

    /**
     * Returns the id of the TrellisWare configuration layout resource, not a numeric status.
     */
    @Override
    public Integer getStatusCode() {
        return PluginResources.Layout.radio_trellisware_config_screen;
    }

    /**
     * Clears the discovered address, stops the scanner, then interrupts and drops the worker; any
     * exception in these steps is swallowed so super.interrupt still runs.
     */
    @Override
    public void interrupt() {

        try {
            setDiscoveredAddress(null);

            deviceScanner.stop();

            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        } catch (Exception ignore) {
            // failures here are ignored so the interrupt still completes
        }
        super.interrupt();
    }

    /**
     * Order matters: the factory must exist before any HTTPS probe, and the worker starts only
     * after connectToRadio has set both endpoints. A null factory after all retries tears the
     * monitor down instead.
     */
    @Override
    public void run() {

        try {
            SSLSocketFactory socketFactory = createSocketFactoryWithRetry();
            if (socketFactory == null) {
                interrupt();
                return;
            }

            connectToRadio(socketFactory);

            worker = new BayeuxRadioThread(getGroundEndpoint(), getVehicleEndpoint(), monitorName);
            worker.start();

        } catch (InterruptedException ignored) {
            // interrupted, stop quietly
        } catch (Exception exception) {
            // Any other failure is only logged, and the thread ends without starting a worker.
            Log.e(LOG_TAG, "", exception);
        }
    }

    /**
     * WifiManager gives the DHCP server as an int whose low byte is the first octet, so each
     * unsigned shift reads the next byte upward. Returns null if the dotted string can't be
     * resolved.
     */
    public Inet4Address getDhcpServerAddress() {
        final WifiManager wifiManager = (WifiManager) UASToolDropDownReceiver.getInstance().getPluginContext().getSystemService(Context.WIFI_SERVICE);
        int ipInt = wifiManager.getDhcpInfo().serverAddress;
        String addr = (ipInt & 0xFF) + "." +
                ((ipInt >>>= 8) & 0xFF) + "." +
                ((ipInt >>>= 8) & 0xFF) + "." +
                ((ipInt >>>= 8) & 0xFF);

        try {
            return (Inet4Address) Inet4Address.getByName(addr);
        } catch (UnknownHostException e) {
            Log.e(LOG_TAG, "Unknown Host Exception Caught!", e);
        }
        return null;
    }

    /**
     * Before Android 11 (API R), only the Wi-Fi DHCP server is read. From R on, each network's
     * LinkProperties is asked, giving at most one address per network. The list may be empty.
     */
    public List<Inet4Address> getDhcpServerAddresses() {
        List<Inet4Address> addresses = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Inet4Address addr1 = getDhcpServerAddress();
            if (addr1 != null) {
                addresses.add(addr1);
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) UASToolDropDownReceiver.getInstance().getPluginContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            for (Network network : cm.getAllNetworks()) {
                LinkProperties linkProperties = cm.getLinkProperties(network);
                Inet4Address dhcpServer = linkProperties.getDhcpServerAddress();
                if (dhcpServer != null) {
                    addresses.add(dhcpServer);
                }
            }
        }

        return addresses;
    }

    /**
     * Polls until a ground radio and its vehicle peer are found, then returns with the ground IP
     * and uid and the vehicle IP and uid set. It leaves the loop only by that return or by
     * InterruptedException. Thread.interrupted also clears the flag it checks.
     */
    public void connectToRadio(SSLSocketFactory socketFactory) throws InterruptedException {
        while (!Thread.interrupted()) {

            // The manually set address goes in at index 0, so it is tried before every scanned
            // preset.
            ArrayList<ConnectionPreset> connectionPresets = deviceScanner.getPresets();
            String address = UASToolDropDownReceiver.getSharedPrefs().getString(GROUND_IP_PREF, "");
            if (!address.isEmpty())
                connectionPresets.add(0, new ConnectionPreset(RADIO_NAME, DeviceScanner.SERVICE_TYPE, address, 443, null));

            if (!(connectionPresets == null || connectionPresets.isEmpty())) {
                for (ConnectionPreset connectionPreset : connectionPresets) {
                    String radioId = getRadioId(socketFactory, connectionPreset.getAddress());

                    // No radio id: report the address unless the certificates are known to be missing.
                    if (radioId == null) {
                        if (!CERTS_NOT_INSTALLED_ACTION.equals(getDiscoveredAddress())) {
                            showUnreachableAlert(connectionPreset.getAddress(), null);
                        }
                        // This candidate is skipped and the next one is tried.
                        continue;
                    }

                    // A non-null id marks this candidate as the ground radio, even if the vehicle
                    // lookup below fails.
                    setGroundIp(connectionPreset.getAddress());
                    setGroundUid(radioId);

                    // The ground radio is asked for the vehicle's address. The vehicle uid can
                    // still be null if the vehicle does not answer the id request, and the method
                    // returns anyway.
                    String vehicleAddress = fetchActiveIpv4Address(socketFactory, getGroundEndpoint().ip);
                    if (vehicleAddress != null) {
                        setVehicleIp(vehicleAddress);
                        setVehicleUid(getRadioId(socketFactory, vehicleAddress));
                        return;
                    } else {
                        Log.e(LOG_TAG, "Unable to get vehicle radio IP address.");
                    }
                }
            }
            // After a full pass with no complete match, waits 2 s and rescans with fresh presets.
            Thread.sleep(2000);
        }
        throw new InterruptedException();
    }

    /**
     * Sends a GET for /raw/identification/id to the host and returns the first response line, or
     * null on any failure. On a TLS handshake failure it selects this monitor in RadioDiscovery,
     * sets the missing-certificates state and waits 1 s before returning null.
     */
    public String getRadioId(SSLSocketFactory socketFactory, final String groundIp) throws InterruptedException {
        HttpsURLConnection urlCon = null;
        BufferedReader br = null;
        String response = null;

        try {
            URL url = new URL("https://" + groundIp + "/raw/identification/id");

            urlCon = (HttpsURLConnection) url.openConnection();
            urlCon.setSSLSocketFactory(socketFactory);
            urlCon.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Ignores the host name and session; the stored preference alone decides.
                    return UASToolDropDownReceiver.getSharedPrefs().getBoolean(HOSTNAME_VERIFIER_EXTRA, false);
                }
            });

            urlCon.connect();
            br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            // Besides delaying the read, this sleep is an interruption point; an interrupt here is
            // rethrown below.
            Thread.sleep(250);
            response = br.readLine();

            // Reached only after a successful read, so a working TLS exchange lifts the
            // missing-certificates state.
            setDiscoveredAddress(null);

        } catch (SSLHandshakeException ex) {
            RadioDiscovery.getInstance().selectMonitor(RADIO_NAME);
            setDiscoveredAddress(CERTS_NOT_INSTALLED_ACTION);
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            // Rethrown so connectToRadio's loop ends. Every other failure is logged or handled and
            // turns into a null result.
            throw new InterruptedException();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Exception caught discovering the TW radio", e);
        }
        finally {
            // The connection and reader are released on every path, including the interrupt.
            if (urlCon != null) {
                urlCon.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }
        return response;
    }

    /**
     * Uses the same request pattern as getRadioId, against /raw/networking/active/ipv4/address;
     * connectToRadio treats the first line as the vehicle radio's address. Unlike getRadioId, a
     * success here does not clear the missing-certificates state.
     */
    @uk(finding = "Server-Side Request Forgery", rational = "This is a user defined string, and it is not possible to know the radio network at runtime, therefore we cannot create a resource name list for the user to pick from")
    public String fetchActiveIpv4Address(SSLSocketFactory socketFactory, final String groundIp) throws InterruptedException {
        HttpsURLConnection urlCon = null;
        BufferedReader br = null;
        String response = null;

        try {
            URL url = new URL("https://" + groundIp + "/raw/networking/active/ipv4/address");
            urlCon = (HttpsURLConnection) url.openConnection();
            urlCon.setSSLSocketFactory(socketFactory);
            urlCon.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return UASToolDropDownReceiver.getSharedPrefs().getBoolean(HOSTNAME_VERIFIER_EXTRA, false);
                }
            });

            urlCon.connect();
            br = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            Thread.sleep(250);
            response = br.readLine();

        } catch (SSLHandshakeException ex) {
            RadioDiscovery.getInstance().selectMonitor(RADIO_NAME);
            setDiscoveredAddress(CERTS_NOT_INSTALLED_ACTION);
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            throw new InterruptedException();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Exception caught discovering the TW radio", e);
        }
        finally {
            if (urlCon != null) {
                urlCon.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }

        return response;
    }

    /**
     * Makes up to 20 attempts, sleeping 250 ms after each failure, so about 5 s in all before the
     * toast and a null result.
     */
    public SSLSocketFactory createSocketFactoryWithRetry() throws InterruptedException {

        int iterator = 20;
        while (iterator > 0) {

            SSLSocketFactory result = buildSocketFactory();
            if (result != null) {
                return result;
            }

            Thread.sleep(250);
            iterator--;
        }

        UASToolDropDownReceiver.toast("Failed to create Android KeyStore, please restart ATAK");
        return null;
    }

    /**
     * Uses the Android key store both as the source of client keys and as the only trust store, so
     * the radio's certificate must chain to an entry installed there. Any failure returns null,
     * which the retry loop treats as "try again".
     */
    public SSLSocketFactory buildSocketFactory() {
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store is loaded with a null parameter; it takes no stream or
            // password.
            keyStore.load(null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to create a Keystore.", e);
            return null;
        }

        try {
            // create a key manager factory
            KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // No key password is passed, since Android key store keys are not unlocked by one.
            keyManager.init(keyStore, null);

            // create a trust manager factory
            TrustManagerFactory trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManager.init(keyStore);

            // create a ssl context
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManager.getKeyManagers(), trustManager.getTrustManagers(), new SecureRandom());

            // create the socket factory
            return context.getSocketFactory();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Initializing secure socket factory failed", e);
            return null;
        }
    }
}
