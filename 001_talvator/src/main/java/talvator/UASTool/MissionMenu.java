package talvator.UASTool;

import com.galdetix.android.uastool.moremenu.PluginMenuBase;

/**
 * Filter menu of the mission item selector: one checked entry per item type of the repository;
 * clicking an entry shows or hides that type.
 */
public class MissionMenu extends PluginMenuBase {

    private final MissionRepository repository;

    public MissionMenu(MissionRepository repository) {
        super(null);
        this.repository = repository;
        this.title = "Mission Items";
        for (final String type : repository.getAllItems()) {
            final ToggleMenuItem item = new ToggleMenuItem();
            item.text = type;
            item.booleanValue = !repository.isHidden(type);
            item.onClick = new Runnable() {
                @Override
                public void run() {
                    boolean show = repository.isHidden(type);
                    repository.setHidden(type, !show);
                    item.booleanValue = show;
                }
            };
            items.add(item);
        }
    }

    public MissionRepository getRepository() {
        return repository;
    }
}
