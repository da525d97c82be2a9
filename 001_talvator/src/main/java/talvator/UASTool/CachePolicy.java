/*
 * Three cache modes; only CONDITIONAL_CACHE and NETWORK report that they need the network.
 */
package talvator.UASTool;

enum CachePolicy {
  CACHE,
  CONDITIONAL_CACHE,
  NETWORK;

  public boolean needsNetwork() {
    return this == CONDITIONAL_CACHE || this == NETWORK;
  }
}
