package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.android.uastool.tflite.ObjectDetectionManager;
import com.galdetix.android.uastool.tflite.TFLiteUtil;

/**
 * Manages the object detection models: import a model file, edit the configuration of the
 * current model, or delete an imported model.
 */
public class DetectionManageAction extends PluginMenuBase {

    public DetectionManageAction(PluginMenuBase parent) {
        super(parent);
    }

    private Context dialogContext() {
        return MapView.getMapView().getContext();
    }

    private ToggleMenuItem createImportItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = getString(PluginResources.StringIds.more_ui_show_detection_import);
        item.onClick = new Runnable() {
            @Override
            public void run() {
                TFLiteUtil.showModelImportDialog(UASToolDropDownReceiver.getInstance().getPluginContext(),
                        dialogContext(), getDefaultSource());
            }
        };
        return item;
    }

    private ToggleMenuItem createConfigItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = "Edit Model Configuration";
        item.onClick = new Runnable() {
            @Override
            public void run() {
                TFLiteUtil.showConfigEditDialog(UASToolDropDownReceiver.getInstance().getPluginContext(),
                        dialogContext(), getDefaultSource(), ObjectDetectionManager.getCurrentModelPref(), null);
            }
        };
        return item;
    }

    private ToggleMenuItem createDeleteItem() {
        ToggleMenuItem item = new ToggleMenuItem();
        item.text = getString(PluginResources.StringIds.more_ui_show_detection_delete);
        // Only imported models can be deleted; the bundled ones stay.
        item.setEnabled(TFLiteUtil.getFileModelNames().length > 0);
        item.onClick = new Runnable() {
            @Override
            public void run() {
                TFLiteUtil.showModelDeleteDialog(dialogContext(), getDefaultSource());
            }
        };
        return item;
    }

    @Override
    public void setContainer(MoreMenuContainer c) {
        super.setContainer(c);
        title = getString(PluginResources.StringIds.more_ui_show_detection_manage);
        items.clear();
        items.add(createImportItem());
        items.add(createConfigItem());
        items.add(createDeleteItem());
    }
}
