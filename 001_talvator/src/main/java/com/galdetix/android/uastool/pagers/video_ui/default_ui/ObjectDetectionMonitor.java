/*
 * Lists the recognitions of the active object detector inside a video widget, one row per result,
 * with its confidence as a whole percent. On attach it builds a fresh adapter and, if a UAS item
 * is set, registers with the detector that the detector manager reports as active.
 * registeredDetector remembers that detector, so the listener can be removed from the same one
 * when the active detector changes or the view detaches. Each batch of results replaces the whole
 * list on the UI thread, and tapping a row hands its recognition to uasItem.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import talvator.UASTool.SettingsAdapter2;
import talvator.UASTool.SettingsItem;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.DetectionListener;
import com.galdetix.android.uastool.tflite.ObjectDetectionProcess;
import com.galdetix.android.uastool.tflite.detector.Detector;

import java.util.ArrayList;
import java.util.List;

public class ObjectDetectionMonitor extends VideoWidget implements DetectionListener {

    SettingsAdapter2 adapter;
    ListView listView;
    /**
     * Null whenever this view is not registered with any detector.
     */
    private ObjectDetectionProcess registeredDetector;

    public ObjectDetectionMonitor(Context context) {
        super(context);
    }

    public ObjectDetectionMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObjectDetectionMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachDetectionListener(UASItem item) {
        super.attachDetectionListener(item);
        ObjectDetectionProcess activeDetector = UASToolDropDownReceiver.getInstance().getDetectorManager().getActiveDetector();
        // If a different detector, or none, is now active, the old registration is dropped. With
        // no active detector the field stays null and a message is shown.
        if (registeredDetector != null && registeredDetector != activeDetector) {
            registeredDetector.removeDetectionListener(this);
            registeredDetector = null;
        }
        if (activeDetector != null) {
            activeDetector.addDetectionListener(this);
            registeredDetector = activeDetector;
        } else {
            UASToolDropDownReceiver.showMessage("No running detector");
        }
    }

    @Override
    public void detectionReturned(List<Detector.Recognition> recognitions) {
        // View.post moves the list update onto the UI thread, where the adapter may be touched.
        // The adapter comes from onAttachedToWindow.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (Detector.Recognition recognition : recognitions) {
                    SettingsItem item = new SettingsItem(recognition.getTitle(),SettingsItem.ItemType.TEXT);
                    // Confidence is capped at 1 before scaling: 0.876 shows as 88, and 1.3 shows
                    // as 100.
                    item.value = String.format("%.0f",(Math.min(recognition.getConfidence(),1) * 100 ));
                    item.summary = "%";
                    item.listener = new SettingsItem.ItemListener() {
                        @Override
                        public void onItemClicked(SettingsItem item) {
                            // The anonymous listener captures this row's recognition and reads
                            // uasItem when clicked, not when built.
                            uasItem.onRecognitionSelected(recognition);
                        }
                    };
                    adapter.add(item);
                }
                // Rows are cleared and refilled, then notified once, so an empty result list
                // leaves an empty list on screen.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RelativeLayout.LayoutParams getCustomLayoutFull() {

        return getFullLayoutParams();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ImageButton close = findViewById(PluginResources.ViewIds.close_button);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWidget(PluginResources.Layout.object_detection_monitor_layout);
            }
        });


        listView = findViewById(PluginResources.ViewIds.list_view);

        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        // A new list is made on every attach, so rows from an earlier attach are not shown again.
        adapter = new SettingsAdapter2(UASToolDropDownReceiver.getInstance().getPluginContext(),settingsItems);
        listView.setAdapter(adapter);
        // attached again (the video UI resized, its page made a new detector): listen to that one
        if (uasItem != null)
            attachDetectionListener(uasItem);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal targets the detector this view registered with. When none was registered,
        // nothing is removed.
        if (registeredDetector != null) {
            registeredDetector.removeDetectionListener(this);
            registeredDetector = null;
        }
    }
}
