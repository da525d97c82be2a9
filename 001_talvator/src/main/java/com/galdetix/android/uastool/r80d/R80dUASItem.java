package com.galdetix.android.uastool.r80d;

import android.view.LayoutInflater;

import com.galdetix.android.maps.ar;
import com.galdetix.android.uastool.UASConfigSelectorView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PlatformMonitor;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.zaldania.java.types.Aircraft;
import com.zaldania.java.types.CameraStream;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The item of an R80D aircraft, found by the R80dMonitor; the laser, safety and camera views
 * reach the aircraft of the vendor SDK through it (R80dAircraftHolder).
 */
public class R80dUASItem extends UASItem implements R80dAircraftHolder {
    public static final String PLATFORM_NAME = "R80D";
    public static final String UID_PREFIX = "_R80D_";

    private final ExecutorService tasks = newTaskExecutor();
    private volatile Aircraft aircraft;

    private static ExecutorService newTaskExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public R80dUASItem(String uid, String name, boolean isSim) {
        super(UID_PREFIX, uid, name, PLATFORM_NAME, isSim);
    }

    public R80dUASItem(ar item, boolean isSim) {
        super(item, isSim, UID_PREFIX);
    }

    @Override
    public UASItem createUASItem(ar item, boolean flag) {
        return new R80dUASItem(item, flag);
    }

    @Override
    public PlatformMonitor createPlatformMonitor() {
        return new R80dMonitor(UASToolDropDownReceiver.getInstance().getPluginContext(), PLATFORM_NAME);
    }

    @Override
    public UASConfigSelectorView getConfigSelectorView() {
        return (UASConfigSelectorView) LayoutInflater.from(UASToolDropDownReceiver.getInstance().getPluginContext())
                .inflate(PluginResources.Layout.uas_config_r80d, null);
    }

    @Override
    public int getButtonBarLayout() {
        return PluginResources.Layout.video_ui_op_r80d_buttonbar;
    }

    @Override
    public Aircraft getAircraft() {
        return aircraft;
    }

    void setAircraft(Aircraft aircraft) {
        this.aircraft = aircraft;
    }

    @Override
    public void runAircraftTask(Runnable task) {
        tasks.execute(task);
    }

    @Override
    public CameraStream[] getCameraStreams() {
        return new CameraStream[0];
    }

    @Override
    public String resolveVideoUri(String url) {
        return url;
    }
}
