// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.interfaces.IPayloadManager: one payload port.
package dji.v5.manager.interfaces;

import dji.sdk.keyvalue.value.payload.WidgetValue;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.payload.listener.PayloadBasicInfoListener;
import dji.v5.manager.aircraft.payload.listener.PayloadWidgetInfoListener;

public interface IPayloadManager {
    void addPayloadBasicInfoListener(PayloadBasicInfoListener listener);

    void clearAllPayloadBasicInfoListener();

    void addPayloadWidgetInfoListener(PayloadWidgetInfoListener listener);

    void removePayloadWidgetInfoListener(PayloadWidgetInfoListener listener);

    void clearAllPayloadWidgetInfoListener();

    void clearAllPayloadDataListener();

    void pullWidgetInfoFromPayload(CommonCallbacks.CompletionCallback callback);

    void setWidgetValue(WidgetValue value, CommonCallbacks.CompletionCallback callback);
}
