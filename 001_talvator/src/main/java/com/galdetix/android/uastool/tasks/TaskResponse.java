package com.galdetix.android.uastool.tasks;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.util.Locale;

/**
 * CoT event a UAS operator sends back about a received task. The event uid is the task's uid and
 * the event type names the status ("t-r-" + status in lower case); the "_uastaskresponse" detail
 * names the UAS that answers.
 */
public class TaskResponse extends CotEvent {

    public static final String TYPE_PREFIX = "t-r-";
    public static final String RESPONSE_TAG = "_uastaskresponse";
    private static final String UAS_ATTR = "uasUid";
    private static final int STALE_SECONDS = 60;

    /** Answer to a task; ordinals are stored by callers, so keep the order. */
    public enum Status {
        ACCEPTED, DENIED, EXECUTING, SUCCESS, FAILED, CANCELLED, UNKNOWN,
        /** The operator holds the task, or has received it (a delivery receipt). */
        HOLDING, DELIVERYRECEIPT;

        public String getType() {
            return TYPE_PREFIX + name().toLowerCase(Locale.ROOT);
        }

        /** The status named by an event type; UNKNOWN for other types. */
        public static Status fromType(String type) {
            if (type != null && type.startsWith(TYPE_PREFIX)) {
                String s = type.substring(TYPE_PREFIX.length()).toUpperCase(Locale.ROOT);
                for (Status status : values())
                    if (status.name().equals(s))
                        return status;
            }
            return UNKNOWN;
        }
    }

    private final Status status;

    public TaskResponse(UASItem uas, Task task, Status status) {
        this.status = status;
        setUID(task.getUid());
        setType(status.getType());
        setHow("m-g");
        CoordinatedTime now = new CoordinatedTime();
        setTime(now);
        setStart(now);
        setStale(now.addSeconds(STALE_SECONDS));
        CotDetail detail = new CotDetail("detail");
        CotDetail response = new CotDetail(RESPONSE_TAG);
        if (uas != null && uas.getUid() != null)
            response.setAttribute(UAS_ATTR, uas.getUid());
        if (task.getName() != null)
            response.setAttribute("taskName", task.getName());
        detail.addChild(response);
        setDetail(detail);
    }

    public Status getStatus() {
        return status;
    }

    /** The local UAS item named in a response event, or null. */
    public static UASItem findUASItem(CotEvent event) {
        CotDetail detail = event.getDetail();
        CotDetail response = detail != null ? detail.getFirstChildByName(0, RESPONSE_TAG) : null;
        String uasUid = response != null ? response.getAttribute(UAS_ATTR) : null;
        UASToolDropDownReceiver receiver = UASToolDropDownReceiver.getInstance();
        if (uasUid == null || receiver == null)
            return null;
        for (UASItem item : receiver.getItems())
            if (uasUid.equals(item.getUid()))
                return item;
        return null;
    }
}
