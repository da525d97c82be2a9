// Stand-in for the R80D ADK type com.zaldania.java.types.DeviceInfo (the vendor SDK is not served):
// what discovery reports about a device.
package com.zaldania.java.types;

public class DeviceInfo {
    private final String name;
    private final String address;
    private final int serial;
    private final boolean designator;

    public DeviceInfo(String name, String address, int serial, boolean designator) {
        this.name = name;
        this.address = address;
        this.serial = serial;
        this.designator = designator;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public int getSerial() { return serial; }
    /** Whether the device carries a laser designator. */
    public boolean hasDesignator() { return designator; }

    /** The device as a JSON object. */
    public String toJson() {
        return "{\"name\":\"" + escape(name) + "\",\"address\":\"" + escape(address) + "\",\"serial\":" + serial
                + ",\"designator\":" + designator + "}";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
