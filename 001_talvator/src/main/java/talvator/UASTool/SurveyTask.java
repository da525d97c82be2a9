package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.route.UASPoint;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.maps.coords.GeoPoint;

import java.util.List;

/**
 * A survey of an area as a task of its own: a survey item (area, camera, overlap, altitude) whose
 * grid gives the task's path. Written to CoT as the survey item inside the task detail.
 */
public class SurveyTask extends PointTask {

    private static final String SURVEY_TASK_TAG = "_surveytask";

    private SurveyItem survey = new SurveyItem();

    public SurveyTask(String name, String uid, String callsign, String remarks,
                      TaskOption option, TaskState state) {
        super(name, uid, callsign, remarks, option, TaskType.SURVEY, state,
                PluginResources.Drawables.task_route);
    }

    public SurveyItem getSurvey() {
        return survey;
    }

    public void setSurvey(SurveyItem survey) {
        this.survey = survey;
    }

    /** Builds the grid of the survey, so the task has its path before it is edited. */
    public void initialize() {
        if (survey.getPolygon().size() >= 3)
            survey.recalculate();
    }

    /** Rebuilds the path after an edit and redraws it when shown. */
    public void update(UASPoint point, boolean pan) {
        initialize();
        setPointAndRefresh(point, pan);
    }

    @Override
    public GeoPoint getLocation() {
        List<GeoPoint> polygon = survey.getPolygon();
        return polygon.isEmpty() ? super.getLocation() : survey.getCenter();
    }

    @Override
    public double getEstimatedDuration() {
        return survey.getSurveyDuration();
    }

    @Override
    public String getTypeName(Context context) {
        return "Survey";
    }

    @Override
    public CotDetail toCotDetail() {
        CotDetail d = new CotDetail(SURVEY_TASK_TAG);
        d.addChild(survey.toCot());
        return wrapCotDetail(d);
    }
}
