// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.PayloadCenter: one payload manager per port.
package dji.v5.manager.aircraft.payload;

import java.util.EnumMap;
import java.util.Map;

import dji.v5.manager.interfaces.IPayloadManager;

public class PayloadCenter {
    private static final PayloadCenter INSTANCE = new PayloadCenter();
    private final Map<PayloadIndexType, IPayloadManager> managers = new EnumMap<>(PayloadIndexType.class);

    private PayloadCenter() {
        for (PayloadIndexType port : PayloadIndexType.values()) managers.put(port, new PayloadManager());
    }

    public static PayloadCenter getInstance() {
        return INSTANCE;
    }

    public Map<PayloadIndexType, IPayloadManager> getPayloadManager() {
        return managers;
    }
}
