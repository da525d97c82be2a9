/*
 * Decodes the first audio track of a file on a background thread and reports the results through a
 * Callback: onStart, then one onData per decoded buffer, then onEnd. prepare opens the file with a
 * MediaExtractor and configures and starts a MediaCodec decoder. start then runs DecodeRunnable,
 * which calls pumpBuffers repeatedly under the object's lock. release takes the same lock, so it
 * never tears the codec down in the middle of a pass.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.galdetix.android.atakgov5.util.LogHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Android audio decoder: decodes the first audio track of a file and hands the
 * decoded data to a {@link Callback}.
 */
public class AudioDecoder {
    private static final String TAG = "GOv5/AudioDecoder";

    private MediaCodec codec;
    private MediaExtractor extractor;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Read once. API 21 and later fetch buffers by index, and older levels use the arrays taken in
     * prepare.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Volatile because release and the decode thread both write it from different threads, while
     * the loop reads it without the lock.
     */
    private volatile boolean endOfStream = false;
    private boolean inputEnded = false;
    private long inputBytes;

    private Callback callback;

    /**
     * Loops until endOfStream is set by end of stream, by release(), or here. Any exception from a
     * pass is reported to the user and ends the loop, so decoding is not retried.
     */
    private class DecodeRunnable implements Runnable{
        @Override
        public void run() {
            while(!endOfStream){
                try{
                    synchronized (AudioDecoder.this) {
                        // Checked again inside the lock because release may have run between the
                        // loop test and taking the lock, leaving codec null.
                        if (!endOfStream) {
                            pumpBuffers();
                        }
                    }
                }catch(Exception e){
                    LogHelper.notifyUserThrowable(TAG, "Audio decode error: " + e.getLocalizedMessage(), e);
                    endOfStream = true;
                }
            }
        }
    }

    /**
     * Returns null on success, otherwise a failure message. It must succeed before start, because
     * pumpBuffers uses the codec, extractor and buffer arrays set here.
     */
    public String prepare(String srcPath, Callback callback) {
        if (srcPath == null) {
            return "AudioDecoder srcPath is null";
        }

        // release clears the callback and sets endOfStream, so it runs before both are reset. The
        // reverse order would drop the new callback.
        release();
        endOfStream = false;
        inputEnded = false;
        this.callback = callback;

        try {
            extractor = new MediaExtractor();
            File f = new File(srcPath);
            FileInputStream fis = new FileInputStream(f);
            try {
                FileDescriptor fd = fis.getFD();
                extractor.setDataSource(fd);
            } finally {
                fis.close();
            }

            // Only the first track whose MIME type starts with audio is selected. If no track
            // matches, codec stays null and the check below reports it.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Init Media Decoder Exception: " + e.getLocalizedMessage(), e);
            return "Init Media Decoder Exception: " + e.getLocalizedMessage();
        }

        if (codec == null) {
            Log.d(TAG, "Media Decoder NULL");
            return "AudioDecoder the media decoder is null";
        }

        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();

        return null;
    }

    // Feeds samples from the extractor into the codec, then drains all decoded output.
    private void pumpBuffers() {
        int inIndex;
        ByteBuffer buffer;
        // Queues at most inputBuffers.length - 1 samples per pass. With four input buffers, three
        // samples go in before output is drained.
        for (int i = 0; !inputEnded && i < inputBuffers.length -1; i++) {
            // blocks until an input buffer is available
            inIndex = codec.dequeueInputBuffer(-1);
            // A negative index is treated as the end of decoding: the pass stops and onEnd fires
            // without draining output.
            if (inIndex >= 0) {
                if (sdkVersion >= 21 && codec != null) {
                    buffer = codec.getInputBuffer(inIndex);
                }else { // SDK < 21
                    buffer = inputBuffers[inIndex];
                }

                ((Buffer) buffer).clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples. The end of stream is
                // queued to the codec and the output is drained below until it comes out.
                if (sampleSize < 0) {
                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEnded = true;
                    break;
                } else {
                    long presentationTimeUs = 0;
                    codec.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                    extractor.advance();
                    inputBytes += sampleSize;
                }
            } else {
                endOfStream = true;
                notifyEnd();
                return;
            }
        }

        // Waits up to 10000 microseconds for each output buffer. Any negative result, such as a
        // timeout or a format change, ends this drain, and the run loop starts another pass.
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
        while (outIndex >= 0) {
            if (sdkVersion >= 21) {
                buffer = codec.getOutputBuffer(outIndex);
            } else {
                buffer = outputBuffers[outIndex];
            }
            // Copied out before releaseOutputBuffer returns the buffer to the codec, so each
            // onData call gets its own array.
            byte[] pcm = new byte[bufferInfo.size];
            buffer.get(pcm);
            ((Buffer) buffer).clear();
            notifyData(pcm);
            codec.releaseOutputBuffer(outIndex, false);
            // The buffer carrying the end flag is still delivered through onData before onEnd.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                endOfStream = true;
                notifyEnd();
                return;
            }
            outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
        }
    }

    private void notifyEnd() {
        if(callback!=null){
            callback.onEnd();
        }
    }

    private void notifyData(byte[] pcmData) {
        if(callback!=null){
            callback.onData(pcmData);
        }
    }

    private void notifyStart() {
        if(callback!=null){
            callback.onStart();
        }
    }

    /**
     * Shares the decode pass's lock, so a running pumpBuffers finishes before the codec stops.
     * Clearing the callback stops further notifications.
     */
    public synchronized void release() {
        endOfStream = true;
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if(this.callback!=null){
            this.callback = null;
        }
    }

    /**
     * Calls onStart on the caller's thread, then decodes on a new thread. Each call starts another
     * thread.
     */
    public void start() {
        notifyStart();
        new Thread(new DecodeRunnable()).start();
    }


    public interface Callback {
        void onStart();
        void onData(byte[] bytes);
        void onEnd();
    }
}
