// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.remotecontroller.FiveDimensionPressedStatus: the five-way button of the remote controller.
package dji.sdk.keyvalue.value.remotecontroller;

public class FiveDimensionPressedStatus {
    Boolean upwards;
    Boolean downwards;
    Boolean leftwards;
    Boolean rightwards;
    Boolean middlePressed;

    public FiveDimensionPressedStatus(Boolean upwards, Boolean downwards, Boolean leftwards, Boolean rightwards, Boolean middlePressed) {
        this.upwards = upwards;
        this.downwards = downwards;
        this.leftwards = leftwards;
        this.rightwards = rightwards;
        this.middlePressed = middlePressed;
    }

    public Boolean getUpwards() {
        return upwards;
    }

    public Boolean getDownwards() {
        return downwards;
    }

    public Boolean getLeftwards() {
        return leftwards;
    }

    public Boolean getRightwards() {
        return rightwards;
    }

    public Boolean getMiddlePressed() {
        return middlePressed;
    }
}
