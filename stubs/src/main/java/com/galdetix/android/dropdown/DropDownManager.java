/*
 * Stand-in for the host map app's class com.galdetix.android.dropdown.DropDownManager: shows drop-downs
 * in the host activity's container (one at a time, the newest on top, sized as a fraction of the
 * container) and tells the listeners registered for a drop-down's key of its state.
 */
package com.galdetix.android.dropdown;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownManager {

    private static DropDownManager instance;

    private ViewGroup container;
    private final List<a> stack = new ArrayList<>();
    private final Map<String, List<a.b>> listeners = new HashMap<>();

    public static synchronized DropDownManager a() {
        if (instance == null)
            instance = new DropDownManager();
        return instance;
    }

    /** The host activity gives the view group drop-downs are shown in. */
    public synchronized void setContainer(ViewGroup container) {
        this.container = container;
    }

    public synchronized void a(String key, a.b listener) {
        List<a.b> list = listeners.get(key);
        if (list == null)
            listeners.put(key, list = new ArrayList<>());
        if (!list.contains(listener))
            list.add(listener);
    }

    public synchronized void b(String key, a.b listener) {
        List<a.b> list = listeners.get(key);
        if (list != null)
            list.remove(listener);
    }

    private synchronized List<a.b> listenersOf(a dd) {
        List<a.b> out = new ArrayList<>();
        if (dd.listener != null)
            out.add(dd.listener);
        List<a.b> list = listeners.get(dd.receiver.getAssociationKey());
        if (list != null)
            out.addAll(list);
        return out;
    }

    /** Shows the drop-down on top of the others. */
    void show(a dd) {
        ViewGroup c;
        synchronized (this) {
            c = container;
            for (a old : new ArrayList<>(stack))
                if (old.receiver == dd.receiver)
                    remove(old);
            stack.add(dd);
        }
        double w = 1, h = 1;
        if (c != null) {
            boolean portrait = c.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            w = portrait ? dd.portraitWidth : dd.landscapeWidth;
            h = portrait ? dd.portraitHeight : dd.landscapeHeight;
            if (dd.view.getParent() instanceof ViewGroup)
                ((ViewGroup) dd.view.getParent()).removeView(dd.view);
            int cw = c.getWidth(), ch = c.getHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    cw > 0 ? (int) (cw * w) : ViewGroup.LayoutParams.MATCH_PARENT,
                    ch > 0 ? (int) (ch * h) : ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
            c.addView(dd.view, lp);
            dd.view.setVisibility(View.VISIBLE);
        }
        for (a.b l : listenersOf(dd)) {
            l.onDropDownVisible(true);
            l.onDropDownSizeChanged(w, h);
        }
    }

    private void remove(a dd) {
        synchronized (this) {
            stack.remove(dd);
        }
        if (dd.view.getParent() instanceof ViewGroup)
            ((ViewGroup) dd.view.getParent()).removeView(dd.view);
    }

    /** Closes the receiver's drop-down; false when it had none open. */
    boolean close(DropDownReceiver receiver) {
        a found = null;
        synchronized (this) {
            for (a dd : stack)
                if (dd.receiver == receiver)
                    found = dd;
        }
        if (found == null)
            return false;
        remove(found);
        for (a.b l : listenersOf(found)) {
            l.onDropDownVisible(false);
            l.onDropDownClose();
        }
        return true;
    }

    synchronized boolean isShowing(DropDownReceiver receiver) {
        for (a dd : stack)
            if (dd.receiver == receiver)
                return true;
        return false;
    }

    /** The back key: the top drop-down's receiver may take it, else the drop-down closes. */
    public boolean onBackButtonPressed() {
        a top;
        synchronized (this) {
            if (stack.isEmpty())
                return false;
            top = stack.get(stack.size() - 1);
        }
        if (top.ignoreBackButton)
            return true;
        if (!top.receiver.onBackButtonPressed())
            top.receiver.closeDropDown();
        return true;
    }
}
