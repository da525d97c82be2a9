/*
 * Turns incoming POI report messages into CoT events and sends them through the comms component,
 * under a preference switch. The constructor attaches the message listener and registers a
 * preference listener. It then calls that listener once with the key, so the stored setting
 * decides whether the message listener stays attached. Each report's classification code selects a
 * CoT type, and its name is looked up by reflection over the classification constants. dispose
 * unregisters both listeners.
 */
package talvator.UASTool;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.enums.POI_CLASSIFICATION;
import com.galdetix.android.uastool.MAVLink.ras_a.msg_poi_report;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Convert POI reports to CoT markers.
 */
public class PoiReportController extends UasItemComponent {
    public final static String TAG = "PoiReport";
    public final static String PREF_KEY = "uastool.mavlink.pref_poi_report";
    public final static boolean ENABLED_DEFAULT = true;

    // Check preference, connect message listener.
    public PoiReportController(MAVLinkUASItem host) {
        super(host);

        if (getController() != null)
            getController().addMessageListener(listener);

        SharedPreferences pref = UASToolDropDownReceiver.getPrefs();
        pref.registerOnSharedPreferenceChangeListener(prefListener);
        // Calling the listener by hand applies the stored setting at once; without this, the
        // default attachment above would hold until the preference changed.
        prefListener.onSharedPreferenceChanged(pref, PREF_KEY);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener
    prefListener  = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void
        onSharedPreferenceChanged(SharedPreferences pref, @Nullable String key)
        {
            // Changes to other keys, and a null key, leave the message listener as it is.
            if (key == null || !key.equals(PoiReportController.PREF_KEY))
                return;

            ControllerContext controller = getController();
            if (controller == null)
                return;

            // Removing first makes the outcome depend only on the stored value: attached when
            // true, detached when false.
            controller.removeMessageListener(listener);
            if (pref.getBoolean(key, ENABLED_DEFAULT))
                controller.addMessageListener(listener);
        }
    };

    /**
     * Registered for msg_poi_report; onMessage checks the type again before casting.
     */
    private final ControllerContext.MessageListener
    listener = new ControllerContext.MessageListener(msg_poi_report.class) {
        private CotEvent buildEvent(msg_poi_report message) {
            CotEvent cot = new CotEvent();
            cot.setVersion("2.0");
            cot.setUID(String.valueOf(message.uid));
            cot.setType(cotType((int) message.classification));

            // Latitude and longitude arrive as integers scaled by 10^7, for example 473977418
            // becomes 47.3977418; altitude is taken as height above the ellipsoid.
            GeoPoint position = new GeoPoint(
                    message.latitude / Math.pow(10D, 7D),
                    message.longitude / Math.pow(10D, 7D),
                    message.alt_ellip, GeoPoint.AltitudeReference.HAE);
            CotPoint point = new CotPoint(position);
            cot.setPoint(point);

            // Event time is the last update and start is the first detection.
            cot.setTime(new CoordinatedTime(message.time_utc_updated));
            cot.setStart(new CoordinatedTime(message.time_utc_detected));

            String desc = message.toString();

            CotDetail remarks = new CotDetail("remarks");
            remarks.setInnerText(desc);

            CotDetail detail = new CotDetail("detail");
            detail.addChild(remarks);
            cot.setDetail(detail);

            CotDetail contact = new CotDetail("contact");
            // The callsign shows the classification name and overall confidence, for example "Name
            // (85)".
            String title = String.format("%s (%d)",
                    classificationName((int) message.classification),
                    message.confidence_overall);
            contact.setAttribute("callsign", title);
            detail.addChild(contact);
            
            // The ttl is added directly to the update time, so the two must share a unit.
            CoordinatedTime stale = new CoordinatedTime(message.time_utc_updated + message.ttl);
            cot.setStale(stale);
            
            cot.setHow("m-g");
            
            cot.setQos("1-r-c");

            return cot;
        }

        @Override public <T extends MAVLinkMessage> void
        onMessage(T msg) {
            if (msg instanceof msg_poi_report) {
                msg_poi_report message = (msg_poi_report) msg;
                CotEvent cot = buildEvent(message);

                // Each report is dispatched as soon as it is built; nothing is cached here.
                CommsMapComponent.c().a(cot, null);
            }
        }
    };

    private String cotType(int classification) {

        // Codes not listed below, such as 0 to 3, keep this default type.
        String type = "a-f-G-U-C";

        switch (classification) {
            case 25:
            case 26:
            case 27:
            case 40:
                type = "a-u-G";
                break;

            case 33:
            case 34:
                type = "a-u-A";
                break;

            case 35:
            case 36:
            case 37:
            case 38:
                type = "a-u-S";
                break;

            case 39:
                type = "a-u-G-E-V-T";
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 28:
            case 29:
                type = "a-n-G-I";
                break;

            case 30:
            case 31:
            case 32:
                type = "a-u-G-E-V";
                break;

        }

        return type;
    }

    /**
     * Scans the static int fields whose names start with the classification prefix and returns a
     * display form of the remaining name for the first one equal to the code; if none matches, it
     * returns the number as text, for example "99".
     */
    public static String classificationName(int classification) {
        Class<?> ccls = POI_CLASSIFICATION.class;
        java.lang.reflect.Field[] fields = ccls.getDeclaredFields();

        for (java.lang.reflect.Field field: fields) {
            Class<?> ftype = field.getType();
            try {
                if (Modifier.isStatic(field.getModifiers())
                    && ftype == int.class
                    && field.getName().startsWith("POI_CLASSIFICATION_"))
                {
                    int code = field.getInt(null);
                    if (code == classification) {
                        return NumberParser.toDisplayName(field.getName().replace("POI_CLASSIFICATION_", ""));
                    }
                }
            }
            catch (Exception ignored) {
            }
        }

        return String.valueOf(classification);
    }

    @Override
    public void dispose() {
        // Undoes both registrations made in the constructor.
        UASToolDropDownReceiver.getPrefs().unregisterOnSharedPreferenceChangeListener(prefListener);
        if (getController() != null)
            getController().removeMessageListener(listener);
    }
}
