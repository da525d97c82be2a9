package com.galdetix.android.uastool.mavlink.inspector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkVehicle;

/**
 * Lists every message type the selected vehicle sends, with how often it arrives and the newest
 * message's fields, refreshed once a second while the screen is shown.
 */
public class MAVLinkInspector extends UASToolScreen {
    static final long REFRESH_MS = 1000L;
    private final TextView text;
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Integer> rates = new HashMap<>();
    private MavlinkVehicle vehicle;

    final ControllerContext.MessageListener counter = new ControllerContext.MessageListener(MAVLinkMessage.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            String name = message.getClass().getSimpleName();
            synchronized (counts) {
                Integer n = counts.get(name);
                counts.put(name, n == null ? 1 : n + 1);
            }
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, REFRESH_MS);
        }
    };

    public MAVLinkInspector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        text = new TextView(context);
        text.setTypeface(android.graphics.Typeface.MONOSPACE);
        scroll.addView(text);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void attachTo(UASItem item, UASToolFragment fragment) {
        super.attachTo(item, fragment);
        if (vehicle != null) {
            vehicle.removeMessageListener(counter);
        }
        vehicle = item instanceof MAVLinkUASItem ? ((MAVLinkUASItem) item).getVehicle() : null;
        if (vehicle != null) {
            vehicle.addMessageListener(counter);
        }
        removeCallbacks(refresh);
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refresh);
        if (vehicle != null) {
            vehicle.removeMessageListener(counter);
        }
    }

    /**
     * One line per message type: name, messages in the last second, newest content.
     */
    void update() {
        if (vehicle == null) {
            text.setText("No MAVLink vehicle selected");
            return;
        }
        synchronized (counts) {
            rates.clear();
            rates.putAll(counts);
            counts.clear();
        }
        List<MAVLinkMessage> latest = new ArrayList<>(vehicle.getLatestMessages());
        Collections.sort(latest, new Comparator<MAVLinkMessage>() {
            @Override
            public int compare(MAVLinkMessage a, MAVLinkMessage b) {
                return a.getClass().getSimpleName().compareTo(b.getClass().getSimpleName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (MAVLinkMessage m : latest) {
            String name = m.getClass().getSimpleName();
            Integer rate = rates.get(name);
            sb.append(name).append("  ").append(rate == null ? 0 : rate).append(" Hz\n  ")
                    .append(m).append('\n');
        }
        text.setText(sb.toString());
    }
}
