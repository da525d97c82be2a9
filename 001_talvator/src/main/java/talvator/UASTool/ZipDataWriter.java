/*
 * Compresses the data passing through the filter into a ZIP archive held in memory. Each
 * transformBlock writes the incoming buffers into the current entry. It then emits whatever
 * compressed bytes have built up and clears the memory buffer. Entries are opened with
 * openZipEntry and closed with closeZipEntry around the data. end closes the archive before
 * finishing the filter.
 */
package talvator.UASTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipDataWriter extends IdentityTransformFilter
{

    ByteArrayOutputStream buffer2 = new ByteArrayOutputStream();
    ZipOutputStream zipStream = new ZipOutputStream(buffer2);


    public ZipDataWriter(Connection3 connection)
    {
        super(connection);
    }


    @Override
    public ByteBufferQueue transformBlock(ByteBufferQueue buffer)
    {
        try
        {

            if (buffer != null)
            {
                while (buffer.remaining() > 0)
                {
                    ByteBuffer b = buffer.remove();
                    ByteBufferQueue.writeOutputStream(zipStream, b);
                    ByteBufferQueue.reclaim(b);
                }
            }

            // Emits only what the deflater has flushed so far, which may be nothing; the reset
            // stops later blocks from repeating these bytes.
            ByteBufferQueue newBuffer = new ByteBufferQueue(buffer2.toByteArray());
            buffer2.reset();
            return newBuffer;
        }
        catch (IOException e)
        {
            reportError(e);
            return null;
        }
        finally
        {
            // The input queue is recycled on both success and error.
            if (buffer != null)
                buffer.recycle();
        }
    }


    public void closeZipEntry() throws IOException
    {
        zipStream.closeEntry();
    }


    public void openZipEntry(ZipEntry entry) throws IOException
    {
        zipStream.putNextEntry(entry);
    }


    protected void reportError(Exception ex)
    {
        ExceptionHandler handler = getErrorHandler();
        if (handler != null)
            handler.onError(ex);
    }


    @Override
    public void end()
    {
        try
        {
            zipStream.close();
        }
        catch (IOException e)
        {
            reportError(e);
            return;
        }

        // super.end runs only if close succeeded; the buffer cap is lifted before an empty queue
        // is written.
        setMaxBuffer(Integer.MAX_VALUE);
        write(new ByteBufferQueue());

        super.end();
    }


}
