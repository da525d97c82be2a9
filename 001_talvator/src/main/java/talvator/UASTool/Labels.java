package talvator.UASTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Labels of the annotated element, retained at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Labels {
	/**
	 * The default is an array holding one empty string, not an empty array.
	 */
	String[] value() default "";
}
