package talvator.UASTool;

import android.graphics.RectF;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.math.PointD;

/**
 * A gimbal command an observer in remote control sends to the operator's UAS: a named command
 * ("snap"…), a rectangle or point to track (video coordinates), a point on the ground to look at,
 * or a pan/tilt. Sent as an LTCLC_FOVCENTER task with a "_gimbalcommand" detail.
 */
public class GimbalCommandTask extends Task {

    public static final String TAG_NAME = "_gimbalcommand";
    private static final int ICON = PluginResources.Drawables.task_ltclc_toggle;

    private String command;
    private RectF trackRect;
    private PointD trackPoint;
    private GeoPoint fovCenter;
    private PointD panTilt;

    public GimbalCommandTask(String uid, String creator, String name, String target,
                             TaskOption option, TaskState state) {
        super(uid, creator, name, null, option, TaskType.LTCLC_FOVCENTER, state, ICON,
                String.valueOf(-1));
        this.uasUid = target;
        this.operatorUid = creator;
    }

    public GimbalCommandTask(CotDetail detail) {
        super(TaskType.LTCLC_FOVCENTER, ICON, detail);
        CotDetail d = detail != null ? detail.getFirstChildByName(0, TAG_NAME) : null;
        if (d == null)
            return;
        command = d.getAttribute("command");
        double[] r = numbers(d.getAttribute("rect"));
        if (r.length == 4)
            trackRect = new RectF((float) r[0], (float) r[1], (float) r[2], (float) r[3]);
        double[] p = numbers(d.getAttribute("point"));
        if (p.length == 2)
            trackPoint = new PointD(p[0], p[1]);
        double[] f = numbers(d.getAttribute("fov"));
        if (f.length == 3)
            fovCenter = new GeoPoint(f[0], f[1], f[2]);
        double[] pt = numbers(d.getAttribute("pantilt"));
        if (pt.length == 2)
            panTilt = new PointD(pt[0], pt[1]);
    }

    private static double[] numbers(String s) {
        if (s == null || s.isEmpty())
            return new double[0];
        String[] parts = s.split(",");
        double[] out = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++)
                out[i] = Double.parseDouble(parts[i]);
        } catch (NumberFormatException e) {
            return new double[0];
        }
        return out;
    }

    @Override
    public CotDetail toCotDetail() {
        CotDetail d = new CotDetail(TAG_NAME);
        if (command != null)
            d.setAttribute("command", command);
        if (trackRect != null)
            d.setAttribute("rect", trackRect.left + "," + trackRect.top + "," + trackRect.right
                    + "," + trackRect.bottom);
        if (trackPoint != null)
            d.setAttribute("point", trackPoint.x + "," + trackPoint.y);
        if (fovCenter != null)
            d.setAttribute("fov", fovCenter.getLatitude() + "," + fovCenter.getLongitude() + ","
                    + fovCenter.getAltitude());
        if (panTilt != null)
            d.setAttribute("pantilt", panTilt.x + "," + panTilt.y);
        return wrapCotDetail(d);
    }

    @Override
    public GeoPoint getLocation() {
        return fovCenter != null ? fovCenter : GeoPoint.ZERO_POINT;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public RectF getTrackRect() {
        return trackRect;
    }

    public void setTrackRect(RectF trackRect) {
        this.trackRect = trackRect;
    }

    public PointD getTrackPoint() {
        return trackPoint;
    }

    public void setTrackPoint(PointD trackPoint) {
        this.trackPoint = trackPoint;
    }

    public GeoPoint getFovCenter() {
        return fovCenter;
    }

    public void setFovCenter(GeoPoint fovCenter) {
        this.fovCenter = fovCenter;
    }

    /** x is the tilt, y the pan, in degrees. */
    public PointD getPanTilt() {
        return panTilt;
    }

    public void setPanTilt(PointD panTilt) {
        this.panTilt = panTilt;
    }
}
