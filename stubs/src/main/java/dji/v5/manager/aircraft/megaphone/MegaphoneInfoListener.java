// Stand-in for the DJI Mobile SDK v5 interface dji.v5.manager.aircraft.megaphone.MegaphoneInfoListener.
package dji.v5.manager.aircraft.megaphone;

public interface MegaphoneInfoListener {
    void onUpdateMegaphoneInfo(MegaphoneInfo info);
}
