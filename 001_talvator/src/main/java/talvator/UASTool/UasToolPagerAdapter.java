/*
 * Backs a ViewPager with three fixed pages, task lists filtered to mission, fence and rally, built
 * once in the constructor from the same plugin layout and attached to the host item and fragment.
 * instantiateItem adds the cached view to the container and destroyItem only removes it, so the
 * same view objects are reused across pages. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged makes the pager drop and re-add every page.
 */
package talvator.UASTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.pagers.TasksFragment;
import com.galdetix.android.uastool.pagers.TasksFragmentOperator;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tasks.mission.MissionTask;

import java.util.ArrayList;
import java.util.List;

public class UasToolPagerAdapter extends PagerAdapter {

    public static final String TAG = "ToolTabsAdapter";

    private final Context context;
    private final UASItem host;
    private final UASToolFragment uasToolFragment;
    public final List<View> views;

    public UasToolPagerAdapter(Context context, UASItem host, UASToolFragment uasToolFragment) {
        this.context = context;
        this.host = host;
        this.uasToolFragment = uasToolFragment;
        this.views = new ArrayList<>();

        // The index order here must match the cases in getPageTitle, or titles land on the wrong
        // lists.
        views.add(0, createTasksFragment(MissionTask.MissionType.MISSION));
        views.add(1, createTasksFragment(MissionTask.MissionType.FENCE));
        views.add(2, createTasksFragment(MissionTask.MissionType.RALLY));
    }

    public TasksFragment createTasksFragment(MissionTask.MissionType missionType) {
        // The cast requires the root of mission_layout to be a TasksFragmentOperator; inflating
        // with a null parent leaves the root without layout params from a container.
        TasksFragmentOperator fragment = (TasksFragmentOperator)
                LayoutInflater.from(context).inflate(PluginResources.Layout.mission_layout, null);
        fragment.setTaskFilter(missionType);
        fragment.attachTo(host, uasToolFragment);
        return fragment;
    }

    public View getView(int position) {
        return views.get(position);
    }

    public List<View> getViews() {
        return views;
    }

    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return MissionTask.MissionType.MISSION.getDisplayName();
            case 1:
                return MissionTask.MissionType.FENCE.getDisplayName();
            case 2:
                return MissionTask.MissionType.RALLY.getDisplayName();
        }
        // Positions outside 0 to 2 get no title.
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key object, so identity comparison is
        // enough.
        return view == object;
    }
}
