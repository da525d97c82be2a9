/*
 * Mission item for starting or stopping video recording: the type string picks the command number.
 * Copies go through the copy constructor, which clone also uses.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class VideoCaptureCommand extends CommandItem
{

    public VideoCaptureCommand(String type)
    {
        super(type, 0, 2);
        super.param1 = 0;
        super.param2 = 0;
        super.param3 = 0;
        super.param4 = 0;
        super.param5 = 0;
        super.param6 = 0;
        super.param7 = 0;
        // All seven params are zeroed first, and only "Start Recording" then sets param2 to 0.2.
        // Any other string leaves the command as the superclass set it, and a null type throws
        // here.
        if (type.equals("Start Recording"))
        {
            param2 = 0.2;
            this.command = 2500;
        } else if (type.equals("Stop Recording"))
        {
            this.command = 2501;
        }
    }

    public VideoCaptureCommand(VideoCaptureCommand other)
    {
        super(other);
    }


    @NonNull
    @Override
    public MissionItem copy()
    {
        return new VideoCaptureCommand(this);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return this.copy();
    }

    @NonNull
    @Override
    public String toString()
    {
        return "VideoCapture{" +
            "type=" + getType() +
            '}';
    }
}
