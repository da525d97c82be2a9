/*
 * Pairs an estimated location with a commanded one. Only the estimated value has a getter, and
 * toString prints both.
 */
package com.zaldania.java.types;

/**
 * Represents the aircraft's position, including estimated and commanded values.
 */
public class Position {
    private Vec3dLLA estimated;
    private Vec3dLLA commanded;

    public Position(Vec3dLLA estimated, Vec3dLLA commanded) {
        this.estimated = estimated;
        this.commanded = commanded;
    }

    public Vec3dLLA getEstimatedPosition() {
        return estimated;
    }

    @Override
    public String toString() {
        // Calls toString on both fields directly, so a null passed to the constructor throws here.
        return "Estimated: " + estimated.toString() + ", "
                + "Commanded: " + commanded.toString();
    }
}
