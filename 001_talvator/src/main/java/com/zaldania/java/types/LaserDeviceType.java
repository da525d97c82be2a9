// Stand-in for the R80D ADK enum com.zaldania.java.types.LaserDeviceType (the vendor SDK is not
// served): the make of the aircraft's laser device.
package com.zaldania.java.types;

public enum LaserDeviceType {
    None, FlirLtd
}
