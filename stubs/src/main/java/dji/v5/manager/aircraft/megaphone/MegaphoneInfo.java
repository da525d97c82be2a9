// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.megaphone.MegaphoneInfo: volume, play mode and status.
package dji.v5.manager.aircraft.megaphone;

public class MegaphoneInfo {
    final Integer volume;
    final PlayMode playMode;
    final MegaphoneStatus status;

    public MegaphoneInfo(Integer volume, PlayMode playMode, MegaphoneStatus status) {
        this.volume = volume;
        this.playMode = playMode;
        this.status = status;
    }

    public Integer getVolume() {
        return volume;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public MegaphoneStatus getStatus() {
        return status;
    }
}
