package talvator.UASTool;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds network services of the given DNS-SD types (mDNS, "Avahi") with the platform's network
 * service discovery, keeps each resolved service as a {@link ConnectionPreset}, and tells its
 * listeners when the list changes. Listeners are called on the main thread.
 */
public class AvahiService {
    private static final String TAG = "AvahiService";

    /** Told when the list of found services changes. */
    public interface AvahiListener {
        void onListChanged();
    }

    protected final Context context;
    protected final List<String> serviceTypes;
    public final ArrayList<AvahiListener> listeners = new ArrayList<>();
    /** Resolved services by name and type. */
    protected final Map<String, ConnectionPreset> services = new LinkedHashMap<>();
    /** The list shown: the resolved services, updated in place on each change. */
    protected final ArrayList<ConnectionPreset> items = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<NsdManager.DiscoveryListener> discoveries = new ArrayList<>();
    /** Found services waiting to be resolved; resolves run one at a time. */
    private final ArrayDeque<NsdServiceInfo> pendingResolves = new ArrayDeque<>();
    private boolean resolving;

    public AvahiService(Context context, List<String> serviceTypes) {
        this.context = context;
        this.serviceTypes = serviceTypes == null ? new ArrayList<String>() : serviceTypes;
    }

    public ArrayList<ConnectionPreset> getItems() {
        return items;
    }

    /** Starts browsing for every service type; already running browses are left alone. */
    public synchronized void startDiscovery() {
        if (!discoveries.isEmpty() || serviceTypes.isEmpty())
            return;
        NsdManager nsd = nsd();
        if (nsd == null)
            return;
        for (String type : serviceTypes) {
            NsdManager.DiscoveryListener listener = new Discovery(nsd);
            try {
                nsd.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
                discoveries.add(listener);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot browse " + type, e);
            }
        }
    }

    public synchronized void stopDiscovery() {
        NsdManager nsd = nsd();
        for (NsdManager.DiscoveryListener listener : discoveries) {
            try {
                if (nsd != null)
                    nsd.stopServiceDiscovery(listener);
            } catch (RuntimeException e) {
                Log.w(TAG, "stop discovery", e);
            }
        }
        discoveries.clear();
    }

    /** Stops browsing for good. */
    public void stop() {
        stopDiscovery();
    }

    /** Forgets the found services and browses again. */
    public void refresh() {
        synchronized (services) {
            services.clear();
        }
        stopDiscovery();
        startDiscovery();
        notifyChanged();
    }

    /** Forgets the found services. */
    public void reset() {
        synchronized (services) {
            services.clear();
        }
        notifyChanged();
    }

    public void initialize() {
        reset();
    }

    public void clearItems() {
        synchronized (services) {
            services.clear();
            items.clear();
        }
    }

    public void prepareRefresh() {
        stopDiscovery();
    }

    public void performRefresh() {
        refresh();
    }

    public void finishRefresh() {
        notifyChanged();
    }

    /** Hooks of sources fed by a platform monitor instead of discovery. */
    public void registerMonitor() {
    }

    public void unregisterMonitor() {
    }

    /** Copies the found services into the shown list and tells the listeners. */
    public void notifyChanged() {
        synchronized (services) {
            items.clear();
            items.addAll(services.values());
        }
        for (AvahiListener listener : new ArrayList<>(listeners))
            listener.onListChanged();
    }

    private NsdManager nsd() {
        return context == null ? null : (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /** Adds a resolved service and tells the listeners on the main thread. */
    protected void addService(NsdServiceInfo info) {
        Map<String, Object> txt = new HashMap<>();
        Map<String, byte[]> attributes = info.getAttributes();
        if (attributes != null) {
            for (Map.Entry<String, byte[]> e : attributes.entrySet())
                txt.put(e.getKey(), e.getValue() == null ? "" : new String(e.getValue(), StandardCharsets.UTF_8));
        }
        String host = info.getHost() == null ? null : info.getHost().getHostAddress();
        ConnectionPreset preset = new ConnectionPreset(info.getServiceName(), info.getServiceType(),
                host, info.getPort(), null, txt, null);
        synchronized (services) {
            services.put(info.getServiceName() + "|" + info.getServiceType(), preset);
        }
        postChanged();
    }

    protected void removeService(NsdServiceInfo info) {
        synchronized (services) {
            services.remove(info.getServiceName() + "|" + info.getServiceType());
        }
        postChanged();
    }

    private void postChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyChanged();
            }
        });
    }

    private class Discovery implements NsdManager.DiscoveryListener {
        private final NsdManager nsd;

        Discovery(NsdManager nsd) {
            this.nsd = nsd;
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Log.w(TAG, "discovery of " + serviceType + " failed: " + errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            Log.w(TAG, "stopping discovery of " + serviceType + " failed: " + errorCode);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo info) {
            synchronized (pendingResolves) {
                pendingResolves.add(info);
                if (resolving)
                    return;
                resolving = true;
            }
            resolveNext();
        }

        private void resolveNext() {
            NsdServiceInfo next;
            synchronized (pendingResolves) {
                next = pendingResolves.poll();
                if (next == null) {
                    resolving = false;
                    return;
                }
            }
            nsd.resolveService(next, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Log.d(TAG, "resolve of " + serviceInfo.getServiceName() + " failed: " + errorCode);
                    resolveNext();
                }

                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    addService(serviceInfo);
                    resolveNext();
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo info) {
            removeService(info);
        }
    }
}
