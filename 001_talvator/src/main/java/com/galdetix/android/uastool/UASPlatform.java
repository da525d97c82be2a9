package com.galdetix.android.uastool;

/**
 * A platform by name: its default item (see UASItem.getDefaultItems) and what it can do.
 */
public class UASPlatform {

    public static final String CAPABILITY_PAIRING = "capability.controller.pairing";

    private final UASItem item;

    private UASPlatform(UASItem item) {
        this.item = item;
    }

    /** The named platform, or null when no default item has that name. */
    public static UASPlatform getByName(String name) {
        UASItem.loadPlatforms();
        UASItem item = UASItem.fromPlatform(name);
        return item == null ? null : new UASPlatform(item);
    }

    public String getName() {
        return item.getPlatformName();
    }

    /**
     * Whether the platform the user picked ("uastool.pref_platform_detect") can pair a remote
     * controller.
     */
    public static boolean isPairingSupported() {
        UASPlatform p = getByName(UASToolDropDownReceiver.getSelectedPlatform());
        return p != null && p.supportsPairing();
    }

    public boolean supportsPairing() {
        return item.hasCapability(CAPABILITY_PAIRING);
    }

    /** Shows the platform's remote controller pairing screen. */
    public void pairController() {
        item.showRcPairScreen();
    }
}
