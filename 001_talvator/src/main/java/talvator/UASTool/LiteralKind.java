package talvator.UASTool;

/**
 * Kinds of type that a qualifier can be attached to by default: the primitive types, the null type
 * and packages.
 */
public enum LiteralKind {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,
    NULL,
    PACKAGE
}
