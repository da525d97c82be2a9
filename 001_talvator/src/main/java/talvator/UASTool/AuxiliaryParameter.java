package talvator.UASTool;

/**
 * Passthrough terrain telemetry (0x500B): height above terrain in decimetres (bits 0-12, 3 digits, 2
 * power bits and the sign) and the terrain-unhealthy flag (bit 13).
 */
public class AuxiliaryParameter extends BitField {
    public int heightAboveTerrain;
    public boolean unhealthy;

    public AuxiliaryParameter(byte[] data) {
        super(data);
        heightAboveTerrain = decode((int) getBits(0, 12), 3, 2);
        unhealthy = isBitSet(13);
    }

    @Override
    public String toString() {
        return String.format("terrain: %.1f unhealthy: %s", heightAboveTerrain / 10.0, unhealthy);
    }
}
