package com.galdetix.android.uastool.tasks;

/**
 * A task that draws on the map; its map shapes are tagged with getRouteUid() as "route_uid".
 */
public abstract class UASTask extends BaseTask {

    public abstract String getRouteUid();
}
