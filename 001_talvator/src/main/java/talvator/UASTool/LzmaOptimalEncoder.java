/*
 * Picks the next LZMA symbol with quick rules rather than a full search. It returns a length and
 * sets pendingMatchLen to one of three values: a repeat index from 0 to 3, a match distance plus
 * 4, or -1 for a literal of length 1. It tries the four repeat distances first, then the longest
 * match from pathState, and looks at the next position's matches before committing.
 */
package talvator.UASTool;

final class LzmaOptimalEncoder
  extends OptimalEncoder
{
  private static final int MIN_DISTANCE = 1;
  private static final int MAX_OPT_LEN = 272;
  /**
   * Match list for the current position: lengths in first, distances in second, and count entries,
   * with the longest read from the last entry. It is reused across calls unless readAhead is -1.
   */
  private PairedIntArrays pathState = null;
  
  LzmaOptimalEncoder(RangeEncoder rc, int lc, int lp, int pb, int dictSize, int niceLen, int depth, int searchDepth, int fastBytes, Context2 slidingCache)
  {
    super(rc, LzmaUtil.create(dictSize, Math.max(niceLen, 1), 272, depth, 273, searchDepth, fastBytes, slidingCache), lc, lp, pb, dictSize, depth);
  }
  
  /**
   * True when dist is below curPrice / 128, e.g. 100 < 20000 >>> 7 = 156.
   */
  private boolean isSmallDistance(int dist, int curPrice)
  {
    return dist < curPrice >>> 7;
  }
  
  static int priceOf(int dist, int niceLen, int posState)
  {
    int factor = 273;
    int arraySize = 272;
    int ml = Math.max(niceLen, 1);
    return LzmaUtil.computeSize(dist, ml, arraySize, factor, posState);
  }
  
  @Override
  int getOptimumLength()
  {
    if (readAhead == -1) {
      pathState = advanceInput();
    }
    pendingMatchLen = -1;
    // Matches are capped at 273 bytes; fewer than 2 bytes left forces a literal.
    int available = Math.min(lzInput.getAvail(), 273);
    if (available < 2) {
      return 1;
    }
    int rep = 0;
    int repLen = 0;
    int repIndex = 0;
    for (int i = 0; i < 4; i++)
    {
      int len = lzInput.getMatchLen(reps[i], available);
      if (len >= 2)
      {
        if (len >= niceLen)
        {
          pendingMatchLen = i;
          advance(len - 1);
          return len;
        }
        if (len > repLen)
        {
          repIndex = i;
          repLen = len;
        }
      }
    }
    int theCount = pathState.count;
    int mainLen;
    int mainDist;
    if (theCount > 0)
    {
      mainLen = pathState.first[(theCount - 1)];
      mainDist = pathState.second[(theCount - 1)];
      if (mainLen >= niceLen)
      {
        // Adding 4 keeps the values 0 to 3 free to mean repeat indexes.
        pendingMatchLen = (mainDist + 4);
        advance(mainLen - 1);
        return mainLen;
      }
      // Prefer a one byte shorter match when its distance is much smaller
      for (;;)
      {
        theCount = pathState.count;
        if ((theCount > 1) && (mainLen == pathState.first[(theCount - 2)] + 1) && (isSmallDistance(pathState.second[(theCount - 2)], mainDist)))
        {
          pathState.count = (theCount - 1);
          mainLen = pathState.first[(theCount - 2)];
          mainDist = pathState.second[(theCount - 2)];
          continue;
        }
        // A length-2 match this far back is turned into a literal.
        if ((mainLen == 2) && (mainDist >= 128)) {
          mainLen = 1;
        }
        break;
      }
    }
    else
    {
      mainDist = 0;
      mainLen = 0;
    }
    // A repeat wins when it is nearly as long as the main match, and the allowed shortfall grows
    // with distance. With mainLen 5, mainDist 600 and repLen 3, the test 3 + 2 >= 5 holds and 600
    // >= 512, so the repeat is chosen.
    if ((repLen >= 2) && ((repLen + 1 >= mainLen) || ((repLen + 2 >= mainLen) && (mainDist >= 512)) || ((repLen + 3 >= mainLen) && (mainDist >= 32768))))
    {
      pendingMatchLen = repIndex;
      advance(repLen - 1);
      return repLen;
    }
    if ((mainLen < 2) || (available <= 2)) {
      return 1;
    }
    // If the next position gives a longer or closer match, a literal is emitted now so that match
    // can be used.
    pathState = advanceInput();
    theCount = pathState.count;
    if (theCount > 0)
    {
      int newLen = pathState.first[(theCount - 1)];
      int newDist = pathState.second[(theCount - 1)];
      if ((newLen >= mainLen) && (newDist < mainDist)) {
        return 1;
      }
      if (((newLen == mainLen + 1) && !isSmallDistance(mainDist, newDist)) || (newLen > mainLen + 1) || ((newLen + 1 >= mainLen) && (mainLen >= 3) && isSmallDistance(newDist, mainDist))) {
        return 1;
      }
    }
    // Emits a literal when any repeat covers at least max(mainLen - 1, 2) bytes.
    int limit = Math.max(mainLen - 1, 2);
    for (; rep < 4; rep++)
    {
      if (lzInput.getMatchLen(reps[rep], limit) == limit) {
        return 1;
      }
    }
    pendingMatchLen = (mainDist + 4);
    // Advances one less than the other exits, matching the extra advanceInput call made above.
    advance(mainLen - 2);
    return mainLen;
  }
}
