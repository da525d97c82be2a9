// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.payload.listener.PayloadDataListener.
package dji.v5.manager.aircraft.payload.listener;

public interface PayloadDataListener {
    void onDataFromPayloadUpdate(byte[] data);
}
