/*
 * Annotation for String values that must fully match a regular expression, with optional Pattern
 * flags; the nested checker maps a constant to ALWAYS or NEVER.
 */
package talvator.UASTool;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

@ApplicableConstraint(applicableTo = String.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchesPattern {
	@ValidRegex
	String value();

	int flags() default 0;

	static class MatchesPatternChecker
	implements AnnotationConstantMapper<MatchesPattern> {
		@Override
		public Availability forConstantValue(MatchesPattern annotation, Object constant) {
			String inputValue = (String) constant;

			// Compiled on each call; matches() requires the whole string to match, not a
			// substring.
			Pattern pattern = Pattern.compile(annotation.value(), annotation.flags());
			if (!pattern.matcher(inputValue).matches()) {
				return Availability.NEVER;
			}
			return Availability.ALWAYS;
		}
	}
}
