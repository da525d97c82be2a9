/*
 * Finds earlier matches for the current position of a sliding window for LZ-style compression.
 * Each findMatches or skip step advances the window and takes the newest candidates from
 * MatchHashTable's 2-, 3- and 4-byte hashes. It then walks a binary tree of past positions,
 * ordered by their following bytes, and relinks the current position into it along the way. The
 * tree array holds two child links per cyclic slot, indexed by windowPos, while streamPos counts
 * absolute positions. findMatches records matches as a length and a distance minus one, and skip
 * only updates the tree.
 */
package talvator.UASTool;

/**
 * Binary tree match finder for LZ compression.
 */
final class LzBinaryTreeEncoder extends LzmaUtil {
  private final MatchHashTable matchFinder;
  private final int[] tree;
  private final int historySize;
  private final int depthLimit;
  private final PairedIntArrays matchResult;
  private int streamPos;
  private int windowPos = -1;

  LzBinaryTreeEncoder(int dictionarySize, int matchLenMin, int replenishCount,
      int lookAheadLen, int dictionarySizeOpt, int depthLimit, Context2 buffer) {
    super(dictionarySize, matchLenMin, replenishCount, lookAheadLen, dictionarySizeOpt, buffer);
    historySize = dictionarySize + 1;
    streamPos = historySize;

    // Hash table and binary tree storage
    this.matchFinder = new MatchHashTable(dictionarySize, buffer);
    this.tree = buffer.getIntArray(2 * historySize, false);

    // Prepare result arrays
    this.matchResult = new PairedIntArrays(lookAheadLen - 1);

    // Set up stored search depth
    this.depthLimit = (depthLimit > 0) ? depthLimit : 16 + (lookAheadLen / 2);
  }

  /**
   * Updates match records inside the binary tree.
   *
   * @param maxMatchLen Max accumulated match length
   * @param matchpos    Position of the first candidate to walk from
   */
  private void updateBinaryTree(int maxMatchLen, int matchpos) {
    int maxTreeDepth = this.depthLimit;
    int cyclicPos = this.windowPos;
    int left = (cyclicPos << 1) + 1;
    int right = (cyclicPos << 1);
    int leftPrefixLen = 0;
    int rightPrefixLen = 0;

    while (true) {
      final int matchLen = this.streamPos - matchpos;

      // The walk stops when it is out of depth or the candidate has fallen out of the window: both
      // open links are closed with 0 and the insert ends.
      if ((maxTreeDepth-- == 0) || (matchLen >= historySize)) {
        tree[left] = 0;
        tree[right] = 0;
        return;
      }

      // Maps the candidate's distance back to its cyclic slot pair, wrapping below zero:
      // historySize 5, cyclicPos 1 and matchLen 3 give (1 - 3 + 5) << 1 = 6.
      int currentPtr = (matchLen <= cyclicPos)
          ? (cyclicPos - matchLen) << 1
          : (cyclicPos - matchLen + historySize) << 1;

      // Match compare, starting after the prefix known to be shared
      int commonPrefixLen = Math.min(leftPrefixLen, rightPrefixLen);
      if (this.buf[this.readPos + commonPrefixLen - matchLen]
          == this.buf[this.readPos + commonPrefixLen]) {
        commonPrefixLen++;
        commonPrefixLen = LzMatch.matchLength(this.buf, this.readPos, matchLen,
            commonPrefixLen, maxMatchLen);
        // A match as long as allowed means the candidate's suffix equals the current one, so the
        // current node takes over both of its children and the candidate leaves the tree.
        if (commonPrefixLen == maxMatchLen) {
          tree[right] = tree[currentPtr];
          tree[left] = tree[currentPtr + 1];
          return;
        }
      }

      // An unsigned comparison of the first differing byte picks the side; the walk goes on
      // through one of the candidate's children, and that side's saved prefix lets later compares
      // skip known-equal bytes.
      if ((this.buf[this.readPos + commonPrefixLen - matchLen] & 0xFF)
          < (this.buf[this.readPos + commonPrefixLen] & 0xFF)) {
        tree[right] = matchpos;
        right = currentPtr + 1;
        matchpos = tree[right];
        rightPrefixLen = commonPrefixLen;
      } else {
        tree[left] = matchpos;
        left = currentPtr;
        matchpos = tree[left];
        leftPrefixLen = commonPrefixLen;
      }
    }
  }

  static int getMemoryUsage(int dict) {
    return MatchHashTable.getMemoryUsage(dict) + (dict / 128) + 10;
  }

  private int advanceWindow() {
    int avail = movePos(this.niceLen, 4);

    if (avail != 0) {
      // Before streamPos overflows, every stored position and streamPos drop by k =
      // Integer.MAX_VALUE - historySize, which brings streamPos back to historySize.
      if (++this.streamPos == Integer.MAX_VALUE) {
        final int k = Integer.MAX_VALUE - this.historySize;
        this.matchFinder.normalize(k);
        normalize(tree, 2 * this.historySize, k);
        this.streamPos -= k;
      }
      // windowPos starts at -1, so the first advance uses slot 0; it wraps to 0 at historySize.
      if (++this.windowPos == this.historySize) {
        this.windowPos = 0;
      }
    }
    return avail;
  }

