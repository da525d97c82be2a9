/*
 * Provides the mission-manager screen for MAVLink vehicles. It decides which task actions the list
 * offers from a task's upload state, its run state and the screen mode. It also hosts a ViewPager
 * of task fragments under a TabLayout and keeps them current from the vehicle's MissionController.
 * attachTo must run before onAttachedToWindow, because attachTo builds the pager adapter that
 * onAttachedToWindow hands to the ViewPager. The mission and upload listeners that attachTo
 * registers are removed again in onDetachedFromWindow. Every controller callback posts its work to
 * the view's message queue before it touches widgets.
 */
package com.galdetix.android.uastool.mavlink;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.UasToolPagerAdapter;
import talvator.UASTool.MissionController;
import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.ResultCallback2;
import talvator.UASTool.MavlinkVehicle;

import com.galdetix.android.uastool.MAVLink.common.msg_mission_item_int;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.MissionManagerScreen;
import com.galdetix.android.uastool.pagers.TaskAdapter;
import com.galdetix.android.uastool.pagers.TasksFragment;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.TaskWidget;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.tasks.Task;
import com.galdetix.android.uastool.tasks.TaskEdit;
import com.galdetix.android.uastool.tasks.mission.MissionTask;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MAVLinkMissionManagerScreen extends MissionManagerScreen {

    private static final String TAG = "MissionManagerScreen";


    /**
     * Progress widget shown while a mission upload runs; found in onAttachedToWindow and driven by
     * uploadListener.
     */
    private TaskWidget uploadProgress;
    /**
     * Set in attachTo and read inside runnables posted from controller callbacks.
     */
    private volatile UasToolPagerAdapter tasksAdapter;
    private volatile TabLayout tabLayout;
    private volatile ViewPager viewPager;
    /**
     * Only set when attachTo receives a MAVLinkUASItem; it stays null otherwise, which disables
     * the add button and listener registration.
     */
    private MAVLinkUASItem uav;

    public MAVLinkMissionManagerScreen(final Context context) {
        super(context);
    }

    public MAVLinkMissionManagerScreen(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    public MAVLinkMissionManagerScreen(final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Builds the actions for a task, keyed on upload state and run state. A task that is not
     * uploaded only gets EDIT and DELETE. An uploaded PAUSED copyable task gets RUN, EDIT, CLEAR,
     * VALIDATE, COPY, TASK_PROGRESS and PAN_TO. An uploaded RUNNING task gets EDIT, PAUSE, STOP,
     * VALIDATE, the optional COPY, TASK_PROGRESS and PAN_TO. Any other uploaded state yields an
     * empty list.
     */
    @Override
    public ArrayList<TaskAdapter.TaskAction> buildTaskItems(
            final Task task) {
        final ArrayList<TaskAdapter.TaskAction> actions = new ArrayList<>();

        if (!task.isUploaded()) {
            actions.add(TaskAdapter.TaskAction.EDIT_TASK);
            actions.add(TaskAdapter.TaskAction.DELETE_TASK);
            return actions;
        }
        // RUN comes first for a paused task, so it leads the list ahead of the shared actions
        // added below.
        switch (task.getState()) {
            case PAUSED:
                actions.add(TaskAdapter.TaskAction.RUN_TASK);
        }

        switch (task.getState()) {
            case RUNNING:
            case PAUSED:
                actions.add(TaskAdapter.TaskAction.EDIT_TASK);
                // Inside this case the state is RUNNING or PAUSED, so this branch separates the
                // two: a running task can be paused or stopped, while a paused one can only be
                // cleared.
                if (!task.getState()
                        .equals(Task.TaskState.PAUSED)) {
                    actions.add(TaskAdapter.TaskAction.PAUSE_TASK);
                    actions.add(TaskAdapter.TaskAction.STOP_TASK);
                } else {
                    actions.add(TaskAdapter.TaskAction.CLEAR_TASK);
                }
                actions.add(TaskAdapter.TaskAction.VALIDATE_TASK);
                if (task.isCopyable()) {
                    actions.add(TaskAdapter.TaskAction.COPY_TASK);
                }
                actions.add(TaskAdapter.TaskAction.TASK_PROGRESS);
                actions.add(TaskAdapter.TaskAction.PAN_TO);
                break;
            default:
                break;
        }
        return actions;
    }

    /**
     * Starts from the full set of route actions and strips the ones the current mode does not
     * allow. OPERATOR keeps RUN and UPLOAD but loses DISPATCH. OBSERVER keeps DISPATCH but loses
     * RUN and UPLOAD. LANDING loses all three. Any other mode loses UPLOAD and DISPATCH.
     * List.remove(Object) drops only the first match and does nothing when the action is absent.
     */
    @Override
    public ArrayList<TaskAdapter.TaskAction> buildRouteItems(final Task task) {
        final ArrayList<TaskAdapter.TaskAction> actions = new ArrayList<>();



        actions.add(TaskAdapter.TaskAction.RUN_TASK);
        actions.add(TaskAdapter.TaskAction.UPLOAD_TASK);
        actions.add(TaskAdapter.TaskAction.EDIT_TASK);
        actions.add(TaskAdapter.TaskAction.COPY_TASK);
        actions.add(TaskAdapter.TaskAction.DISPATCH_TASK);
        actions.add(TaskAdapter.TaskAction.PAN_TO);
        actions.add(TaskAdapter.TaskAction.VALIDATE_TASK);
        actions.add(TaskAdapter.TaskAction.DELETE_TASK);


        // Java matches the listed cases regardless of where default sits, so default only handles
        // modes not named below.
        switch (getMode()) {
            default:
                actions.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                actions.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;
            case OPERATOR:
                actions.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;
            case OBSERVER:
                actions.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                actions.remove(TaskAdapter.TaskAction.RUN_TASK);
                actions.remove(TaskAdapter.TaskAction.RUN_TASK);
                break;
            case LANDING:
                actions.remove(TaskAdapter.TaskAction.RUN_TASK);
                actions.remove(TaskAdapter.TaskAction.UPLOAD_TASK);
                actions.remove(TaskAdapter.TaskAction.DISPATCH_TASK);
                break;

        }

        return actions;
    }

    /**
     * Returning true enables onboard-mission handling in the base screen.
     */
    @Override
    public boolean supportsOnboardMissions() {
        return true;
    }

    @Override
    public void attachTo(UASItem u, UASToolFragment fragment) {
        super.attachTo(u, fragment);
        // The adapter is rebuilt on every attach, even when the item is not a MAVLink vehicle.
        tasksAdapter = new UasToolPagerAdapter(this.context, u, this.fragment);
        if (u instanceof MAVLinkUASItem) {
            uav = (MAVLinkUASItem) u;
        }
        // Each link of the chain can be absent, so listeners are only registered when a vehicle
        // with a mission controller exists.
        if (uav != null) {
            MavlinkVehicle vehicle = uav.getVehicle();
            if (vehicle != null) {
                MissionController mc = vehicle.missionController;
                if (mc != null) {
                    mc.addMissionListener(missionListener);
                    mc.addUploadListener(uploadListener);

                }
            }
        }
        // Refresh hook that does the same work as missionListener: re-filter every tasks page and
        // redraw the tab markers on the UI thread.
        refreshListener = new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is checked inside the posted runnable because it is read
                        // when the runnable runs, not when it is posted.
                        if (tasksAdapter == null) {
                            return;
                        }
                        for (TasksFragment frag : getAllTasksFragments()) {

                            frag.setFilter();
                        }
                        updateTabBadges();

                    }
                });
            }
        };

    }

    /**
     * Collects the adapter's pages that are TasksFragment views and skips any other page type.
     */
    public List<TasksFragment> getAllTasksFragments() {
        ArrayList<TasksFragment> ret = new ArrayList<>();
        for (View view : tasksAdapter.getViews()) {
            if (view instanceof TasksFragment) {
                ret.add(((TasksFragment) view));
            }
        }
        return ret;
    }

    /**
     * Depends on onAttachedToWindow having set viewPager. The page at the pager's current index is
     * cast straight to TasksFragment.
     */
    @Override
    public TasksFragment getCurrentTasksFragment() {
        int curPage = viewPager.getCurrentItem();
        return (TasksFragment) tasksAdapter.getView(curPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        tabLayout = ((TabLayout) findViewById(PluginResources.ViewIds.tools_tab_layout));
        viewPager = findViewById(PluginResources.ViewIds.tools_pager);
        // tasksAdapter must already exist from attachTo at this point; the tab layout is then
        // linked so each adapter page gets a tab.
        viewPager.setAdapter(tasksAdapter);
        tabLayout = ((TabLayout) findViewById(PluginResources.ViewIds.tools_tab_layout));
        tabLayout.setupWithViewPager(viewPager);
        uploadProgress = findViewById(PluginResources.ViewIds.upload_progressbar);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page closes any open more-menu so it does not stay over the new page.
                MoreMenuManager.getInstance().hideMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the initial tab state once the views are wired, before any mission change arrives.
        updateTabBadges();


    }

    /**
     * Marks each tab by the onboard mission of its page. The border is the running drawable for
     * RUNNING, the paused drawable for PAUSED, and none otherwise. An error dot is shown while the
     * task has a non-empty error message. When a page has no onboard mission only the background
     * is cleared and the badge is left untouched.
     */
    private void updateTabBadges() {
        for (int i = 0; i < tasksAdapter.getCount(); i++) {
            Task t = ((TasksFragment) tasksAdapter.getView(i))
                    .getOnboardMissionTask();
            // A TabLayout's first child is the strip holding one view per tab, so child i is the
            // view of tab i.
            View tabView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (tabView != null) {
                if (t == null) {
                    tabView.setBackground(null);
                } else {
                    switch (t.getState()) {
                        case RUNNING:
                            tabView.setBackground(ResourcesCompat.getDrawable(
                                    getResources(),
                                    PluginResources.Drawables.tab_border_running,
                                    null));
                            break;
                        case PAUSED:
                            tabView.setBackground(ResourcesCompat.getDrawable(
                                    getResources(),
                                    PluginResources.Drawables.tab_border_paused,
                                    null));
                            break;
                        default:
                            tabView.setBackground(null);
                    }
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        BadgeDrawable badge = tab.getOrCreateBadge();
                        if (!TextUtils.isEmpty(t.getErrorMessage())) {
                            badge.setVisible(true);
                            badge.clearNumber(); // a badge of material 1.1 holds no text: the plain dot marks the error
                        } else {
                            tab.removeBadge();
                        }
                    }
                }

            }
        }
    }

    /**
     * The listeners are unregistered before the base class detaches, mirroring the registration in
     * attachTo.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (uav != null) {
            MavlinkVehicle vehicle = uav.getVehicle();
            if (vehicle != null) {
                MissionController mc = vehicle.missionController;
                if (mc != null) {
                    mc.removeMissionListener(missionListener);
                    mc.removeUploadListener(uploadListener);
                }
            }
        }

        super.onDetachedFromWindow();
    }


    @Override
    public void setupAddButton() {
        // Without a MAVLink vehicle no click handler is installed, so the button does nothing.
        if (uav == null) {
            return;
        }

        newTaskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TasksFragment currentFragment = getCurrentTasksFragment();
                if (currentFragment == null) {
                    return;
                }

                // Fence and rally pages edit the single onboard mission instead of creating a new
                // task. Every other filter opens the add-task menu.
                switch (currentFragment.taskFilter) {
                    case FENCE:
                    case RALLY:
                        // With no selected item the click is ignored silently for fence and rally.
                        if (selectedItem == null) {
                            break;
                        }
                        MissionTask existing = currentFragment.getOnboardMissionTask();
                        // If the vehicle holds no fence or rally mission yet, a toast names the
                        // filter and nothing opens.
                        if (existing == null) {
                            UASToolDropDownReceiver.toast(
                                    "No available "
                                            + currentFragment.taskFilter
                                            + " to edit");
                            return;
                        }
                        // The editor is only shown if one could be inflated for this mission. It
                        // is given this screen so it can report back, then pushed over the
                        // fragment's current screen.
                        TaskEdit te = MissionManagerScreen
                                .inflateMissionEdit(existing);
                        if (te != null) {
                            te.init(
                                    fragment, selectedItem, existing);
                            te.setMissionManagerScreen(
                                    MAVLinkMissionManagerScreen.this);
                            showChildScreen(
                                    te, fragment.getCurrentScreen());
                        }
                        break;
                    default:
                        showAddTaskMenu();
                        break;
                }

            }
        });
    }

    @Override
    public void setupHelpButton() {
        ImageButton mInfoButton = findViewById(PluginResources.ViewIds.info_button);
        mInfoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a help dialog with the legend layout as its body. The dialog can be
                // cancelled or closed with the OK button.
                AlertDialogBuilder builder = new AlertDialogBuilder(
                        selectedItem);
                builder.setTitle("Mission Manager Help");
                // The legend is inflated from the plugin context rather than from this view's
                // context.
                RelativeLayout can = (RelativeLayout) LayoutInflater.from(
                                UASToolDropDownReceiver.getInstance().getPluginContext())
                        .inflate(
                                PluginResources.Layout.mavlink_mission_manager_legend,
                                null);
                builder.setCustomView(can);

                builder.setCancelable(true);
                builder.setPositiveButton(
                        context.getString(PluginResources.StringIds.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {
                                dialogInterface.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
    }
    /**
     * Runs on every mission change from the controller. It ignores the mission data and mode it
     * receives and instead re-filters all task pages and redraws the tab markers on the UI thread.
     */
    final MissionController.MissionDataListener missionListener = new MissionController.MissionDataListener() {
        @Override
        public void onMissionChanged(
                final List<msg_mission_item_int> mission,
                final int mode) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (tasksAdapter == null) {
                        return;
                    }
                    for (TasksFragment frag : getAllTasksFragments()) {

                        frag.setFilter();
                    }
                    updateTabBadges();
                }
            });
        }
    };

    /**
     * Reports upload progress: each status update shows the bar with a percentage and a count, and
     * the final result hides it.
     */
    final ResultCallback2<Void> uploadListener = new ResultCallback2<Void>() {
        @Override
        public void onStatus(final int current, final int total) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (uploadProgress.getVisibility() != View.VISIBLE) {
                        uploadProgress.setVisibility(View.VISIBLE);
                    }
                    // For example, current 3 and total 12 give 300.0 / 12 = 25 percent. A total of
                    // 0 makes the double division infinite, or NaN when current is also 0, and the
                    // int cast turns that into Integer.MAX_VALUE or 0.
                    uploadProgress.setProgress((int) ((100.0 * current)
                            / total));
                    uploadProgress.setVisibility(View.VISIBLE);

                    String text = String.format(
                            "Uploading... (%d/%d)", current, total);
                    uploadProgress.setProgressText(text);
                }
            });

        }

        @Override
        public void onResult(Void result) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Hidden on any result, since the callback carries no success flag.
                    uploadProgress.setVisibility(View.GONE);
                }
            });

        }
    };

}
