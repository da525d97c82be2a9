// Stand-in for the R80D ADK type com.zaldania.java.types.DeviceInfo (the vendor SDK is not served):
// what discovery reports about a device.
package com.zaldania.java.types;

public class DeviceInfo {
    private final String name;
    private final String address;

    public DeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** The device as a JSON object (name and address). */
    public String toJson() {
        return "{\"name\":\"" + escape(name) + "\",\"address\":\"" + escape(address) + "\"}";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
