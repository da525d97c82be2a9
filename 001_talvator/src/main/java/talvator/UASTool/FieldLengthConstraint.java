/*
 * Pairs field names with minimum lengths on a type, and subclasses inherit it. With no Retention
 * it keeps the default class-file retention, so reflection cannot see it.
 */
package talvator.UASTool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE})
public @interface FieldLengthConstraint {
  String[] field();
  int[] minLen();
}
