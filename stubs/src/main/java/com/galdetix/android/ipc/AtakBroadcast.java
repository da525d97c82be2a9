/*
 * Stand-in for the host map app's class com.galdetix.android.ipc.AtakBroadcast: the host's in-app
 * broadcast. Receivers register with an intent filter; a sent intent is posted to the main thread
 * and handed to every receiver whose filter matches it, skipping one unregistered before its turn
 * (as Android's local broadcasts do). b(Intent) sends to the system instead (other apps).
 */
package com.galdetix.android.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AtakBroadcast {

    /** An intent filter whose actions carry a description and the extras they take. */
    public static class DocumentedIntentFilter extends IntentFilter {
        private final Map<String, String> docs = new LinkedHashMap<>();
        private final Map<String, b[]> extras = new LinkedHashMap<>();

        public DocumentedIntentFilter() {
        }

        public DocumentedIntentFilter(String action) {
            super(action);
        }

        public DocumentedIntentFilter(String action, String description) {
            super(action);
            docs.put(action, description);
        }

        public void addAction(String action, String description) {
            addAction(action);
            docs.put(action, description);
        }

        public void a(String action, String description, b[] documentedExtras) {
            addAction(action, description);
            extras.put(action, documentedExtras);
        }

        public String getDescription(String action) {
            return docs.get(action);
        }

        public b[] getExtras(String action) {
            return extras.get(action);
        }
    }

    private static AtakBroadcast instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object[]> receivers = new ArrayList<>();
    private final List<BroadcastReceiver> systemReceivers = new ArrayList<>();

    private AtakBroadcast(Context context) {
        this.context = context;
    }

    /** Made by the host at start with its context. */
    public static synchronized void init(Context context) {
        if (instance == null)
            instance = new AtakBroadcast(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
    }

    public static synchronized AtakBroadcast getInstance() {
        if (instance == null)
            throw new IllegalStateException("AtakBroadcast.init was not called by the host");
        return instance;
    }

    /** Same as getInstance. */
    public static AtakBroadcast a() {
        return getInstance();
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(new Object[] {receiver, filter});
    }

    /** Same as registerReceiver. */
    public void a(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--)
            if (receivers.get(i)[0] == receiver)
                receivers.remove(i);
    }

    /** Same as unregisterReceiver. */
    public void a(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** Registers the receiver for system broadcasts (from other apps and the OS). */
    public void b(BroadcastReceiver receiver, DocumentedIntentFilter filter) {
        synchronized (this) {
            systemReceivers.add(receiver);
        }
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /** Unregisters the receiver from the system broadcasts and from this one. */
    public void b(BroadcastReceiver receiver) {
        boolean system;
        synchronized (this) {
            system = systemReceivers.remove(receiver);
        }
        if (system)
            context.unregisterReceiver(receiver);
        unregisterReceiver(receiver);
    }

    /**
     * Hands the intent to every registered receiver whose filter matches it; true when one did. A
     * registration removed before its turn (by an earlier delivery of this intent) is skipped.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] r : receivers) {
                IntentFilter f = (IntentFilter) r[1];
                if (f.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "AtakBroadcast") >= 0)
                    targets.add(r);
            }
        }
        if (targets.isEmpty())
            return false;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Object[] r : targets)
                    if (isRegistered(r))
                        ((BroadcastReceiver) r[0]).onReceive(context, intent);
            }
        };
        main.post(deliver);
        return true;
    }

    private synchronized boolean isRegistered(Object[] registration) {
        return receivers.contains(registration);
    }

    /** Same as sendBroadcast. */
    public boolean a(Intent intent) {
        return sendBroadcast(intent);
    }

    /** Sends the intent to the system, for other apps. */
    public void b(Intent intent) {
        context.sendBroadcast(intent);
    }

    public Context getContext() {
        return context;
    }
}
