package talvator.UASTool;

public class HttpResourceDescriptor extends HandshakeData implements ResourceDescriptor {

    /**
     * Matches everything until a pattern is set.
     */
    private String resourcePattern = "*";

    /**
     * Get the resource pattern value.
     *
     * @return resource pattern
     */
    @Override
    public String getResourcePattern() {
        return resourcePattern;
    }

    /**
     * Set the resource pattern.
     *
     * @param resourcePattern must not be null
     * @throws IllegalArgumentException if the resourcePattern is null
     */
    @Override
    public void setResourcePattern(String resourcePattern) throws IllegalArgumentException {
        // Rejecting null here means getResourcePattern never returns null.
        if (resourcePattern == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.resourcePattern = resourcePattern;
    }


}
