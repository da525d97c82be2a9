/*
 * Builds a GeoChat message bundle for the conversation keyed "All Chat Rooms" and passes it, with
 * a one-element recipient list, to a chat send call. The routing fields come from the object
 * looked up under that key, and the sender uid comes from the device. The static method keeps no
 * state, returns nothing and reports no outcome to its caller.
 */
package talvator.UASTool;

import android.os.Bundle;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class AllChatSender {

    private static final String CHAT_LABEL = "Chat";

    /**
     * Send a GeoChat message to the "All Chat Rooms" conversation
     * @param message ChatMessage text
     */
    public static void sendMessage(String message) {
        // Get the "All Chat Rooms" contact
        Bundle b = new Bundle();
        com.galdetix.android.contact.c con = com.galdetix.android.contact.n.a().b("All Chat Rooms");
        b.putString("conversationId", "All Chat Rooms");
        b.putString("protocol", "CoT");
        b.putString("type", "GeoChat");
        b.putString("parent", con.n());
        b.putBundle("paths", com.galdetix.android.contact.n.d(con));
        List<String> dests = new ArrayList<>();
        dests.add(con.a());
        b.putStringArray("destinations", dests.toArray(new String[0]));
        b.putString("senderUid", MapView.getDeviceUid());
        b.putString("message", message);

        // Send message to contact
        com.galdetix.android.contact.t contact = (com.galdetix.android.contact.t) con;
        // The message is sent only when this check returns non-null; otherwise the built bundle is
        // dropped without any error.
        if(com.galdetix.android.contact.m.b(contact) != null) {
            List conList = new ArrayList<>();
            conList.add(contact);
            com.galdetix.android.chat.l.a().a(b, conList);
        }
    }
}
