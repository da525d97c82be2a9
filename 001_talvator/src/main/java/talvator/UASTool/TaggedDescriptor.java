package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation giving the tags and the optional object type indication
 * of a descriptor class.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaggedDescriptor {
    /**
     * Tag values this descriptor class handles; kept at runtime so they can be read by reflection.
     */
    int[] tags();
    /**
     * -1 means no object type indication was given.
     */
    int objectTypeIndication() default -1;
}
