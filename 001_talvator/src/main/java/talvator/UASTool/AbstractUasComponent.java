package talvator.UASTool;

/**
 * Adds nothing to DescriptorBase beyond tag value 0.
 */
@DescriptorTags(tags = 0)
public abstract class AbstractUasComponent extends DescriptorBase {

}
