/*
 * Wraps one name string; describe and toString both return it unchanged, null included.
 */
package talvator.UASTool;

public class NamedValue implements Describable
{
    @Override
    public String describe()
    {
        return name;
    }
    @Override
    public String toString()
    {
        return describe();
    }

    private String name;

    public NamedValue(String name)
    {
        this.name = name;
    }
}
