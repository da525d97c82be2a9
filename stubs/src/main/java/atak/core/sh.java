/*
 * Stand-in for the host map app's class atak.core.sh: the prompt line shown over the map while a tool
 * waits for the user (a(text) shows it, e() takes it away).
 */
package atak.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;

public class sh {

    private static final sh instance = new sh();

    private volatile String prompt;

    public static sh a() {
        return instance;
    }

    /** Same as a(). */
    public static sh b() {
        return instance;
    }

    /** Shows the prompt. */
    public void a(final String text) {
        prompt = text;
        final MapView mv = MapView.getMapView();
        if (mv == null || text == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mv.getContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Takes the prompt away. */
    public void e() {
        prompt = null;
    }

    /** The prompt shown, or null. */
    public String getPrompt() {
        return prompt;
    }
}
