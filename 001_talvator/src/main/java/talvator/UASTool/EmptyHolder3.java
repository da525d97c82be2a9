package talvator.UASTool;

public final class EmptyHolder3 {}
