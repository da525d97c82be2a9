/*
 * Lists five advice kinds: before, after, after returning, after throwing and around.
 */
package talvator.UASTool;

 public enum AdviceType {
    BEFORE,
    AFTER,
    AFTER_RETURNING,
    AFTER_THROWING,
    AROUND
}
