// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.payload.widget.SpeakerWidget: the speaker of a payload.
package dji.v5.manager.aircraft.payload.widget;

public class SpeakerWidget {
    boolean TTSEnabled;
    boolean voiceEnabled;

    public SpeakerWidget(boolean TTSEnabled, boolean voiceEnabled) {
        this.TTSEnabled = TTSEnabled;
        this.voiceEnabled = voiceEnabled;
    }

    public boolean isTTSEnabled() {
        return TTSEnabled;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }
}
