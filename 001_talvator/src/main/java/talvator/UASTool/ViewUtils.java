/*
 * Static helpers for plugin views: converting dp to pixels, choosing how battery level is shown,
 * filling spinners, sizing a list view to its full content, and a timer thread that clears a
 * shared click counter after five seconds.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galdetix.android.gui.PluginSpinner;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * The product is truncated toward zero, so 10 dp at density 1.5 gives 15 px, but 3 dp at
     * density 1.33 gives 3 px rather than 4.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((double) dp * density);
    }

    /**
     * "Voltage" is returned only when the item reports battery-voltage capability and the stored
     * unit preference is exactly "Voltage"; a missing preference or any other value falls back to
     * "Percentage".
     */
    public static String getBatteryDisplayMode(UASItem uasItem) {
        String batteryLevelUnits = UiPrefManager.batteryLevelUnits;

        if (!uasItem.hasCapability("capability.battery.voltage") || batteryLevelUnits == null) {
            return "Percentage";
        } else if (batteryLevelUnits.equals("Voltage")) {
            return "Voltage";
        }
        
        return "Percentage";
    }

    /**
     * Fills the spinner with the given values and selects the one equal to
     * the given selection, if any.
     */
    public static void populateSpinner(PluginSpinner spinner, String[] values, String selection) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(UASToolDropDownReceiver.getInstance().getPluginContext(), PluginResources.Layout.spinner_text_white_view, values);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        // The loops do not stop at the first match, so when several values equal the selection,
        // the last matching index stays selected.
        if (selection != null) {
            for (int i = 0; i < values.length; i++) {
                if (selection.equals(values[i])) {
                    spinner.setSelection(i);
                }
            }
        }

        if (selection != null) {
            for (int i = 0; i < values.length; i++) {
                if (selection.equals(values[i])) {
                    spinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Sets the list's height to its padding plus every row's measured height plus one divider
     * between each pair of rows; for example, 10 px padding, three 40 px rows and 2 px dividers
     * give 10 + 120 + 4 = 134 px. A null list or adapter leaves the height untouched.
     */
    public static void fitListViewHeight(ListView listView) {
        if (listView != null) {
            Adapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int j = listView.getPaddingTop() + listView.getPaddingBottom();
                // Rows may be no wider than the list currently is, so a list not yet laid out has
                // its rows measured at width zero.
                int k = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

                for (int l = 0; ; ++l) {
                    if (l >= listAdapter.getCount()) {
                        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                        layoutParams.height = j
                                + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
                        listView.setLayoutParams(layoutParams);
                        listView.requestLayout();
                        break;
                    }

                    View view = listAdapter.getView(l, null, listView);
                    if (view != null) {
                        view.setLayoutParams(new RelativeLayout.LayoutParams(
                                -2, -2));
                        // -2 is WRAP_CONTENT, and a height spec of 0 means UNSPECIFIED, so each
                        // row reports its natural height.
                        view.measure(k, 0);
                        j += view.getMeasuredHeight();
                    }
                }
            }
        }
    }

    /**
     * Zeroes the shared counter five seconds after the thread starts, and running stays true from
     * the start until that reset. An interrupt during the sleep ends the thread without resetting
     * the counter.
     */
    public static class ResetClickTimer extends Thread {
        private AtomicInteger clickCounter;
        private volatile boolean running;

        public ResetClickTimer(AtomicInteger clickCounter) {
            this.clickCounter = clickCounter;
            this.running = false;
        }

        public boolean isRunning() {
            return this.running;
        }

        @Override
        public void run() {
            this.running = true;

            try {
                Thread.sleep(5000L);

                this.clickCounter.set(0);
                Log.d("ResetClickTimerThread", "Click Timer expired, resetting click counter");

                this.running = false;
            } catch (InterruptedException ignored) {
            }
        }
    }

    public interface OnValueListener {
        void onValue(int value);
    }
}
