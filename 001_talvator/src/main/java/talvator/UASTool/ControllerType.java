/*
 * Maps each selectable controller to one ControllerDefinition instance, created once when the enum
 * loads and shared by all callers. A controller's id always comes from its definition, and the
 * stored preference holds that id. getSelectedController reads the id from the plug-in's shared
 * preferences, resolves it through fromId and falls back to the generic gamepad.
 * getHerelinkController decides from the device's build brand and model instead.
 */
package talvator.UASTool;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.UASToolDropDownReceiver;

public enum ControllerType {
    GENERIC_GAMEPAD(new GenericGamepadConfig()),
    AirBoss(new AirBossControllerSetup()),
    ANAFI_MPP3(new ParrotMpp3Profile()),
    ElrsBle(new ElrsBleJoystickSetup()),
    GRIP(new TomahawkGripController()),
    HERELINK_BLUE(new HereLinkBlueController()),
    KTAC(new KtacControllerProfile()),
    POCKET(new PocketJoystickSetup()),
    SKYDIO(new SkydioControllerProfile()),
    Sroc(new SrocControllerProfile()),
    TAC(new TacControllerConfig()),
    VISION2(new Vision2ControllerSetup()),
    WEB(new WebControllerSetup());

    public ControllerDefinition controller;

    ControllerType(ControllerDefinition controller) {
        this.controller = controller;
    }

    /**
     * If the HereLink controller is being used, return that definition
     */
    public static ControllerDefinition getHerelinkController() {
        final String manufacturer = Build.BRAND;
        final String model = Build.MODEL;
        // Both checks ignore case, and on any other device the method returns null, so callers
        // must handle null.
        if (manufacturer.equalsIgnoreCase("CubePilot") && model.equalsIgnoreCase("Optimus"))
            return HERELINK_BLUE.controller;

        return null;
    }

    // Returns the selected controller based on the user preferences, controller initialized to <GENERIC_GAMEPAD> by default
    public static ControllerDefinition getSelectedController() {
        final SharedPreferences prefs = UASToolDropDownReceiver.getSharedPrefs();
        final String defaultId = ControllerType.GENERIC_GAMEPAD.getId();
        final String id = prefs.getString("uastool.controller.pref_controller_type", defaultId);
        final ControllerType type = ControllerType.fromId(id);
        // fromId already maps unknown ids to GENERIC_GAMEPAD, so an unset or stale preference
        // yields the generic gamepad either way.
        return type == null ? ControllerType.GENERIC_GAMEPAD.controller : type.controller;
    }

    public static ControllerType fromId(String id) {
        for (final ControllerType type : ControllerType.values()) {
            // Matching is exact and case-sensitive, and the first constant in declaration order
            // wins.
            if (type.controller.getId().equals(id))
                return type;
        }
        return ControllerType.GENERIC_GAMEPAD;
    }

    public String getId() {
        return this.controller.getId();
    }

    @NonNull
    @Override
    public String toString() {
        return this.controller.getId();
    }
}
