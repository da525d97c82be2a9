/*
 * Handshake draft that completes the server's handshake response after the base processing runs.
 * It names the response and adds Server and Date key-value pairs, with the date in HTTP form in
 * GMT; copyInstance gives a fresh instance of the same type.
 */
package talvator.UASTool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateHeaderHandshake extends HandshakeDraftBase {

    private String formatHttpDate() {
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the day and month names in English on any device locale, and the GMT
        // zone makes the z field print GMT.
        DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public ProtocolDraft copyInstance() {
        return new DateHeaderHandshake();
    }

    @Override
    public MessageHandler processServerResponse(NamedItem handshakerequest, ItemIdentity response) throws HandshakeException {
        // The base result is not used; the same response object is changed in place and returned.
        super.processServerResponse(handshakerequest, response);
        response.setName("Web Socket Protocol Handshake");
        response.onKeyValue("Server", "TooTallNate Java-WebSocket");
        response.onKeyValue("Date", formatHttpDate());
        return response;
    }
}
