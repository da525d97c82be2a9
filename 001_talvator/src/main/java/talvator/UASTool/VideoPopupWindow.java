/*
 * Floating transparent popup on the map view that shows a video widget at the widget's stored
 * popupX and popupY. It listens to UI preferences from construction until dismissal, and when the
 * controls' visibility flips it shifts popupX by a fixed offset scaled by screen density and
 * repositions. Each reposition adds the navigation bar height to x and makes the widget visible,
 * while showAtAnchor places the popup but leaves the widget invisible until the next update.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoUIView;
import com.galdetix.android.uastool.pagers.video_ui.default_ui.VideoWidget;

public class VideoPopupWindow extends PopupWindow
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "MapPopupHolder";

    private final int heightOffset;

    private final VideoWidget videoWidget;

    private boolean controlsVisible;

    public VideoPopupWindow(VideoWidget videoWidget) {
        super(MapView.getMapView().getContext());
        this.videoWidget = videoWidget;
        setContentView(videoWidget);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);

        setClippingEnabled(false);

        // 60 units scaled by screen density; at a density scale of 2.0 this is 120 pixels.
        heightOffset = (int)(VideoUIView.densityScale * 60);
        controlsVisible = VideoUIView.isControlsVisible();

        UiPrefManager.addListener(this);

        // Unregistering on dismiss keeps the preference manager from holding and notifying a popup
        // that is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                UiPrefManager.removeListener(VideoPopupWindow.this);
            }
        });
    }

    private void updateOffsetIfChanged() {
        boolean before = controlsVisible;
        controlsVisible = VideoUIView.isControlsVisible();
        if (before != controlsVisible) {
            // Only a change in visibility moves the popup: shown controls add heightOffset to
            // popupX and hidden ones subtract it, so two opposite toggles return it to the
            // starting x.
            if (controlsVisible)
                videoWidget.popupX += heightOffset;
            else
                videoWidget.popupX -= heightOffset;
            update();
        }
    }

    /**
     * Get the height of the Android navigation bar
     * @return 0 unless reverse orientation is enabled and the bar height is known
     */
    public int getNavigationBarHeight() {
        // Checks the reverse-orientation preference first; when it is off, or the platform
        // dimension lookup gives 0, no inset is added.
        if (com.galdetix.android.preference.a.a(UASToolDropDownReceiver.getInstance().getContext())
                .a("atakControlReverseOrientation", false)) {
            Resources resources = UASToolDropDownReceiver.getInstance().getContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
                return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public void showAtAnchor() {
        showAtLocation(MapView.getMapView(), 0, videoWidget.popupX, videoWidget.popupY);
        this.videoWidget.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null &&
                (key.equals("dexControls") || key.equals("compass_tilt_locked"))) {
            updateOffsetIfChanged();
        }
    }

    @Override
    public void update() {
        update(getNavigationBarHeight() + videoWidget.popupX, videoWidget.popupY, -1, -1);
        this.videoWidget.setVisibility(View.VISIBLE);
    }
}
