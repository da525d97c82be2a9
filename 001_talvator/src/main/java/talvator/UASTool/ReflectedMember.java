package talvator.UASTool;

/**
 * A member (field or method) of an object loaded from a class via reflection
 */
public class ReflectedMember implements MemberInfo {
    private int modifiers;
    private ClassHelperBase<?> owner;
    protected String name;
    private ClassHelperBase<?> type;
    
    public ReflectedMember(ClassHelperBase<?> owner, String type, int modifiers) {
        this.owner = owner;
        // This stores the type name string, which loadType uses as the exception message when
        // resolution failed.
        this.name = type;
        this.modifiers = modifiers;
        
        try {
            // If the class cannot be resolved, type stays null and loadType throws later.
            this.type = (ClassHelperBase<?>) ClassResolver.forName(type, owner.getLoader());
        } catch (ClassNotFoundException ex) {
           // Ignore, will be null
        }
    }
    
    /**
     * type must not be null, because its name is read here.
     */
    public ReflectedMember(ClassHelperBase<?> owner, ClassHelperBase<?> type, int modifiers) {
        this.owner = owner;
        this.type = type;
        this.name = type.getName();
        this.modifiers = modifiers;
    }

    /**
     * @return Type where the member is defined 
     */
    @Override
    public ClassHelperBase<?> getDeclaringType() {
        return this.owner;
    }

    /**
     * Member type lazy load
     * @return Return type of methods, field type of fields
     * @throws ClassNotFoundException the class could not be found
     */
    @Override
    public ClassHelperBase<?> loadType() throws ClassNotFoundException {
        if (this.type == null) {
            throw new ClassNotFoundException(this.name);
        }        
        return this.type;
    }

    @Override
    public int getModifiers() {
        return this.modifiers;
    }
}
