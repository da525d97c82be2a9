/*
 * Extends StatusCheck with buffer wrapping and accessors for payload bytes, a timestamp and an
 * enabled flag.
 */
package talvator.UASTool;

interface ChannelContract extends StatusCheck {
  DataBuffer wrap(DataBuffer vBuffer, Context2 aContext);
  byte[] getPayload();
  long getTimestamp();
  boolean isEnabled2();
}
