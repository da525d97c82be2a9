/*
 * Mission command that changes speed, keeping the speed type in param1 and the speed in param2.
 * copy and clone both return a new instance made by the copy constructor.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

import com.galdetix.android.uastool.tasks.mission.MissionTask;

public class ChangeSpeed extends CommandItem {
   public ChangeSpeed() {
      // Passes the label, 178 and 2 to the base; param1 and param2 start from MissionTask's
      // current active and default speeds, param3 is -1 and the rest are zero.
      super("Change Speed", 178, 2);
      this.param1 = MissionTask.activeSpeed;
      this.param2 = MissionTask.defaultSpeed;
      this.param3 = -1.0;
      this.param4 = 0.0D;
      this.param5 = 0.0D;
      this.param6 = 0.0D;
      this.param7 = 0.0D;
   }

   public ChangeSpeed(ChangeSpeed other) {
      super(other);
   }

   @Override
   @NonNull
   public MissionItem copy() {
      return new ChangeSpeed(this);
   }

   @Override
   @NonNull
   public Object clone() throws CloneNotSupportedException {
      return this.copy();
   }

   @Override
   @NonNull
   public String toString() {
      return "ChangeSpeed{speedType=" + this.param1 + ",speed=" + this.param2 + "}";
   }

   public double getSpeed() {
      return this.param2;
   }

   public void setSpeed(double speed) {
      this.param2 = speed;
   }

   public void setSpeedType(int speedType) {
      this.param1 = speedType;
   }
}
