package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture-in-picture: plays a second video source of the vehicle in a small view. The source is
 * stored per vehicle under getPrefKey(); the switch button's menu picks it from
 * getVideoSources(), which subclasses fill from their camera.
 */
public class PipVideoWidget extends VideoWidget implements TextureView.SurfaceTextureListener {

    public static final String TAG = "PipVideoWidget";

    protected TextureView videoView;
    protected ImageButton switchButton;
    private Surface surface;
    private MediaPlayer player;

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
        videoView = new TextureView(context);
        videoView.setSurfaceTextureListener(this);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        switchButton = new ImageButton(context);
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

    /** Plays the selected source (stops when there is none or no surface yet). */
    public void reloadVideo() {
        stopVideo();
        String source = getSelectedSource();
        if (surface == null || source == null || source.isEmpty())
            return;
        try {
            player = new MediaPlayer();
            player.setSurface(surface);
            player.setDataSource(source);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "Cannot play " + source + ": " + what + "/" + extra);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + source, e);
            stopVideo();
        }
    }

    public void stopVideo() {
        if (player != null) {
            player.release();
            player = null;
        }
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

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        reloadVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        stopVideo();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
