// Stand-in for the DJI Mobile SDK v5 enum dji.v5.common.video.stream.PhysicalDevicePosition.
package dji.v5.common.video.stream;

public enum PhysicalDevicePosition {
    DEFAULT, NOSE, STARBOARD, UNKNOWN, UPSIDE, PORTSIDE
}
