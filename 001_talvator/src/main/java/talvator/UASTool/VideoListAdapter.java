/*
 * Adapts the video-capable items of the status list, other than the current one, into pairs of
 * display name and trimmed video name, shown one row each. Every change in the status list
 * rebuilds the list on the UI thread, and a placeholder row with an empty video name is added when
 * no item qualifies.
 */
package talvator.UASTool;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;

/**
 * Lists the videos of the other UAS items.
 */
public class VideoListAdapter extends ArrayAdapter<Pair<String, String>> implements com.galdetix.android.uastool.pagers.status.StatusList.ChangeListener {

    /**
     * Used as the display name of the placeholder row when no other item offers video.
     */
    public static String noVideosLabel = "No Other Available Videos";
    com.galdetix.android.uastool.UASItem currentItem;
    TextView videoText;
    TextView vehicleText;

    /**
     * Creates the adapter and fills it with the other items' videos.
     *
     * @param context  the context.
     * @param id       the layout resource id.
     * @param current  the item to leave out of the list.
     */
    public VideoListAdapter(@NonNull Context context, int id, com.galdetix.android.uastool.UASItem current) {
        super(context, id, new ArrayList<Pair<String, String>>());
        currentItem = current;
        onChanged();
    }

    @Override
    public void onChanged() {
        final VideoListAdapter adapter = this;
        // Requires the map view's context to be an Activity; the rebuild is posted to its UI
        // thread, so the constructor's fill also completes only when that runnable runs.
        final Activity parent = (Activity) MapView.getMapView().getContext();
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (com.galdetix.android.uastool.UASItem item : com.galdetix.android.uastool.pagers.status.StatusList.getInstance()) {
                    // A null currentItem leaves every item in the list.
                    if (!item.equals(currentItem)) {
                        if (item.isVideoAvailable() || item.isVideoActive()) {
                            adapter.add(new Pair<>(item.getDisplayName(), item.getVideoName().trim()));
                        }
                    }
                }
                if (adapter.isEmpty()) {
                    adapter.add(new Pair<>(noVideosLabel, ""));
                }
            }
        });

    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when one is given, but looks up both views again on each call; the
        // two fields hold only the views of the last row drawn.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(com.galdetix.android.uastool.plugin.PluginResources.Layout.pip_video_info, parent, false);
        }

        vehicleText = convertView.findViewById(com.galdetix.android.uastool.plugin.PluginResources.ViewIds.pip_vehicle);
        videoText = convertView.findViewById(com.galdetix.android.uastool.plugin.PluginResources.ViewIds.pip_video);

        vehicleText.setText(getItem(position).first);
        videoText.setText(getItem(position).second);


        return convertView;
    }

}
