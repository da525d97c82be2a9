package talvator.UASTool;

/** Receives the laser controller's messages read by a {@link LaserCommander}. */
public interface LaserListener {
    void onAlticamMessage(LaserMessage message);
}
