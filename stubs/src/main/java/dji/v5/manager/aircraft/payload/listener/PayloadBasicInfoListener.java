// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.payload.listener.PayloadBasicInfoListener.
package dji.v5.manager.aircraft.payload.listener;

import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo;

public interface PayloadBasicInfoListener {
    void onPayloadBasicInfoUpdate(PayloadBasicInfo info);
}
