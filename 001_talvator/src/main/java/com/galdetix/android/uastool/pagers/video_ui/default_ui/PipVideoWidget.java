package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import talvator.UASTool.UiPrefManager;

import com.galdetix.android.uastool.ControllerConfig;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture-in-picture: plays a second video source of the vehicle in a small view, through the
 * same video engine as the main video (ControllerConfig). The source is stored per vehicle under
 * getPrefKey(); the switch button's menu picks it from getVideoSources(), which subclasses fill
 * from their camera. It shows while "Show PiP" (uastool.pref_ui_pip_on) is on. While the video UI
 * is unlocked, dragging its resize handle (pip_resize_image) up and left grows its holder
 * (VideoWidget.ResizeListener) by the smaller of the two, and down or right shrinks it back.
 */
public class PipVideoWidget extends VideoWidget {

    public static final String TAG = "PipVideoWidget";

    protected View videoView;
    protected ImageButton switchButton;
    protected ImageView resizeImage;
    /** Shows "Connecting" until the stream's first packet, or why the source failed. */
    protected TextView statusText;
    private ControllerConfig stream;

    public PipVideoWidget(Context context) {
        super(context);
        build(context);
    }

    public PipVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public PipVideoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build(context);
    }

    private void build(Context context) {
        videoView = new View(context);
        videoView.setId(PluginResources.ViewIds.pip_video_screen);
        videoView.setBackgroundColor(Color.BLACK);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusText = new TextView(context);
        statusText.setId(PluginResources.ViewIds.pip_connecting);
        statusText.setTextColor(Color.WHITE);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT, -1);
        addView(statusText, tp);
        switchButton = new ImageButton(context);
        switchButton.setImageResource(PluginResources.Drawables.label_source);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END, -1);
        lp.addRule(ALIGN_PARENT_TOP, -1);
        addView(switchButton, lp);
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSourceMenu();
            }
        });
        resizeImage = new ImageView(context);
        resizeImage.setId(PluginResources.ViewIds.pip_resize_image);
        resizeImage.setImageResource(PluginResources.Drawables.video_ui_resize);
        addView(resizeImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        resizeImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (resizeCallback == null || UiPrefManager.uiLocked)
                    return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        resizeCallback.onDragStart(event.getRawX(), event.getRawY());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        resizeCallback.onDragMove(event.getRawX(), event.getRawY());
                        // the holder now has a size of its own: the video fills it
                        getLayoutParams().width = getLayoutParams().height = LayoutParams.MATCH_PARENT;
                        return true;
                    default:
                        resizeCallback.onFinish();
                        return true;
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // the holder wraps the PiP: it starts at the PiP's own size
        if (getLayoutParams() != null && getLayoutParams().width != LayoutParams.MATCH_PARENT) {
            getLayoutParams().width = getResources().getDimensionPixelSize(PluginResources.Dimen.uastool_ui_pipwidget_width);
            getLayoutParams().height = getResources().getDimensionPixelSize(PluginResources.Dimen.uastool_ui_pipwidget_height);
        }
        // Attached again (the video UI resized) to the vehicle it holds, it plays its source again.
        if (uasItem != null && stream == null)
            reloadVideo();
    }

    @Override
    public int computeVisibility() {
        return UiPrefManager.pipOn ? VISIBLE : GONE;
    }

    /** Preference holding this vehicle's picture-in-picture source. */
    public String getPrefKey() {
        return "uastool.pref_pip_source" + (uasItem == null ? "" : "_" + uasItem.getUid());
    }

    /** Source when none is stored. */
    public String getPrefDef() {
        return "";
    }

    /** Sources the menu offers; none here. */
    public ArrayList<String> getVideoSources() {
        return new ArrayList<>();
    }

    public String getSelectedSource() {
        if (isInEditMode())
            return getPrefDef();
        return UASToolDropDownReceiver.getSharedPrefs().getString(getPrefKey(), getPrefDef());
    }

    /** Lists the sources; the one picked is stored and played. */
    public void openSourceMenu() {
        final List<String> sources = getVideoSources();
        if (sources.isEmpty()) {
            showMessage("No other video source");
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), switchButton, Gravity.END);
        for (int i = 0; i < sources.size(); i++)
            menu.getMenu().add(Menu.NONE, i, i, sources.get(i));
        menu.setOnMenuItemClickListener(item -> {
            UASToolDropDownReceiver.getSharedPrefs().edit().putString(getPrefKey(), sources.get(item.getItemId())).apply();
            reloadVideo();
            return true;
        });
        menu.show();
    }

    /** Plays the selected source (stops when there is none). */
    public void reloadVideo() {
        stopVideo();
        final String source = getSelectedSource();
        if (source == null || source.isEmpty())
            return;
        final ControllerConfig config = new ControllerConfig();
        if (!config.init(source, null)) {
            statusText.setText("Cannot play " + source);
            return;
        }
        statusText.setText("Connecting");
        config.setStreamListener(new ControllerConfig.StreamListener() {
            @Override
            public void streamStarted() {
                status(config, "");
            }

            @Override
            public void streamStartupFailed() {
                status(config, "Cannot open " + source);
            }

            @Override
            public void mediaFatalError(String message) {
                status(config, message);
            }
        });
        stream = config;
        config.start();
    }

    /** Shows the state of the stream, if it is still the one played. */
    private void status(final ControllerConfig config, final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stream == config)
                    statusText.setText(text);
            }
        });
    }

    /** The stream played, or null. */
    public ControllerConfig getStream() {
        return stream;
    }

    public void stopVideo() {
        ControllerConfig s = stream;
        stream = null;
        statusText.setText("");
        if (s != null)
            s.stop(null);
    }

    @Override
    public void bindUasItem(UASItem item) {
        super.bindUasItem(item);
        reloadVideo();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs, key);
        if (key != null && key.equals(getPrefKey()))
            reloadVideo();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopVideo();
        super.onDetachedFromWindow();
    }
}
