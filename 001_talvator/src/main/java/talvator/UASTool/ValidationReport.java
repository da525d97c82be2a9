/*
 * Collects validation messages and tracks the worst severity seen, which each added message can
 * raise but never lower.
 */
package talvator.UASTool;

import java.util.ArrayList;
import java.util.List;

public class ValidationReport
{
    public final List<String> messages = new ArrayList<String>(0);
    public enum Severity
    {
        NONE(0), WARN(1), ERROR(2);
        final int severity;
        Severity(int severity)
        {
            this.severity = severity;
        }
    }
    public Severity severity = Severity.NONE;

    public void addMessage(String message, Severity warn)
    {
        messages.add(message);
        raiseSeverity(warn);
    }

    public void raiseSeverity(Severity warn)
    {
        // Compares numeric levels, so WARN(1) added after ERROR(2) leaves ERROR.
        if(warn.severity > severity.severity)
            severity = warn;
    }
}
