/*
 * Fixed set of six instantiation kinds, ordered as declared.
 */
package talvator.UASTool;

public enum AspectInstantiation {
    SINGLETON, PERTHIS, PERTARGET, PERCFLOW, PERCFLOWBELOW, PERTYPEWITHIN;
}
