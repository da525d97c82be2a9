// Part of the stand-in for the DJI Mobile SDK v5: one virtual stick and its position (what getLeftStick/getRightStick give).
package dji.v5.manager.aircraft.virtualstick;

public class Stick {
    int horizontalPosition;
    int verticalPosition;

    public void setHorizontalPosition(int position) {
        horizontalPosition = position;
    }

    public void setVerticalPosition(int position) {
        verticalPosition = position;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }
}
