package talvator.UASTool;

import java.lang.reflect.Field;

/**
 * Signature of a field.
 */
public interface FieldMember {
    Field getField();

    Class getFieldType();
}
