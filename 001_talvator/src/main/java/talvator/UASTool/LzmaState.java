/*
 * Holds mutable step state: position, a length derived from cost, distance, match flags, four rep
 * slots and a per-instance history object. reset sets pos to the INFINITY constant, and each
 * setter overwrites pos, len and dist.
 */
package talvator.UASTool;

final class LzmaState {
    private static final int INFINITY = 1073741824;
    int pos, len, dist, repDist, extra;
    final int[] reps = new int[4];
    boolean hasLength, isRep;
    final RangeDecoder2 history = new RangeDecoder2();
    
    void reset() {
        pos = INFINITY;
    }
    void setLiteral(int pos, int cost, int dist) {
        this.pos = pos;
        len = cost;
        this.dist = dist;
        hasLength = false;
    }
    void setMatch(int pos, int cost, int dist) {
        this.pos = pos;
        len = cost + 1;
        this.dist = dist;
        hasLength = true;
        isRep = false;
    }
    void setRepMatch(int pos, int repDist, int extra, int cost, int dist) {
        this.pos = pos;
        // For example, cost 3 and repDist 2 give len 6.
        len = cost + repDist + 1;
        this.dist = dist;
        hasLength = true;
        isRep = true;
        this.repDist = repDist;
        this.extra = extra;
    }
}
