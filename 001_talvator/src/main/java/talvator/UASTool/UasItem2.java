/*
 * MediaTrack that also exposes a UUID, pair entries and an availability flag.
 */
package talvator.UASTool;

import java.util.List;
import java.util.UUID;

public interface UasItem2 extends MediaTrack {
    UUID getUuid();

    List<PairEntry> getEntries();

    boolean isAvailable();
}
