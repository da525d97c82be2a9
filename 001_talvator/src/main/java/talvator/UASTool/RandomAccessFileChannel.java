/*
 * Read-only BoxSource over a file opened through RandomAccessFile. Every read, map and transferTo
 * moves the one shared file pointer, which position() reports and position(long) sets, so a caller
 * must seek before reading from a new offset. map reads the requested bytes into a heap buffer
 * rather than memory-mapping them, and transferTo writes such a buffer to the target.
 */
package talvator.UASTool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class RandomAccessFileChannel implements BoxSource {

  private static final int BUFFER_SIZE = 8192;
  private RandomAccessFile file;
  private String fileName;


  @Override
  public long position() throws IOException {
    return file.getFilePointer();
  }

  @Override
  public void position(long newPosition) throws IOException {
    file.seek(newPosition);
  }

  public RandomAccessFileChannel(File file) throws IOException {
    this.file = new RandomAccessFile(file, "r");
    fileName = file.getName();
  }

  public int readChunk(ByteBuffer dst) throws IOException {
    // One read call, which may fill less than dst.remaining() even before end of file.
    byte[] data = new byte[dst.remaining()];
    int bytesRead = file.read(data);
    if (bytesRead < 0) {
      return -1;
    }
    dst.put(data, 0, bytesRead);
    return bytesRead;
  }

  @Override
  public void close() throws IOException {
    file.close();
  }

  @Override
  public long transferTo(long position, long count, WritableByteChannel target)
      throws IOException {
    // Returns what a single target.write accepts, which can be fewer than count bytes; the file
    // pointer is left at position + count either way.
    return target.write(map(position, count));
  }

  @Override
  public int read(ByteBuffer dst) throws IOException {
    int bytesToRead = dst.remaining();
    byte[] buffer = new byte[BUFFER_SIZE];
    int totalBytesRead = 0;
    int bytesRead = 0;

    // Loops until dst is full or the file ends, at most 8192 bytes per read, so a 20000-byte
    // request reads 8192, 8192, then 3616.
    while (totalBytesRead < bytesToRead) {
      int remainingBytes = bytesToRead - totalBytesRead;
      int bytesToReadThisTime = Math.min(remainingBytes, BUFFER_SIZE);
      bytesRead = file.read(buffer, 0, bytesToReadThisTime);
      if (bytesRead < 0) {
        break;
      }
      totalBytesRead += bytesRead;
      dst.put(buffer, 0, bytesRead);
    }

    // -1 only when end of file comes before any byte; a short read returns its count, and a dst
    // with nothing remaining returns 0.
    if (bytesRead < 0 && totalBytesRead == 0) {
      return -1;
    }

    return totalBytesRead;
  }


  @Override
  public long size() throws IOException {
    return file.length();
  }

  @Override
  public ByteBuffer map(long position, long length) throws IOException {
    file.seek(position);
    byte[] data = new byte[BoxHeaderSize.toInt(length)];
    // readFully throws EOFException if the file ends before the buffer is full.
    file.readFully(data);
    return ByteBuffer.wrap(data);
  }

  @Override
  public String toString() {
    return fileName;
  }
}
