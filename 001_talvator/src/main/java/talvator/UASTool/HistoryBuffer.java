/*
 * Base for a fixed-size byte history whose length equals the distance, which must lie between 1
 * and 256 inclusive.
 */
package talvator.UASTool;

abstract class HistoryBuffer {
  static final int MIN_DISTANCE = 1;
  
  static final int MAX_DISTANCE = 256;
  
  final int distance;
  
  final byte[] buffer;
  
  HistoryBuffer(int distance) {
    if (distance < MIN_DISTANCE || distance > MAX_DISTANCE)
      throw new IllegalArgumentException("Invalid distance: " + distance); 
    this.distance = distance;
    this.buffer = new byte[distance];
  }
}
