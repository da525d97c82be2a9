/*
 * Turns a UAS item's capabilities and platform values into an outgoing capability event, and
 * applies incoming ones back onto items. To build an event, it finds the first default item with
 * the same platform type and keeps only the keys whose values differ from that item. Booleans are
 * written as "1" or "0", and these keys sit inside a capabilities child next to a link that names
 * the item's uid. On receipt, it recovers the uid, looks the item up in the status list and writes
 * each received key onto it. Keys absent from the event keep their current values on the item.
 */
package talvator.UASTool;

import android.os.Bundle;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.coremap.cot.event.CotAttribute;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/*
    Builds and processes capability CotEvents for UASItems.
 */

public class CapabilityHandler implements com.galdetix.comms.g.b {

    private final static boolean DEBUG = false;
    public static final String capabilityDetailHandlerName = "CapabilityDetailHandler";
    public static final String capabilitiesElement = "capabilities";
    public static final String capabilitiesDiffElement = "capabilitiesDiff";
    public static final String platformValuesDiffElement = "platformValuesDiff";

    //constructor
    private CapabilityHandler() {
    }

    private static CapabilityHandler instance;

    /**
     * Returns the singleton instance.
     */
    public static CapabilityHandler getInstance() {

        if (instance == null)
            instance = new CapabilityHandler();
        return instance;
    }

    public static CotEvent buildCapabilitiesEvent(UASItem uasItem) {

        CoordinatedTime time = new CoordinatedTime();
        final CotEvent event = new CotEvent();

        event.setVersion("2.0");
        // The ".CAP" suffix is what the receiver strips when the event carries no link uid.
        event.setUID(uasItem.getUid() + ".CAP");
        event.setType("b-t-f-cap");
        event.setTime(time);
        event.setStart(time);
        // Marks the event stale 3500 ms after its send time.
        event.setStale(time.addMilliseconds(3500));
        event.setHow("m");

        final CotDetail detail = new CotDetail();

        final CotDetail capabilitiesDetail = new CotDetail(capabilitiesElement);

        // this link block gives the receiver a reference to the uid we're talking about
        final CotDetail link = new CotDetail("link");
        link.setAttribute("relation", "p-p");
        link.setAttribute("uid", uasItem.getUid());
        link.setAttribute("type", "a-f-A-M-H-Q");
        detail.addChild(link);

        // first default item of the same platform type
        UASItem defaultItem = null;
        // Only the first match is used; any later default items of the same platform type are
        // ignored.
        for (UASItem iterUasItem : UASItem.getDefaultItems())
            if (iterUasItem.platformType.equals(uasItem.platformType)) {
                defaultItem = iterUasItem;
                break;
            }
        // Without a matching default there is nothing to diff against, so the event is returned
        // without any detail set.
        if (defaultItem == null) {
            UASToolDropDownReceiver.showMessage("Unable to determine uasItem capabilities");
            return event;
        }

        // capabilities that differ from the default item
        capabilitiesDetail.addChild(diffBooleans(uasItem.getCapabilities(), defaultItem.getCapabilities()));
        // platform values that differ from the default item
        capabilitiesDetail.addChild(diffStrings(uasItem.getPlatformValues(), defaultItem.getPlatformValues()));

        detail.addChild(capabilitiesDetail);
        event.setDetail(detail);

        return event;

    }

    /**
     * Process incoming cot events from the capabilities pathway, updates UASItem capabilities and platform values
     */
    @Override
    public void a(CotEvent cotEvent, Bundle bundle) {
        // Events of any other type are ignored.
        if (cotEvent.getType().equals("b-t-f-cap")) {
            CotDetail link = cotEvent.getDetail().getChild("link");
            String uid = null;
            if (link != null)
                uid = link.getAttribute("uid");
            // Fallback when the link child or its uid attribute is missing; replace removes every
            // ".CAP" occurrence, so "abc.CAP" yields "abc".
            if (uid == null)
                uid = cotEvent.getUID().replace(".CAP", "");
            final UASItem uasItem = StatusList.getInstance().findByUid(uid);
            // Events whose uid is not in the status list are dropped.
            if (uasItem != null) {
                applyCapabilities(uasItem, attributesToMap(cotEvent.getDetail().getChild("capabilitiesDiff")));
                applyPlatformValues(uasItem, attributesToMap(cotEvent.getDetail().getChild("platformValuesDiff")));
            }
        }
    }

    private static CotDetail diffBooleans(Hashtable<String, Boolean> environment, Hashtable<String, Boolean> defaultValues) {
        final CotDetail capabilitiesDetail = new CotDetail(capabilitiesDiffElement);

        for (Map.Entry<String, Boolean> kvp : environment.entrySet()) {
            String key = kvp.getKey();
            Boolean value = kvp.getValue();

            Boolean defaultValue = defaultValues.get(key);
            // A key missing from the defaults counts as different. Example: item {a:true, b:false}
            // against defaults {a:true} gives the single attribute b="0".
            if (defaultValue == null || !defaultValue.equals(value))
                capabilitiesDetail.setAttribute(key, value ? "1" : "0");
        }

        return capabilitiesDetail;
    }

    private static CotDetail diffStrings(Hashtable<String, String> environment, Hashtable<String, String> defaultValues) {
        final CotDetail platformValuesDetail = new CotDetail(platformValuesDiffElement);

        for (Map.Entry<String, String> kvp : environment.entrySet()) {
            String key = kvp.getKey();
            String value = kvp.getValue();

            String defaultValue = defaultValues.get(key);
            // Same rule as for booleans, comparing strings with equals.
            if (defaultValue == null || !defaultValue.equals(value))
                platformValuesDetail.setAttribute(key, value);
        }

        return platformValuesDetail;
    }

    private static Hashtable<String, String> attributesToMap(CotDetail cotDetail) {
        final Hashtable<String, String> attr = new Hashtable<>();

        // A missing diff child yields an empty map, so the apply methods then change nothing.
        if (cotDetail == null)
            return attr;

        for (CotAttribute ca : cotDetail.getAttributes())
            attr.put(ca.getName(), ca.getValue());

        return attr;
    }

    private void applyCapabilities(UASItem uasItem, Hashtable<String, String> values) {
        Hashtable<String, Boolean> capabilities = uasItem.getCapabilities();

        for (Map.Entry<String, String> kvp : values.entrySet())
            capabilities.put(kvp.getKey(), kvp.getValue().equals("1"));
    }

    private void applyPlatformValues(UASItem uasItem, Hashtable<String, String> values) {

        for (Map.Entry<String, String> kvp : values.entrySet())
            uasItem.setPlatformValue(kvp.getKey(), kvp.getValue());
    }

}
