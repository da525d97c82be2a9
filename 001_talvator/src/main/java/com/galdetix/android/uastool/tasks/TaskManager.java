package com.galdetix.android.uastool.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store of the user's tasks (planned, received and running), keyed by uid. Lists filter by
 * name, type, option, UAS and mission type; every change runs the refresh listeners.
 */
public class TaskManager {

    private static TaskManager instance;

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final List<Runnable> refreshListeners = new CopyOnWriteArrayList<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    /** Adds the task, or replaces the stored task of the same uid. */
    public void saveTask(Task task) {
        if (task == null)
            return;
        int idx = indexOf(task.getUid());
        if (idx >= 0)
            tasks.set(idx, task);
        else
            tasks.add(task);
        notifyChanged();
    }

    public void addTask(Task task) {
        saveTask(task);
    }

    public void updateTask(Task task) {
        saveTask(task);
    }

    public void removeTask(String uid) {
        int idx = indexOf(uid);
        if (idx >= 0) {
            tasks.remove(idx);
            notifyChanged();
        }
    }

    public void removeTask(Task task) {
        if (task != null)
            removeTask(task.getUid());
    }

    public Task getTaskByUid(String uid) {
        int idx = indexOf(uid);
        return idx >= 0 ? tasks.get(idx) : null;
    }

    private int indexOf(String uid) {
        if (uid == null)
            return -1;
        for (int i = 0; i < tasks.size(); i++)
            if (uid.equals(tasks.get(i).getUid()))
                return i;
        return -1;
    }

    /**
     * Tasks matching every given filter; a null filter matches all. names match the task name,
     * uasUid the UAS the task is for, missionType the mission type (MissionTask.MissionType).
     */
    public ArrayList<Task> getTasks(String[] names, Task.TaskType[] types,
                                    Task.TaskOption[] options, String uasUid) {
        return getTasks(names, types, options, uasUid, null);
    }

    public ArrayList<Task> getTasks(String[] names, Task.TaskType[] types,
                                    Task.TaskOption[] options, String uasUid,
                                    Enum<?> missionType) {
        ArrayList<Task> result = new ArrayList<>();
        for (Task t : tasks) {
            if (names != null && !Arrays.asList(names).contains(t.getName()))
                continue;
            if (types != null && !Arrays.asList(types).contains(t.getType()))
                continue;
            if (options != null && !Arrays.asList(options).contains(t.getOption()))
                continue;
            if (uasUid != null && !uasUid.equals(t.getUasUid()))
                continue;
            if (missionType != null && missionType != t.getMissionType())
                continue;
            result.add(t);
        }
        return result;
    }

    public List<Task> getTasks() {
        return new ArrayList<>(tasks);
    }

    public void addRefreshListener(Runnable listener) {
        if (listener != null && !refreshListeners.contains(listener))
            refreshListeners.add(listener);
    }

    public void removeRefreshListener(Runnable listener) {
        refreshListeners.remove(listener);
    }

    /** Runs every refresh listener. */
    public void notifyChanged() {
        for (Runnable r : refreshListeners)
            r.run();
    }

    public void refresh() {
        notifyChanged();
    }
}
