package talvator.UASTool;

/** Outcome of checking whether a task may run on a vehicle. */
public enum ValidationResult {
    OK,
    INVALID
}
