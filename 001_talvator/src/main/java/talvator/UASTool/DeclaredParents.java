/*
 * Holds one declare-parents entry: a type pattern, the parent type names it adds, and whether they
 * are added as superclass or as interfaces. The constructor parses the parent names against the
 * scope's Java class at once. A ClassNotFoundException is stored rather than thrown, and
 * getParentTypes rethrows it with the same message on each call.
 */
package talvator.UASTool;

import java.lang.reflect.Type;

public class DeclaredParents implements ParentDeclaration {

    public DeclaredParents(String typePatternToMatch,String newParentName, boolean isExtends, ClassHelperBase<?> scope) {
        declaredName = new NamedState(typePatternToMatch);
        this.extendsParents = isExtends;
        this.scope = scope;


        parentName = newParentName;
        // scope must be non-null, since getJavaClass is called on it here; when parsing fails,
        // parentTypes stays null and loadFailed stays true.
        try {
            parentTypes = TypeListParser.parseTypes(newParentName, scope.getJavaClass());
        } catch (ClassNotFoundException e) {
            loadFailed = true;
            errorMessage = e.getMessage();
        }
    }


    @Override
    public ClassHelperBase getScope() {
        return scope;
    }

    @Override
    public boolean isImplements() {
        return !extendsParents;
    }

    @Override
    public State getDeclaredName() {
        return declaredName;
    }

    private State declaredName;
    private String parentName;
    private ClassHelperBase<?> scope;
    private boolean extendsParents;
    private Type parentTypes[];
    private boolean loadFailed = false;
    private String errorMessage;

    @Override
    public Type[] getParentTypes() throws ClassNotFoundException {
        if (loadFailed) {
            throw new ClassNotFoundException(errorMessage);
        }
        return parentTypes;
    }

    @Override
    public boolean isExtends() {
        return extendsParents;
    }

    @Override
    public String toString() {
        return new StringBuffer().append("declare parents : ").append(getDeclaredName().asString()).append(
                isExtends() ? " extends " : " implements ").append(parentName).toString();
    }
}
