/*
 * Descriptor that also carries a short numeric code and a text label.
 */
package talvator.UASTool;

public interface CodedDescriptor extends Descriptor {
    public short getCode();
    public String getLabel();
}
