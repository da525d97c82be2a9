package talvator.UASTool;

abstract class BoxSizeTracker {
  private final UasToolException2 error;
  long paddedSize = 0;
  long payloadSize = 0;
  long sizeBytes = 0;
  long entryCount = 0;

  BoxSizeTracker(UasToolException2 error) {
    this.error = error;
  }

  /**
   * Raw index table size, without padding.
   */
  private long rawIndexSize() {
    // With sizeBytes 2 and one entry, this is 1 + 2 + 1 + 4 = 8.
    return 1L + sizeBytes + VarIntUtil.varintLength(entryCount) + 4;
  }

  /**
   * Number of bytes in the index header that should be reserved to pad
   * the index to a 4-byte boundary
   */
  int indexPadding() {
    // A raw size of 9 gives (4 - 9) & 3 = 3, which pads to 12.
    return (int) ((4 - rawIndexSize()) & 3);
  }

  public long getIndexSize() {
    // This rounds up to a multiple of 4, so 9 becomes 12 and 8 stays 8.
    return (rawIndexSize() + 3) & ~3;
  }

  public long getStreamSize() {
    return paddedSize + 12 + getIndexSize() + 12;
  }

  void addEntry(long objectSize, long messageCount) throws UasToolException2 {
    // An object of 5 bytes is counted as 8.
    paddedSize += (objectSize + 3) & ~3;
    payloadSize += messageCount;
    sizeBytes += VarIntUtil.varintLength(objectSize) + VarIntUtil.varintLength(messageCount);
    entryCount += 1;
    // The same exception instance is thrown whenever a total wraps negative or the index exceeds
    // 2^34 bytes.
    if (paddedSize < 0 || payloadSize < 0
        || getIndexSize() > (1L << 34) || getStreamSize() < 0) {
      throw error;
    }
  }
}
