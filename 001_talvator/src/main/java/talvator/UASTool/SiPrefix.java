package talvator.UASTool;

/**
 * Constants run from the largest factor to the smallest, so ordinal order means falling magnitude.
 * Steps are 10³ apart, except hecto, deca, one, deci and centi, which step by 10.
 */
public enum SiPrefix {
    /**
     * Factor 10<sup>+24</sup>
     */
    yotta,
    /**
     * Factor 10<sup>+21</sup>
     */
    zetta,
    /**
     * Factor 10<sup>+18</sup>
     */
    exa,
    /**
     * Factor 10<sup>+15</sup>
     */
    peta,
    /**
     * Factor 10<sup>+12</sup>
     */
    tera,
    /**
     * Factor 10<sup>+9</sup>
     */
    giga,
    /**
     * Factor 10<sup>+6</sup>
     */
    mega,
    /**
     * Factor 10<sup>+3</sup>
     */
    kilo,
    /**
     * Factor 10<sup>+2</sup>
     */
    hecto,
    /**
     * Factor 10<sup>+1</sup>
     */
    deca,
    /**
     * Factor 10<sup>0</sup>
     */
    one,
    /**
     * Factor 10<sup>-1</sup>
     */
    deci,
    /**
     * Factor 10<sup>-2</sup>
     */
    centi,
    /**
     * Factor 10<sup>-3</sup>
     */
    milli,
    /**
     * Factor 10<sup>-6</sup>
     */
    micro,
    /**
     * Factor 10<sup>-9</sup>
     */
    nano,
    /**
     * Factor 10<sup>-12</sup>
     */
    pico,
    /**
     * Factor 10<sup>-15</sup>
     */
    femto,
    /**
     * Factor 10<sup>-18</sup>
     */
    atto,
    /**
     * Factor 10<sup>-21</sup>
     */
    zepto,
    /**
     * Factor 10<sup>-24</sup>
     */
    yocto
}
