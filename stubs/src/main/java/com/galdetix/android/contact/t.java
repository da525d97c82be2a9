/*
 * Stand-in for the host map app's class com.galdetix.android.contact.t: a contact reachable over a
 * link (it has connectors, keyed by protocol, e.g. "CoT" -> address).
 */
package com.galdetix.android.contact;

import java.util.LinkedHashMap;
import java.util.Map;

public class t extends c {

    final Map<String, String> connectors = new LinkedHashMap<>();

    public t(String uid, String name, String parentUid) {
        super(uid, name, parentUid);
    }

    public synchronized void addConnector(String protocol, String address) {
        connectors.put(protocol, address);
    }
}
