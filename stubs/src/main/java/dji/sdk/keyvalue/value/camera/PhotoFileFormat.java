// Stand-in for the DJI Mobile SDK v5 enum dji.sdk.keyvalue.value.camera.PhotoFileFormat: the file format of photos.
package dji.sdk.keyvalue.value.camera;

public enum PhotoFileFormat {
    JPEG, DNG, JPEG_AND_DNG
}
