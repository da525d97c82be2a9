package talvator.UASTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared, cached combination of packet key values
 */
public class PacketKey implements ArOverlayMarker {
    /**
     * cache of packetKey elements
     */
    public static Map<Long, PacketKey> cache = Collections.synchronizedMap(
            new HashMap<Long, PacketKey>());

    /**
     * packet element code
     */
    private byte code;


    private byte level;
    private byte zone;
    private byte slot;

    /**
     * The group this packet component belongs to
     */
    private byte group;

    /**
     * whether the enabled bit is set for this item
     */
    private boolean enabled;

    /**
     * count value of this item
     */
    private int count;

    /**
     * Get a cached instance of the packetKey with given values, creating it when missing
     * @param code element code
     * @param level level value
     * @param zone zone value
     * @param slot slot value
     * @param group group value
     * @param enabled enabled bit
     * @param count count value
     * @return cached instance
     */
    public static PacketKey obtain (byte code, byte level, byte zone, byte slot, byte group, boolean enabled, int count) {
        // The key is the sum of the fields shifted into place: code at bit 0, level at 2, zone at
        // 4, slot at 6, group at 8, count at 11 and the enabled bit at 27. For example, code 1 and
        // level 1 with everything else zero gives 1 + 4 = 5. Byte values are sign-extended before
        // shifting.
        long hash = (long) ((level << 2) + code + (zone << 4) + (slot << 6)) + (group << 8) + (count << 11) + ((enabled ? 1 : 0) << 27);
        PacketKey res = cache.get(hash);
        // On a hit the cached instance is returned as it is; its fields are not compared with the
        // arguments.
        if(res == null) {
            res = new PacketKey();
            res.code = code;
            res.level = level;
            res.zone = zone;
            res.slot = slot;
            res.group = group;
            res.enabled = enabled;
            res.count = count;

            // Instances are shared, so the setters below change the object seen by every caller
            // holding it. Its cache key stays the one computed here.
            cache.put(hash, res);
        }
        return res;
    }

    /**
     * get packet element code
     * @return code
     */
    public byte getCode() {
        return code;
    }

    /**
     * get current count for packet element
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return level
     */
    public byte getLevel() {
        return level;
    }

    /**
     * return if the enabled bit is set
     * @return true when enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Return if enabled bit is not set
     * @return true when disabled
     */
    public boolean isDisabled() {
        return !enabled;
    }

    /**
     * manual set of the code
     * @param code new code
     */
    public void setCode(byte code) {
        this.code = code;
    }

    /**
     * @param count new count value
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param level new level
     */
    public void setLevel(byte level) {
        this.level = level;
    }

    /**
     * @param slot new slot
     */
    public void setSlot(byte slot) {
        this.slot = slot;
    }

    /**
     * @param zone new zone
     */
    public void setZone(byte zone) {
        this.zone = zone;
    }

    /**
     * @param enabled new enabled bit
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get group code
     * @return group
     */
    public byte getGroup() {
        return group;
    }

    /**
     * @param group new group
     */
    public void setGroup(byte group) {
        this.group = group;
    }

    /**
     * Get slot
     * @return slot
     */
    public byte getSlot() {
        return slot;
    }

    /**
     * Get zone code
     * @return zone
     */
    public byte getZone() {
        return zone;
    }
}
