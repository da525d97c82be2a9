/*
 * Defines a task of type LTCLC_REMOTE that can be built from plain fields, an XML element or a CoT
 * detail, and written back as a CoT detail under the "ltclcremotetask" tag. The field constructor
 * passes null as the fourth argument and the string "-1" to Task. It then records the target as
 * the UAS uid and the creator as the operator uid. The element and detail constructors hand the
 * whole input to Task.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LtclcRemoteTask extends Task
{
    private static final String TASK_LABEL = "LTCLCRemoteTask";
    private static final String XML_TAG = "ltclcremotetask";

    private static final int TOGGLE_RES_ID = PluginResources.Drawables.task_ltclc_toggle;

    public LtclcRemoteTask(String uid, String creator, String name,
                                 String target, TaskOption option, TaskState state)
    {
        super(uid, creator, name, null, option, TaskType.LTCLC_REMOTE ,
                state, TOGGLE_RES_ID, String.valueOf(-1));
        // as the other observer tasks: for the target UAS, from the observer that creates it
        this.uasUid = target;
        this.operatorUid = creator;
    }

    public LtclcRemoteTask(Element rootElement)
    {
        super(TaskType.LTCLC_REMOTE, TOGGLE_RES_ID, rootElement);
    }

    public LtclcRemoteTask(CotDetail rootDetail)
    {
        super(TaskType.LTCLC_REMOTE, TOGGLE_RES_ID, rootDetail);
    }

    /**
     * Builds the task through the element constructor, so its state is whatever Task takes from
     * rootElement.
     */
    public static LtclcRemoteTask fromElement(Element rootElement)
    {
        LtclcRemoteTask task = new LtclcRemoteTask(rootElement);

        NodeList nodes = rootElement.getElementsByTagName(XML_TAG);
        if (nodes.getLength() != 0) {
            Node node = nodes.item(0);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element)node;
            }
        }

        return task;
    }

    @Override
    public CotDetail toCotDetail()
    {
        CotDetail detail = new CotDetail(XML_TAG);

        // The detail that populateDetail returns replaces the local one, so the caller gets that
        // returned object.
        detail = super.populateDetail(detail);

        return detail;
    }

    @Override
    public GeoPoint getGeoPoint()
    {
        // Reports GeoPoint.ZERO_POINT as the position of every instance.
        return GeoPoint.ZERO_POINT;
    }
}
