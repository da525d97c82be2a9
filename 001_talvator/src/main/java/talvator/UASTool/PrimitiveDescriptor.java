package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Type qualifier for a string that is a single primitive type
 * descriptor character.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@LiteralPatterns(stringPatterns = "^[BCDFIJSZ]$")
@SupertypeQualifiers({DescriptorPattern.class, IdentifierPattern.class})
public @interface PrimitiveDescriptor {
}
