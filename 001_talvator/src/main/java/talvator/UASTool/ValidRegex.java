/*
 * Marks a value that should be a regular expression; the nested RegexValidator decides this by
 * trying to compile the constant.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SyntaxKind("RegEx")
@Retention(RetentionPolicy.RUNTIME)
@Documented
@AnnotationTypeTarget
public @interface ValidRegex {
    /**
     * The validator below never reads this setting.
     */
    Availability when() default Availability.ALWAYS;

    class RegexValidator implements AnnotationConstantMapper<ValidRegex> {
        @Override // talvator.UASTool.AnnotationConstantMapper
        public Availability forConstantValue(ValidRegex validRegex, Object obj) {
            // A null or non-String constant is reported as NEVER.
            if (!(obj instanceof String)) {
                return Availability.NEVER;
            }
            try {
                // Compiling is the only check, and the resulting Pattern is discarded.
                Pattern.compile((String) obj);
                return Availability.ALWAYS;
            } catch (PatternSyntaxException unused) {
                return Availability.NEVER;
            }
        }
    }
}
