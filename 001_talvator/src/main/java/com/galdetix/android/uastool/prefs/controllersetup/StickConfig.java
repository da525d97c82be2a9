package com.galdetix.android.uastool.prefs.controllersetup;

/**
 * The name some controller profiles use for a {@link ControllerCalibration}.
 */
public class StickConfig extends ControllerCalibration {
    public StickConfig() {
        super();
    }

    public StickConfig(String name) {
        super(name);
    }
}
