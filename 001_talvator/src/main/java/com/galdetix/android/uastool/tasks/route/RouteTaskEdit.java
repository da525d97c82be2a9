package com.galdetix.android.uastool.tasks.route;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskEdit;

/**
 * Editor of a route task: its name and one row per point that opens the point editor.
 */
public class RouteTaskEdit extends TaskEdit {

    private RouteTask routeTask;
    private EditText nameField;

    public RouteTaskEdit(Context context) {
        super(context);
    }

    public RouteTaskEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteTaskEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setUp(UASToolFragment fragment, UASItem uasItem, Task task) {
        super.setUp(fragment, uasItem, task);
        routeTask = (RouteTask) task;
        setOrientation(VERTICAL);
        removeAllViews();
        nameField = new EditText(getContext());
        nameField.setText(routeTask.getName());
        addView(nameField);
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(VERTICAL);
        for (final UASPoint point : routeTask.getPoints()) {
            TextView row = new TextView(getContext());
            row.setText((point.getName() != null ? point.getName() : point.getPointType().getAbbreviation())
                    + " / " + Math.round(point.getAltitude()) + " m " + point.getAltitudeReference());
            row.setOnClickListener(v -> {
                if (missionManagerScreen != null)
                    missionManagerScreen.editPoint(routeTask, point);
            });
            rows.addView(row);
        }
        addView(rows);
        Button done = new Button(getContext());
        done.setText("Save");
        done.setOnClickListener(v -> finishEditing());
        addView(done);
        routeTask.show(false, true);
    }

    @Override
    protected void save() {
        if (nameField != null && nameField.getText().length() > 0)
            routeTask.setName(nameField.getText().toString());
        super.save();
    }
}
