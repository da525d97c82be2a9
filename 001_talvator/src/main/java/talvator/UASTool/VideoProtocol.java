package talvator.UASTool;

import java.util.Locale;

/**
 * Video stream protocols by URL prefix.
 */
public class VideoProtocol {

    public enum Protocol {
        UDP("udp://"), RTP("rtp://"), RTSP("rtsp://"), RTMP("rtmp://"), SRT("srt://"),
        HTTP("http://"), HTTPS("https://"), TCP("tcp://"), FILE("file://");

        private final String prefix;

        Protocol(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }

        /** The protocol of url (case-insensitive), or null. */
        public static Protocol fromUrl(String url) {
            if (url == null)
                return null;
            String lower = url.trim().toLowerCase(Locale.US);
            for (Protocol p : values())
                if (lower.startsWith(p.prefix))
                    return p;
            return null;
        }
    }

    private VideoProtocol() {
    }
}
