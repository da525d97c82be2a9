package talvator.UASTool;

import com.galdetix.android.uastool.tasks.Task;

public abstract class PointTask2 extends Task {
	public static final String POINT_TYPE = "point";
	
	private static final String LOG_TAG = "talvator.UASTool.u20";

	public PointTask2(String name, String uid, String callsign, String remarks,
					  TaskOption executionOption, TaskType type, TaskState status, int priority) {
		super(uid, callsign, name, remarks, executionOption, type, status, priority, String.valueOf(-1));
	}

	@Override
	public String getSummary() {
		return label + " / " + errorText + " / " + taskState.name();
	}
}
