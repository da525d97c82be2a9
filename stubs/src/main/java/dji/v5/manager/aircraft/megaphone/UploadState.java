// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.UploadState: the state of an audio upload to the megaphone.
package dji.v5.manager.aircraft.megaphone;

public enum UploadState {
    UPLOADING, UPLOAD_SUCCESS, UNKNOWN
}
