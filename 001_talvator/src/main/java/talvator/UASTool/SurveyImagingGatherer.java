/*
 * Ties an imaging session to a bound task and a list of path points. startGathering fills the
 * points from the bound mission's path and opens a session, and the host map item's point changes
 * are watched while the task is RUNNING. A position closer than 3 to a pending point triggers one
 * capture and drops that point. When no points remain, or the task leaves RUNNING, the session is
 * finished if it captured anything and cancelled otherwise. bind must come before startGathering,
 * and release removes the task listener.
 */
package talvator.UASTool;

import com.galdetix.android.maps.PointMapItem;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SurveyImagingGatherer implements PointMapItem.OnPointChangedListener, Task.StateListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "SurveyImagingGatherer";
    private PendingMission trackSource;
    private final List<GeoPoint> pendingPoints = new ArrayList<>();
    private final UASItem host;

    private Task task;
    private ImagingSession session;

    public SurveyImagingGatherer(final UASItem host) {
        this.host = host;
        // Registers through the static Task.addStateListener; onStateChanged ignores tasks whose
        // uid differs from the bound one, and release is the only place that unregisters.
        Task.addStateListener(this);
    }

    /**
     * Runs when the bound task turns RUNNING, or when gathering starts under a running task;
     * listening is skipped if the host has no map item.
     */
    private void attachListener() {
        final com.galdetix.android.maps.ar item = host.getMapItem();
        if (item != null) {
            item.addOnPointChangedListener(this);
        }
        // Resuming with points still pending opens a new session for them.
        if (session == null && !pendingPoints.isEmpty()) {
            session = new ImagingSession(
                    host,
                    UASToolDropDownReceiver.getSessionTarget(host));
        }
        if (session != null) {
            session.start();
        }
    }

    /**
     * Closing here means a later attach creates a fresh session: one with at least one capture is
     * finished, and an empty one is cancelled.
     */
    private void detachListener() {
        //Detach session if made
        if (session != null) {
            if (session.getCaptureCount() > 0) {
                session.finish();
            } else {
                session.cancel();
            }
            session = null;
        }
        //And listener
        final com.galdetix.android.maps.ar item = host.getMapItem();
        if (item != null) {
            item.removeOnPointChangedListener(this);
        }
    }

    @Override
    public void onStateChanged(final Task task, final Task.TaskState prev, final Task.TaskState next) {
        // Before bind, task is null and every change is ignored. Any state other than RUNNING
        // detaches, so pausing ends the current session.
        if (this.task != null && this.task.getUid().equals(task.getUid())) {
            if (next == Task.TaskState.RUNNING) {
                attachListener();
            } else {
                detachListener();
            }
        }
    }

    public void release() {
        detachListener();
        Task.removeStateListener(this);
    }

    /**
     * Must precede startGathering, which does nothing while trackSource is null and reads the
     * task's state.
     */
    public void bind(PendingMission pendingMission, Task task) {
        this.trackSource = pendingMission;
        this.task = task;
    }

    public void startGathering() {
        if (this.trackSource != null) {
            // The path is built before the old session is closed, so if buildPath throws, the
            // previous gathering is left as it was.
            final GeoPoint[] points = this.trackSource.buildPath(false,
                    false, true).getPoints();
            // Closes the previous session and removes the point listener before the new target
            // list replaces the old one.
            detachListener();
            pendingPoints.clear();
            pendingPoints.addAll(Arrays.asList(points));
            this.session = new ImagingSession(
                    host,
                    UASToolDropDownReceiver.getSessionTarget(host));

            // If the task is not running yet, the new session waits until onStateChanged sees
            // RUNNING.
            if (task.getState() == Task.TaskState.RUNNING) {
                attachListener();
            }
        }
    }
    /**
     * Only the first pending point in list order within range is taken, so one update removes at
     * most one point. Example: if points A and B are both closer than 3, only A is captured now
     * and B needs a later update.
     */
    @Override
    public void onPointChanged(final PointMapItem item) {
        GeoPoint hit = null;
        for (final GeoPoint g : pendingPoints) {
            if (item.getPoint().distanceTo(g) < 3) {
                hit = g;
                if (session != null) {
                    if (!session.isStarted()) {
                        session.start();
                    }
                    session.capture();
                }
                break;
            }
        }
        // Removal happens after the loop, so the list is not modified while it is being iterated.
        if (hit != null) {
            pendingPoints.remove(hit);
        }
        // Once the last point is captured the session is closed at once, even while the task keeps
        // running.
        if (pendingPoints.isEmpty()) {
            detachListener();
        }
    }
}
