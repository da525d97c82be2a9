package talvator.UASTool;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * An observer's request to end its remote control of the operator's UAS (type LTCLC_CANCEL). It
 * carries only the shared task fields; the operator stops the remote tasks of the sending
 * observer.
 */
public class RemoteCancelTask extends Task {

    private static final String TAG_NAME = "ltclccanceltask";
    private static final int ICON = PluginResources.Drawables.task_ltclc_toggle;

    public RemoteCancelTask(String uid, String creator, String name, String target,
                            TaskOption option, TaskState state) {
        super(uid, creator, name, null, option, TaskType.LTCLC_CANCEL, state, ICON,
                String.valueOf(-1));
        this.uasUid = target;
        this.operatorUid = creator;
    }

    public RemoteCancelTask(CotDetail detail) {
        super(TaskType.LTCLC_CANCEL, ICON, detail);
    }

    @Override
    public CotDetail toCotDetail() {
        return wrapCotDetail(new CotDetail(TAG_NAME));
    }

    @Override
    public GeoPoint getLocation() {
        return GeoPoint.ZERO_POINT;
    }
}
