// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.aircraft.megaphone.UploadType: what is uploaded to the megaphone.
package dji.v5.manager.aircraft.megaphone;

public enum UploadType {
    VOICE_FILE, TTS_DATA
}
