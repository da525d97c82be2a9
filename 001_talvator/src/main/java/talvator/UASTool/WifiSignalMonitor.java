/*
 * Polls the connected access point's RSSI every two seconds in the monitor's own run loop and
 * hands each valid reading to RadioDiscovery under NAME. The last reading stays in a field that
 * getDescription checks to tell the user whether WiFi needs attention. A static dialog explains
 * the measurement and calls back only on acknowledgement.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.radio.RadioDiscovery;
import com.galdetix.android.uastool.radio.RadioMonitor;

public class WifiSignalMonitor extends RadioMonitor {

    public static final String NAME = "WiFi Signal";
    public static final String TAG = "WifiSignalMonitor";

    private final WifiManager wifiManager;

    /**
     * Starts at 0, which counts as valid, so getDescription returns an empty string before the
     * first poll.
     */
    private int rssi;

    private boolean hasValidRssi() {
        // -127 is treated as no reading.
        return this.rssi != -127;
    }

    public static void showNoticeDialog(final Callback callback) {
        AlertDialogBuilder dlg = new AlertDialogBuilder();
        dlg.setTitle("WiFi Signal Strength Notice");
        dlg.setMessage("This will report the signal strength between the EUD and its connected " +
                "WiFi access point. Depending on the network topology, this is likely not " +
                "representative of the signal strength between the EUD and the vehicle.\n\n" +
                "Due to potential RSSI conflicts, this service will not automatically " +
                "run unless it is the only service selected in the Radio Discovery Service list. " +
                "(Preferences->Utilities->Radio Discovery Service)");
        dlg.setPositiveButton("Acknowledge", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback may be null; it runs before the dismiss and only for Acknowledge,
                // not Cancel.
                if (callback != null) {
                    callback.invoke();
                }
                dialog.dismiss();
            }
        });
        dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public String getDescription() {
        if (this.hasValidRssi())
            return "";
        return "Ensure WiFi is enabled and you are connected to a " +
                "valid network.";
    }

    @Override
    public void run() {
        while (!this.isInterrupted()) {
            try {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    this.rssi = info.getRssi();
                    if (this.hasValidRssi())
                        RadioDiscovery.getInstance().onSignal(this.rssi, NAME);
                }
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception ignored) {
            }
        }
    }

    public WifiSignalMonitor() {
        super(NAME);

        // The drop-down receiver's plugin context must exist when the monitor is built.
        Context context = UASToolDropDownReceiver.getInstance().getPluginContext();
        this.wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public interface Callback {
        void invoke();
    }

}
