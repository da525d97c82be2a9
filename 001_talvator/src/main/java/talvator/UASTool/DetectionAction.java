/*
 * Builds the "Object Detection" submenu: setContainer clears the item list and refills it with six
 * toggle items, each made by a private factory that sets its label and a click handler. Most
 * handlers open a dialog through Defaults or TFLiteUtil with the map view's context. One handler
 * pushes a nested management menu, and the monitor handler hides the menu and opens a drawer. Each
 * factory also stores its item in a field, so those fields stay null until setContainer has run.
 */
package talvator.UASTool;

import android.content.Context;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.moremenu.MoreMenuContainer;
import com.galdetix.android.uastool.moremenu.MoreMenuManager;
import com.galdetix.android.uastool.moremenu.PluginMenuBase;
import com.galdetix.android.uastool.plugin.R;
import com.galdetix.android.uastool.tflite.ObjectDetectionProcess;
import com.galdetix.android.uastool.tflite.TFLiteUtil;

public class DetectionAction extends PluginMenuBase {



    private static final String TAG = "PluginMenuObjectDetection";


    /**
     * Each field holds the item its factory made most recently, and is replaced whenever
     * setContainer rebuilds the list.
     */
    ToggleMenuItem selectModelItem;
    ToggleMenuItem classFilterItem;
    ToggleMenuItem detectionManageItem;
    ToggleMenuItem processorItem;
    ToggleMenuItem monitorItem;
    ToggleMenuItem confidenceItem;

    private ToggleMenuItem createConfidenceItem() {
        confidenceItem = new ToggleMenuItem();
        confidenceItem.text = container.getContext().getString(R.string.more_menu_min_confidence_title);
        confidenceItem.onClick = new Runnable() {
            @Override
            public void run() {
                // The context is looked up when the item is clicked, not when it is built; the
                // label uses the container's context instead.
                Context context = MapView.getMapView().getContext();
                Defaults.showMinConfidenceDialog(context);
            }
        };

        return confidenceItem;
    }



    private ToggleMenuItem createClassFilterItem() {
        classFilterItem = new ToggleMenuItem();
        classFilterItem.text = container.getContext().getString(R.string.class_filter_title);
        classFilterItem.onClick = new Runnable() {
            @Override
            public void run() {
                Context context = MapView.getMapView().getContext();
                Defaults.showClassFilterDialog(context);
            }
        };

        return classFilterItem;
    }

    private ToggleMenuItem createDetectionManageItem() {
        detectionManageItem = new ToggleMenuItem();
        // Only this item sets parent, and it is the only item whose click opens another menu
        // rather than a dialog or drawer.
        detectionManageItem.parent = true;
        detectionManageItem.text = container.getContext().getString(R.string.more_ui_show_detection_manage);
        detectionManageItem.onClick = new Runnable() {
            @Override
            public void run() {
                // This menu is passed as the root of the new one, matching the root parameter of
                // this class's own constructor.
                showMenu(new DetectionManageAction(DetectionAction.this));
            }
        };

        return detectionManageItem;
    }


    private ToggleMenuItem createSelectModelItem() {
        selectModelItem = new ToggleMenuItem();
        selectModelItem.text = container.getContext().getString(R.string.more_ui_show_detection_select);
        selectModelItem.onClick = new Runnable() {
            @Override
            public void run() {
                Context context = MapView.getMapView().getContext();

                // The dialog owner comes from the drop-down receiver singleton, and the base
                // class's default source is passed on so the choice applies to it.
                TFLiteUtil.showModelSelectDialog(UASToolDropDownReceiver.getInstance().getDialogOwner(), context, getDefaultSource());
            }
        };

        return selectModelItem;
    }


    private ToggleMenuItem createMonitorItem() {
        monitorItem = new ToggleMenuItem();
        // This label is a literal, while every other item reads its label from string resources.
        monitorItem.text = "Detection Monitor";
        monitorItem.onClick = new Runnable() {
            @Override
            public void run() {
                // the menu closes first, as the Tools' monitors do, so it no longer lies over the monitor
                MoreMenuManager.getInstance().hideMenu();
                UASToolDropDownReceiver.getInstance().showDrawer(R.layout.object_detection_monitor_layout, getDefaultSource());
            }
        };

        // Visibility is decided once, when the item is built: it shows only if a detector is
        // active at that moment, and changes only when setContainer rebuilds the items.
        ObjectDetectionProcess detector = UASToolDropDownReceiver.getInstance().getDetectionManager().getActiveDetector();
        monitorItem.setVisible(detector != null);

        return monitorItem;
    }



    private ToggleMenuItem createProcessorItem() {
        processorItem = new ToggleMenuItem();
        processorItem.text = container.getContext().getString(R.string.more_ui_show_detection_select_processor);
        processorItem.onClick = new Runnable() {
            @Override
            public void run() {
                Context context = MapView.getMapView().getContext();
                // Follows the same owner, context and default-source pattern as the model
                // selection dialog.
                TFLiteUtil.showProcessorSelectDialog(UASToolDropDownReceiver.getInstance().getDialogOwner(), context, getDefaultSource());
            }
        };

        return processorItem;
    }


    public DetectionAction(PluginMenuBase root) {
        super(root);
    }

    @Override
    public void setContainer(MoreMenuContainer container) {
        // The factories below read container, so the base call comes first.
        super.setContainer(container);

        title = "Object Detection";

        // Clearing first keeps repeated setContainer calls from duplicating items; the order of
        // the adds is the order of the list.
        items.clear();
        items.add(createSelectModelItem());
        items.add(createClassFilterItem());
        items.add(createConfidenceItem());
        items.add(createDetectionManageItem());
        items.add(createProcessorItem());
        items.add(createMonitorItem());
    }

}
