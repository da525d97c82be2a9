/*
 * Stand-in for the host map app's class com.galdetix.android.dropdown.a: a drop-down shown in the host
 * activity (the receiver, its view and size), with the listener type a.b told of its state.
 */
package com.galdetix.android.dropdown;

import android.view.View;

public class a {

    /** Told of a drop-down's state. */
    public interface b {
        void onDropDownVisible(boolean visible);

        void onDropDownSizeChanged(double width, double height);

        void onDropDownSelectionRemoved();

        void onDropDownClose();
    }

    final DropDownReceiver receiver;
    final View view;
    final double landscapeWidth;
    final double landscapeHeight;
    final double portraitWidth;
    final double portraitHeight;
    final boolean ignoreBackButton;
    final b listener;

    a(DropDownReceiver receiver, View view, double lw, double lh, double pw, double ph,
            boolean ignoreBackButton, b listener) {
        this.receiver = receiver;
        this.view = view;
        this.landscapeWidth = lw;
        this.landscapeHeight = lh;
        this.portraitWidth = pw;
        this.portraitHeight = ph;
        this.ignoreBackButton = ignoreBackButton;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public DropDownReceiver getReceiver() {
        return receiver;
    }
}
