/*
 * Declares an empty marker annotation for type uses and type parameters. It is itself annotated
 * with a list of referenced types, a value-literal entry that pairs Void with NULL, and two
 * explicit bound kinds.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PublicApi
@TypeReferences({
        TypeUseIntArray.class, TypeParamFlags.class, DoubleValues.class,
        LongList.class, TypeAnnotation.class, IntRange.class, ObjectListType.class,
        NoTargetAnnotation2.class, NoTargetMarker5.class,
        SourceOnlyMarker.class
})
@ValueLiterals(typeNames = Void.class, literals = ValueType.NULL)
@BoundKinds({
        ElementKind.EXPLICIT_LOWER_BOUND, ElementKind.EXPLICIT_UPPER_BOUND
})
public @interface TypeAnnotationMarker2 {
}
