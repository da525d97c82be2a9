package talvator.UASTool;

/**
 * States a Hoverfly tethered vehicle reports in its command messages. The ordinals are the numbers
 * on the wire, so the constant order must not change.
 */
public final class HoverflyEnums {
    private HoverflyEnums() {
    }

    /**
     * Arms or disarms a Hoverfly. A tethered vehicle is powered from the ground, so arming skips
     * the battery pre-arm checks (forced).
     */
    public static void toggleArm(MAVLinkUASItem item) {
        item.setArmed(!item.isArmed(), true);
    }

    /** Precision landing as reported: 0 off, 1 on, 2 failed. */
    public enum PrecisionLandState {
        OFF, ON, FAILURE
    }

    /** Enclosure locker as reported: 0 closed, 1 open, 2 moving. */
    public enum LockerState {
        CLOSED, OPEN, OPERATING
    }

    public enum EnabledState {
        DISABLED, ENABLED
    }

    public enum EnclosureState {
        HF_ENCLOSRE_CLOSE, HF_ENCLOSURE_OPEN
    }

    public static final SettingsItem.ChoiceEntry[] precisionLandOptions = {
            new SettingsItem.ChoiceEntry(EnabledState.DISABLED.name(), "Disabled"),
            new SettingsItem.ChoiceEntry(EnabledState.ENABLED.name(), "Enabled"),
    };

    public static final SettingsItem.ChoiceEntry[] lockerStateOptions = {
            new SettingsItem.ChoiceEntry(EnclosureState.HF_ENCLOSRE_CLOSE.name(), "Closed"),
            new SettingsItem.ChoiceEntry(EnclosureState.HF_ENCLOSURE_OPEN.name(), "Open"),
    };
}
