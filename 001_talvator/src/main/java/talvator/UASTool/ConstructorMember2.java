/*
 * Describes a constructor or static initializer as executable metadata, built either from
 * modifiers plus the declaring class or from an XML element string handled by the superclass. The
 * member is named "<clinit>" when the static bit is set in the modifiers and "<init>" otherwise.
 * getConstructor resolves the reflective Constructor on first use from the declaring type and
 * parameter types, then caches it.
 */
package talvator.UASTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class ConstructorMember2 extends ExecutableMetadata implements ConstructorProvider2
{
    ConstructorMember2(int modifiers, Class cls)
    {
        // The modifiers-only form passes empty arrays to the superclass, so the member has no
        // parameters.
        super(modifiers,
              Modifier.isStatic(modifiers) ? "<clinit>" : "<init>",
              cls,
              ReflectUtil.EMPTY_CLASS_ARRAY,
              ReflectUtil.EMPTY_NAMES,
              ReflectUtil.EMPTY_CLASS_ARRAY);
    }

    ConstructorMember2(String xml_element)
    {
        super(xml_element);
    }

    @Override
    public Constructor
    getConstructor()
    {
        // Lookup failures are swallowed and leave the field null, so the lookup runs again on each
        // call until it succeeds, and callers must accept a null result.
        if (constructor == null)
        {
            try
            {
                constructor = getDeclaringType().getDeclaredConstructor(getParameterTypes());
            }

            catch (Exception exception)
            {
            }
        }

        return constructor;
    }

    @Override
    public String
    getName()
    {
        if (Modifier.isStatic(getModifiers()))
        {
            return "<clinit>";
        }

        return "<init>";
    }

    @Override
    protected String
    describe(SignatureFormatter formatter)
    {
        // No parameter list is added: the text is the modifiers, the formatted declaring type, a
        // dot, then the name.
        return (new StringBuffer()
                .append(formatter.formatModifiers(getModifiers()))
                .append(formatter.formatTypeName(getDeclaringType(), getDeclaringTypeName()))
                .append(".")
                .append(this.getName()).toString());
    }

    private Constructor constructor;
}
