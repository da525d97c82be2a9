/*
 * Builds a BaseBox (constructed with 5, 8, 55) whose payload is filled in sequence: pan, tilt,
 * nudge column, nudge row, zoom and focus step as single bytes, then HAEm as a short. Each setter
 * appends at the payload's current position, so the order of calls fixes the layout, and toString
 * reads fixed offsets 0 to 6, which match the full-argument constructor's order.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class RateControlMessage extends BaseBox {
    public RateControlMessage() {
        super(5, 8, 55);
    }

    public void setFocusAdjustmentStep(int focusAdjustmentStep) {
        // put advances the position, so calling setters out of order or twice shifts every later
        // field.
        this.payload.put((byte) focusAdjustmentStep);
    }

    public void setHAEm(int HAEm) {
        // Kept to 16 bits; 70000 is stored as 4464.
        this.payload.putShort((short) HAEm);
    }

    public void setNudgeRow(int nudgeRow) {
        this.payload.put((byte) nudgeRow);
    }

    public void setNudgeColumn(int nudgeColumn) {
        this.payload.put((byte) nudgeColumn);
    }

    public void setPanSpeed(int panSpeed) {
        this.payload.put((byte) panSpeed);
    }

    public void setZoomSpeed(int zoomSpeed) {
        this.payload.put((byte) zoomSpeed);
    }

    public void setTiltSpeed(int tiltSpeed) {
        this.payload.put((byte) tiltSpeed);
    }

    public RateControlMessage(int panSpeed, int tiltSpeed, int zoomSpeed,
                              int focusAdjustmentStep, int HAEm) {
        this();
        this.setPanSpeed(panSpeed);
        this.setTiltSpeed(tiltSpeed);
        // This constructor always writes zero for both nudge fields.
        this.setNudgeColumn(0);
        this.setNudgeRow(0);
        this.setZoomSpeed(zoomSpeed);
        this.setFocusAdjustmentStep(focusAdjustmentStep);
        this.setHAEm(HAEm);
    }

    @NonNull
    @Override
    public String toString() {
        // Absolute gets leave the position unchanged; the bytes are signed, so a speed of 200
        // prints as -56.
        return "RateControlMessage{" +
            "panSpeed=" + (int) this.payload.get(0) +
            ", tiltSpeed=" + (int) this.payload.get(1) +
            ", nudgeColumn=" + (int) this.payload.get(2) +
            ", nudgeRow=" + (int) this.payload.get(3) +
            ", zoomSpeed=" + (int) this.payload.get(4) +
            ", focusAdjustmentStep=" + (int) this.payload.get(5) +
            ", HAEm=" + (int) this.payload.getShort(6) +
            '}';
    }
}
