package talvator.UASTool;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * Low-level channel I/O utilities.
 */
public class ChannelIo {
  /**
   * Writes any remaining data to an output channel, and closes the connection if this ProtocolConnection
   * was requested to do so.
   *
   * @param conn the ProtocolConnection to trigger shutdown of, if requested
   * @param channel the channel to write to.
   * @return {@code true} if all queued data was written and the channel needs no further writes.
   * @throws IOException when writing to the channel fails.
   */
  public static boolean flushWriteQueue(ProtocolConnection conn, ByteChannel channel) throws IOException {
    ByteBuffer buf;
    ExtendedChannel ec;
    // With an empty queue, only an ExtendedChannel gets a chance to write its pending data.
    if ((buf = conn.outQueue.peek()) == null) {
      if (channel instanceof ExtendedChannel) {
        ec = (ExtendedChannel)channel;
        if (ec.isNeedWrite()) {
          ec.writeMore();
        }
      } else {
        ec = null;
      }
    } else  {
      do {
        // On a partial write, false is returned with the buffer still at the head of the queue, so
        // the next call resumes from its remaining bytes.
        channel.write(buf); // This call is allowed to not write the whole buffer
        if (buf.remaining() > 0) {
          return false;
        }
        // A buffer is removed only after it has been written completely.
        conn.outQueue.poll();
      } while((buf = conn.outQueue.peek()) != null);
      ec = null;
    }
    // Only a connection in the SERVER role is closed here, and only once its queue is drained.
    if (conn.outQueue.isEmpty() && conn.shouldCloseAfterFlush()
        && conn.getProtocol() != null
                && conn.getProtocol().getRole() != null
                && conn.getProtocol().getRole() == WebSocketConnection.ConnectionRole.SERVER) {
      synchronized (conn) {
        conn.closeConnection();
      }
    }
    // ec is null when queued buffers were written or the channel is a plain one, so the result is
    // then true.
    return ec == null || !ec.isNeedWrite();
  }

  /**
   * Read data from a byte channel and handles reaching the end of stream.
   *
   * @param buf the buffer to write to
   * @param conn the protocol connection to send End of Stream events to
   * @param c the byte channel to read from.
   * @return {@code true} if any data was read.
   * @throws IOException when fails to read from the channel.
   */
  public static boolean readChannel(ByteBuffer buf, ProtocolConnection conn, ByteChannel c) throws IOException {
    ((Buffer) buf).clear();
    int r = c.read(buf);
    ((Buffer) buf).flip();
    // The buffer is flipped before this check, so at end of stream it is left empty.
    if (r == -1) {
      conn.onEndOfStream();
      return false;
    }
    // A read of 0 bytes returns false without signalling end of stream.
    return r != 0;
  }

  /**
   * Read data from a device.
   *
   * @param buf the buffer to write to
   * @param conn the protocol connection to send End of Stream events to
   * @param device the byte channel to read from.
   * @return {@code true} if the device has more data to read.
   * @throws IOException when reading from the channel fails.
   */
  public static boolean readDevice(ByteBuffer buf, ProtocolConnection conn, ExtendedChannel device) throws IOException {
    ((Buffer) buf).clear();
    int r = device.readMore(buf);
    ((Buffer) buf).flip();
    if (r == -1) {
      conn.onEndOfStream();
      return false;
    }
    // The result reports whether the device has more to read, not whether bytes were read this
    // time.
    return device.isNeedRead();
  }
}
