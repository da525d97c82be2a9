/*
 * Runtime-retained container that holds TypeAnnotation values on type uses and type parameters,
 * and is itself marked SubtypeOf TypeAnnotationsHandler.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container annotation for type annotations.
 */
@SubtypeOf(TypeAnnotationsHandler.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeAnnotations {

    TypeAnnotation[] value();

}
