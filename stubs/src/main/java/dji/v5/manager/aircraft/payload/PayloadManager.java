// Part of the stand-in for the DJI Mobile SDK v5 (the IPayloadManager of one port): holds the payload on the port and
// its widgets, and reports changes to the listeners.
package dji.v5.manager.aircraft.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.sdk.keyvalue.value.payload.WidgetValue;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.SdkError;
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo;
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo;
import dji.v5.manager.aircraft.payload.listener.PayloadBasicInfoListener;
import dji.v5.manager.aircraft.payload.listener.PayloadWidgetInfoListener;
import dji.v5.manager.aircraft.payload.widget.PayloadWidget;
import dji.v5.manager.interfaces.IPayloadManager;

public class PayloadManager implements IPayloadManager {
    private final List<PayloadBasicInfoListener> basicListeners = new CopyOnWriteArrayList<>();
    private final List<PayloadWidgetInfoListener> widgetListeners = new CopyOnWriteArrayList<>();
    private PayloadBasicInfo basicInfo;
    private PayloadWidgetInfo widgetInfo;

    /** The payload side: a payload (with its widgets) is fitted to the port, or removed (null). */
    public void setPayload(PayloadBasicInfo basicInfo, PayloadWidgetInfo widgetInfo) {
        this.basicInfo = basicInfo;
        this.widgetInfo = widgetInfo;
        for (PayloadBasicInfoListener l : basicListeners) l.onPayloadBasicInfoUpdate(basicInfo);
    }

    public void addPayloadBasicInfoListener(PayloadBasicInfoListener listener) {
        basicListeners.add(listener);
        if (basicInfo != null) listener.onPayloadBasicInfoUpdate(basicInfo);
    }

    public void clearAllPayloadBasicInfoListener() {
        basicListeners.clear();
    }

    public void addPayloadWidgetInfoListener(PayloadWidgetInfoListener listener) {
        widgetListeners.add(listener);
    }

    public void removePayloadWidgetInfoListener(PayloadWidgetInfoListener listener) {
        widgetListeners.remove(listener);
    }

    public void clearAllPayloadWidgetInfoListener() {
        widgetListeners.clear();
    }

    public void clearAllPayloadDataListener() {
    }

    public void pullWidgetInfoFromPayload(CommonCallbacks.CompletionCallback callback) {
        if (basicInfo == null || !basicInfo.isConnected() || widgetInfo == null) {
            callback.onFailure(new SdkError("PAYLOAD_DISCONNECTED", "No payload on this port"));
            return;
        }
        callback.onSuccess();
        for (PayloadWidgetInfoListener l : widgetListeners) l.onPayloadWidgetInfoUpdate(widgetInfo);
    }

    public void setWidgetValue(WidgetValue value, CommonCallbacks.CompletionCallback callback) {
        List<PayloadWidget> all = new ArrayList<>();
        if (widgetInfo != null && widgetInfo.getMainInterfaceWidgetList() != null) all.addAll(widgetInfo.getMainInterfaceWidgetList());
        if (widgetInfo != null && widgetInfo.getConfigInterfaceWidgetList() != null) all.addAll(widgetInfo.getConfigInterfaceWidgetList());
        for (PayloadWidget w : all) {
            if (w.getWidgetType() == value.getType() && w.getWidgetIndex() == value.getIndex()) {
                w.setWidgetValue(value.getValue());
                callback.onSuccess();
                for (PayloadWidgetInfoListener l : widgetListeners) l.onPayloadWidgetInfoUpdate(widgetInfo);
                return;
            }
        }
        callback.onFailure(new SdkError("WIDGET_NOT_FOUND", "No widget " + value.getType() + " " + value.getIndex()));
    }
}
