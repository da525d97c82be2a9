package talvator.UASTool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The WebSocket protocol of RFC 6455: the server accepts a request that carries a
 * Sec-WebSocket-Key and answers with its SHA-1 based Sec-WebSocket-Accept.
 */
public class HandshakeDraftBase extends ProtocolDraft {
    private static final String KEY_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    @Override
    public ProtocolDraft copyInstance() {
        return new HandshakeDraftBase();
    }

    @Override
    public MessageHandler processServerResponse(NamedItem handshakerequest, ItemIdentity response)
            throws HandshakeException {
        String key = handshakerequest.getFieldValue("Sec-WebSocket-Key");
        if (key.isEmpty()) {
            throw new HandshakeException("missing Sec-WebSocket-Key");
        }
        response.onKeyValue("Upgrade", "websocket");
        response.onKeyValue("Connection", handshakerequest.getFieldValue("Connection"));
        response.onKeyValue("Sec-WebSocket-Accept", acceptKey(key.trim()));
        response.setCode((short) 101);
        response.setName("Switching Protocols");
        return response;
    }

    static String acceptKey(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((key + KEY_GUID).getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
