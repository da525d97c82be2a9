package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Valid simple identifier
 */
@LiteralPatterns(
        stringPatterns = {"^([A-Za-z_][A-Za-z_0-9]*)$"}
)
@SupertypeQualifiers({
        // The pattern accepts a letter or underscore followed by letters, digits or underscores,
        // so "_a1" passes and "1a" fails.
        QualifiedNamePattern.class,
        ClassNamePattern.class,
        TypeNamePattern.class
})
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface IdentifierPattern {
}
