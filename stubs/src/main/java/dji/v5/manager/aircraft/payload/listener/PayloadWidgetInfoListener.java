// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.payload.listener.PayloadWidgetInfoListener.
package dji.v5.manager.aircraft.payload.listener;

import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo;

public interface PayloadWidgetInfoListener {
    void onPayloadWidgetInfoUpdate(PayloadWidgetInfo info);
}
