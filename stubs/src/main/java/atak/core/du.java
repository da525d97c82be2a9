/*
 * Stand-in for the host map app's class atak.core.du: a geofence being watched (its uid and the fence)
 * and which items are inside it now.
 */
package atak.core;

import java.util.HashSet;
import java.util.Set;

public class du {

    private final String uid;
    private final dl fence;
    final Set<String> inside = new HashSet<>();

    public du(String uid, dl fence) {
        this.uid = uid;
        this.fence = fence;
    }

    /** The uid. */
    public String f() {
        return uid;
    }

    /** The fence. */
    public dl o() {
        return fence;
    }
}
