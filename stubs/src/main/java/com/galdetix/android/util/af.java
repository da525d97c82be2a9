/*
 * Stand-in for the host map app's class com.galdetix.android.util.af: posts and cancels the host's
 * notifications (through NotificationManager on the host context). af.a names the icons.
 */
package com.galdetix.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galdetix.android.maps.MapView;

public class af {

    /** The notification icons. */
    public enum a {
        r(android.R.drawable.stat_notify_error),
        s(android.R.drawable.stat_notify_sync),
        t(android.R.drawable.stat_sys_warning);

        private final int id;

        a(int id) {
            this.id = id;
        }

        /** The drawable id. */
        public int a() {
            return id;
        }
    }

    private static final String CHANNEL = "host";
    private static final af instance = new af();

    public static af a() {
        return instance;
    }

    private static NotificationManager manager(Context c) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && nm.getNotificationChannel(CHANNEL) == null)
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Map",
                    NotificationManager.IMPORTANCE_DEFAULT));
        return nm;
    }

    /** Posts (or replaces) notification id; a tap sends the intent when given. */
    public void a(int id, int icon, String title, Intent intent, String text) {
        MapView mv = MapView.getMapView();
        if (mv == null)
            return;
        Context c = mv.getContext();
        Notification.Builder b = new Notification.Builder(c, CHANNEL).setSmallIcon(icon)
                .setContentTitle(title).setContentText(text).setAutoCancel(true);
        if (intent != null)
            b.setContentIntent(PendingIntent.getBroadcast(c, id, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager nm = manager(c);
        if (nm != null)
            nm.notify(id, b.build());
    }

    /** Cancels notification id. */
    public void b(int id) {
        MapView mv = MapView.getMapView();
        if (mv == null)
            return;
        NotificationManager nm = manager(mv.getContext());
        if (nm != null)
            nm.cancel(id);
    }
}
