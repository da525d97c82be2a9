/*
 * Acts as the camera component for a UAS item. It reports a fixed status text and bottom-bar
 * layout and adds one capability flag to the table the superclass builds. setHomeLocation reads a
 * CoT destination host and port from shared preferences and builds a short-lived CoT event whose
 * control detail carries a SetTarget command for the given point. It then sends that event as one
 * UDP datagram on a new background thread.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Aero Computer camera component for UAS Tool plugin.
 */
public class AeroComputerComponent extends FpvCameraComponent {
    /**
     * Read through getLogTag by the background sending thread when a send fails.
     */
    private static String logTag = "AeroComputerCameraComponent";

    public static final String DISPLAY_NAME = "Aero Computer";

    public AeroComputerComponent(UASItem item) {
        super(item);
    }

    static String getLogTag() {
        return logTag;
    }

    @Override
    public void updateCapabilities(Hashtable<String, Boolean> jobj) {
        super.updateCapabilities(jobj);

		// Put runs after the superclass fills the table, so this value replaces any the superclass
		// stored under the same key.
		jobj.put("capability.operator.ltclc", true);
    }

    @Override
    public String getStatusText() {
        return AeroComputerComponent.DISPLAY_NAME;
    }

    @Override
    public int getStatusCode() {
        // The status code is a layout resource id, not a numeric status.
        return PluginResources.Layout.video_ui_camera_default_bottombar;
    }

    /**
     * Sends a SetTarget control CoT event for the given point over UDP to the
     * configured CoT destination.
     * 
     * @param p The GeoPoint of the target
     * @see GeoPoint
     */
    @Override
    public void setHomeLocation(final GeoPoint p) {

        // Prepare to open networking connection - bail if necessary
        final SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
        // Both values come from the generic CoT destination preferences and are null when unset.
        String host = sp.getString("uastool.generic.pref_cot_dest_ip", null);
        String port = sp.getString("uastool.generic.pref_cot_dest_port", null);

        // A missing or empty host or port ends the call before any event is built, so nothing is
        // sent.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port))
            return;

        int prt;

        try {
            // A non-numeric port such as "abc" makes the call return quietly. A numeric but
            // out-of-range value such as 70000 passes here and fails later in the DatagramPacket
            // constructor inside the thread, where it is only logged.
            prt = Integer.parseInt(port);

        } catch (Exception e) {
            return;
        }

        // Create CoT
        CoordinatedTime time = new CoordinatedTime();

        CotEvent evt = new CotEvent();
        evt.setVersion("2.0");
        // A random UID makes each call produce a distinct event rather than an update to an
        // earlier one.
        evt.setUID(UUID.randomUUID().toString());
        evt.setTime(time);
        evt.setStart(time);
        // The event goes stale 3500 ms after its time, so receivers treat it as a brief, one-off
        // command.
        evt.setStale(time.addMilliseconds(3500));
        evt.setHow("m-g");

        evt.setType("a-f-G");

        CotPoint pt = new CotPoint(p);
        evt.setPoint(pt);

        CotDetail detail = new CotDetail();
        evt.setDetail(detail);
        // The SetTarget command travels as a "control" child nested under the event's detail
        // element.
        CotDetail control = new CotDetail("control");

        control.setAttribute("entity", "AEROCOMPUTERS-*");
        control.setAttribute("command", "SetTarget");

        detail.addChild(control);

        // The event is serialized on the calling thread, and the thread below only receives the
        // finished bytes.
        final byte[] bytes = evt.toString().getBytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket udpsock = null;

                try {
                    // Address resolution and the send both run off the caller's thread. Any
                    // failure, such as an unresolvable host, is logged and not reported back.
                    InetAddress ipaddy = NumberParser.parseInetAddress(host);
                    DatagramPacket pkt = new DatagramPacket(bytes, bytes.length, ipaddy, prt);
                    udpsock = new DatagramSocket();
                    udpsock.send(pkt);
                } catch (Exception e) {
                    Log.d(AeroComputerComponent.getLogTag(), "Could not send message to ", e);
                } finally {
                    // The socket is closed whether or not the send succeeded, and errors from
                    // close are ignored.
                    if (udpsock != null) {
                        try {
                            udpsock.close();
                        } catch (Exception errClose) {
                        }
                    }
                }

            }
        }).start();

    }
}