  @Override
  public PairedIntArrays findMatches() {
    matchResult.count = 0;

    boolean foundBounded = false;
    int curMinMatchLen = this.matchLenMax;
    int curNiceLimit = this.niceLen;
    int avail = advanceWindow();

    // The length cap and the nice limit shrink to avail near the end of input; when no bytes are
    // left, the empty result returns at once.
    if (avail < curMinMatchLen) {
      if (avail == 0) {
        return matchResult;
      }
      curMinMatchLen = avail;
      if (curNiceLimit > avail) {
        curNiceLimit = avail;
      }
    }

    this.matchFinder.calcHashes(this.buf, this.readPos);

    int delta2 = this.streamPos - this.matchFinder.getHash2Pos();
    int delta = this.streamPos - this.matchFinder.getHash3Pos();

    int mtxPos = this.matchFinder.getHash4Pos();
    this.matchFinder.updateTables(this.streamPos);
    int bestLen = 0;
    if ((delta2 < this.historySize)
        && (this.buf[this.readPos - delta2] == this.buf[this.readPos])) {
      bestLen = 2;
      matchResult.first[matchResult.count] = bestLen;
      matchResult.second[matchResult.count] = delta2 - 1;
      ++matchResult.count;
      foundBounded = true;
    }
    // A 3-byte candidate at the same distance as the 2-byte one is not recorded twice; otherwise
    // delta falls back to delta2, so the extension below measures that candidate.
    if ((delta2 != delta) && (delta < historySize)
        && (this.buf[this.readPos - delta] == this.buf[this.readPos])) {
      bestLen = 3;
      matchResult.second[matchResult.count] = delta - 1;
      ++matchResult.count;
      foundBounded = true;
    } else {
      delta = delta2;
    }

    // The last recorded hash match is extended; if it already reaches the nice limit, the tree is
    // updated without a search and the result returns.
    if (foundBounded) {
      bestLen = LzMatch.matchLength(this.buf, this.readPos, delta, bestLen, curMinMatchLen);
      matchResult.first[matchResult.count - 1] = bestLen;
      if (bestLen >= curNiceLimit) {
        this.updateBinaryTree(curNiceLimit, mtxPos);
        return matchResult;
      }
    }

    // Tree matches are kept only when longer than lenEnd, which is at least 3, so recorded lengths
    // strictly increase.
    if (bestLen < 3) {
      bestLen = 3;
    }

    int lenEnd = bestLen;

    int maxTreeDepth = this.depthLimit;
    int cyclicPos = this.windowPos;
    int left = (cyclicPos << 1) + 1;
    int right = (cyclicPos << 1);
    int leftPrefixLen = 0;
    int rightPrefixLen = 0;

    int niceLimit = curNiceLimit;

    int matchpos = mtxPos;

    while (true) {
      final int matchLen = this.streamPos - matchpos;

      if ((maxTreeDepth-- == 0) || (matchLen >= this.historySize)) {
        tree[left] = 0;
        tree[right] = 0;
        return matchResult;
      }

      int currentPtr = (matchLen <= cyclicPos)
          ? (cyclicPos - matchLen) << 1
          : (cyclicPos - matchLen + this.historySize) << 1;

      // Match compare, starting after the prefix known to be shared
      int commonPrefixLen = Math.min(leftPrefixLen, rightPrefixLen);
      if (this.buf[this.readPos + commonPrefixLen - matchLen]
          == this.buf[this.readPos + commonPrefixLen]) {
        commonPrefixLen++;
        commonPrefixLen = LzMatch.matchLength(this.buf, this.readPos, matchLen,
            commonPrefixLen, curMinMatchLen);
        if (commonPrefixLen > lenEnd) {
          matchResult.first[this.matchResult.count] = commonPrefixLen;
          matchResult.second[this.matchResult.count++] = matchLen - 1;
          if (commonPrefixLen >= niceLimit) {
            tree[right] = tree[currentPtr];
            tree[left] = tree[currentPtr + 1];
            return matchResult;
          }
          lenEnd = commonPrefixLen;
        }
      }

      if ((this.buf[this.readPos + commonPrefixLen - matchLen] & 0xFF)
          < (this.buf[this.readPos + commonPrefixLen] & 0xFF)) {
        tree[right] = matchpos;
        right = currentPtr + 1;
        matchpos = tree[right];
        rightPrefixLen = commonPrefixLen;
      } else {
        tree[left] = matchpos;
        matchpos = tree[currentPtr];
        leftPrefixLen = commonPrefixLen;
        left = currentPtr;
      }

    }
  }

  @Override
  public void save(Context2 buffer) {
    buffer.putArray(this.tree);
    matchFinder.putArraysToCache(buffer);
    super.save(buffer);
  }

  @Override
  public void skip(int len) {
    // Inserts each of the len positions into the tree without collecting matches; a position with
    // no available bytes is neither hashed nor inserted.
    while (len-- > 0) {

      boolean fault = false;

      int curNiceLimit = this.niceLen;
      int avail = advanceWindow();

      if (avail < curNiceLimit) {
        if (avail == 0) {
          fault = true;
        }
        curNiceLimit = avail;
      }

      if (!fault) {
        this.matchFinder.calcHashes(this.buf, this.readPos);

        final int mtxPos = this.matchFinder.getHash4Pos();
        this.matchFinder.updateTables(this.streamPos);
        this.updateBinaryTree(curNiceLimit, mtxPos);
      }
    }
  }
}
