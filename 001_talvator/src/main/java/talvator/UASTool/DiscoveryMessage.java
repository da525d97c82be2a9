package talvator.UASTool;

import java.nio.charset.StandardCharsets;

public class DiscoveryMessage {

    /**
     * Returns the discovery message payload as a byte array (UTF-8).
     * Usage:  byte[] msg = DiscoveryMessage.getDiscoveryPayload();
     */
    public static byte[] getDiscoveryPayload() {
        // Each call returns a new array, so callers may change it.
        return "SLIDISCOVER".getBytes(StandardCharsets.UTF_8);
    }
}
