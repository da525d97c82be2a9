package com.galdetix.android.uastool.plugin;

import android.content.Context;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.status.StatusList;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches for the aircraft of one platform (a link, a radio, a companion app) and keeps the
 * items it found. startMonitoring/stopMonitoring start and stop it; the platforms report what
 * they find through uasConnected/uasDisconnected (or addPlatform/removePlatform).
 */
public abstract class PlatformMonitor {

    private static final String TAG = "PlatformMonitor";

    protected final Context context;
    protected final String name;
    protected boolean monitoring = false;
    protected boolean autoConnect = true;

    private final List<UASItem> found = new CopyOnWriteArrayList<>();

    public PlatformMonitor(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getMonitorName() {
        return name;
    }

    /** The platform this monitor finds, by name. */
    public String getPlatformType() {
        return name;
    }

    public boolean isNamed(String name) {
        return this.name.equals(name);
    }

    /** Whether this monitor finds the aircraft of the named platform. */
    public boolean handlesPlatform(String platformName) {
        return name.equals(platformName);
    }

    /** Whether the monitor takes the aircraft with this uid; all by default. */
    public boolean accepts(String uid) {
        return true;
    }

    /**
     * Starts watching; resume is true when the plug-in comes back rather than starting anew.
     */
    public void startMonitoring(boolean resume) {
        monitoring = true;
        Log.d(TAG, "start monitoring " + name);
        start(resume);
    }

    public void stopMonitoring() {
        monitoring = false;
        Log.d(TAG, "stop monitoring " + name);
        stop();
    }

    /** The platform's own start: open the link, look for aircraft. */
    public void start(boolean poll) {
    }

    /** The platform's own stop. */
    public void stop() {
    }

    /** Looks again for aircraft. */
    public void refresh(boolean poll) {
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean status) {
        this.monitoring = status;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /** The items this monitor has found. */
    public List<UASItem> getPlatforms() {
        return new ArrayList<>(found);
    }

    public void addPlatform(UASItem item) {
        if (item != null && !found.contains(item))
            found.add(item);
    }

    public void removePlatform(UASItem item) {
        found.remove(item);
    }

    /**
     * An aircraft was found: it is kept, listed as active (StatusList, the vehicle switcher's list,
     * tells this device's items from the observed ones by it), marked connected and, with auto
     * connect on and no item selected yet, selected in the drop-down.
     */
    public void uasConnected(UASItem item) {
        if (item == null)
            return;
        addPlatform(item);
        item.setActive(true);
        if (!StatusList.getInstance().contains(item))
            StatusList.getInstance().add(item);
        item.setConnected(true);
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (autoConnect && ddr != null && ddr.getSelectedItem() == null)
            ddr.setSelectedItem(item);
    }

    /**
     * An aircraft was lost: it is marked disconnected and dropped, and no longer selected, so the
     * next one connected is selected.
     */
    public void uasDisconnected(UASItem item) {
        if (item == null)
            return;
        item.setConnected(false);
        removePlatform(item);
        UASToolDropDownReceiver ddr = UASToolDropDownReceiver.getInstance();
        if (ddr != null && ddr.getSelectedItem() == item)
            ddr.setSelectedItem(null);
    }
}
