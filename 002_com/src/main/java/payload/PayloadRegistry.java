/*
 * Tracks one PayloadController per payload slot, keyed by the SDK index type. registerListeners
 * attaches a basic-info listener to every manager that PayloadCenter reports. Through those
 * listeners, controllers are created when a payload connects, replaced when the serial number
 * changes, and released and removed when it disconnects. clearAll strips the basic-info,
 * widget-info and data listeners from every manager and empties the map. reinitialize runs
 * clearAll then registerListeners, so listeners are not doubled. The query methods read whatever
 * controllers the map holds at that moment.
 */
package payload;

import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;

import dji.v5.manager.aircraft.payload.PayloadCenter;
import dji.v5.manager.aircraft.payload.PayloadIndexType;
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo;
import dji.v5.manager.aircraft.payload.listener.PayloadBasicInfoListener;
import dji.v5.manager.aircraft.payload.widget.SpeakerWidget;
import dji.v5.manager.interfaces.IPayloadManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of connected payloads
 */
public class PayloadRegistry {

    public final Map<PayloadIndexType, PayloadController> controllers;

    public PayloadRegistry() {
        this.controllers = new HashMap<>();
    }

    /**
     * Each listener is bound to one slot and its manager. Example: an update with a different
     * serial number on the same slot releases the old controller and puts a new one in its place.
     */
    public final PayloadBasicInfoListener createBasicInfoListener(final PayloadIndexType indexType, final IPayloadManager payloadManager) {
        return new PayloadBasicInfoListener() {
            @Override
            public void onPayloadBasicInfoUpdate(PayloadBasicInfo task) {
                // A null update or a disconnected payload removes the slot. The removed controller
                // is released so its widget listener stops firing.
                if (task == null || !task.isConnected()) {
                    // Payload disconnected or removed
                    PayloadController pc = controllers.remove(indexType);
                    if (pc != null) {
                        pc.release();
                    }
                } else {
                    PayloadController pc = controllers.get(indexType);
                    if (pc != null) {
                        // Returning here keeps the existing controller, along with the widget info
                        // it has already collected.
                        if (pc.isSameSerial(task)) {
                            // Same payload is still connected
                            return;
                        } else {
                            // A different payload is now connected
                            pc.release();
                        }
                    }
                    // New payload connected, so create a new controller
                    controllers.put(indexType, new PayloadController(indexType, payloadManager, task));
                }
            }
        };
    }

    public void clearAll() {
        // Remove listeners
        Collection<IPayloadManager> payloadManagers = PayloadCenter.getInstance().getPayloadManager().values();
        for (IPayloadManager pm : payloadManagers) {
            pm.clearAllPayloadBasicInfoListener();
            pm.clearAllPayloadWidgetInfoListener();
            pm.clearAllPayloadDataListener();
        }
        controllers.clear();
    }

    public List<DJIPayloadInfo> getPayloadInfos() {
        List<DJIPayloadInfo> payloadInfos = new ArrayList<>();
        // The list order follows HashMap iteration, which has no fixed order.
        for (PayloadController pm : controllers.values()) {
            payloadInfos.add(pm.getPayloadInfo());
        }
        return payloadInfos;
    }

    public PayloadController getController(PayloadIndexType indexType) {
        return controllers.get(indexType);
    }

    /**
     * Includes only slots whose controller currently reports a speaker widget.
     */
    public Map<PayloadIndexType, SpeakerWidget> getSpeakerWidgets() {
        Map<PayloadIndexType, SpeakerWidget> ret = new HashMap<>();
        for (PayloadIndexType indexType : controllers.keySet()) {
            PayloadController pc = controllers.get(indexType);
            SpeakerWidget speakerWidget = pc.getSpeakerWidget();
            if (speakerWidget != null) {
                ret.put(indexType, speakerWidget);
            }
        }
        return ret;
    }

    /**
     * Each call adds a new listener to every manager, so calling it twice without clearAll in
     * between makes every update get handled twice.
     */
    public void registerListeners() {
        Map<PayloadIndexType, IPayloadManager> payloadManagerMap = PayloadCenter.getInstance()
                .getPayloadManager();
        for (Map.Entry<PayloadIndexType, IPayloadManager> entry : payloadManagerMap.entrySet()) {
            final PayloadIndexType indexType = entry.getKey();
            final IPayloadManager payloadManager = entry.getValue();
            payloadManager.addPayloadBasicInfoListener(createBasicInfoListener(indexType, payloadManager));
        }
    }

    public void reinitialize() {
        // Clearing first keeps the listener count at one per manager.
        this.clearAll();
        this.registerListeners();
    }
}
