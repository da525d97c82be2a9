/*
 * Extends the shared health screen for DJI aircraft with a refresh button. When the view is
 * attached, it finds the refresh button in its layout and wires it, through doRefresh, to a
 * message telling the user that refreshing health data is not implemented.
 */
package com.galdetix.android.uastool.dji.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.galdetix.android.uastool.HealthScreen;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;

public class DJIHealthScreen  extends HealthScreen {
    public static String TAG ="DJIHealthScreen";
    public DJIHealthScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Static entry point, reachable from the rest of the package, that forwards to the private
     * refresh.
     */
    static void doRefresh(DJIHealthScreen dhs) {
        dhs.refresh();
    }

    /**
     * Refreshing the health data is not supported yet; tells the user so.
     */
    private void refresh() {
        UASToolDropDownReceiver.showMessage(context.getString(R.string.refresh_health_not_yet_implemented));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Looked up on attach, when the inflated layout is in place.
        ImageButton refresh = (ImageButton) findViewById(R.id.djihealth_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRefresh(DJIHealthScreen.this);
            }
        });

    }
}
