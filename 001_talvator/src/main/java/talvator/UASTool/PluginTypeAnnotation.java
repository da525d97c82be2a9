/*
 * Element-free annotation, retained at runtime for type uses and type parameters, that names
 * ParentTypeQualifier as its only supertype qualifier.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates a type
 * 
 */
@SupertypeQualifiers(ParentTypeQualifier.class)
@Target({
        ElementType.TYPE_USE,
        ElementType.TYPE_PARAMETER,
})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginTypeAnnotation {
}
