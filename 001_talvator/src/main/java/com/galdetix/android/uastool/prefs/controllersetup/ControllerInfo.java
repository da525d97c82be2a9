package com.galdetix.android.uastool.prefs.controllersetup;

import talvator.UASTool.ControllerDefinition;

/**
 * Names a controller by the id it is stored under.
 */
public class ControllerInfo {
    private final ControllerDefinition controller;

    public ControllerInfo(ControllerDefinition controller) {
        this.controller = controller;
    }

    public ControllerDefinition getController() {
        return controller;
    }

    public String getId() {
        return controller == null ? "" : controller.getName();
    }

    @Override
    public String toString() {
        return getId();
    }
}
