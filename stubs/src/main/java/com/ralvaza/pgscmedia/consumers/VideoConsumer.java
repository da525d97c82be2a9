/*
 * Stand-in for the video library's com.ralvaza.pgscmedia.consumers.VideoConsumer: receives the
 * decoded frames of a stream.
 */
package com.ralvaza.pgscmedia.consumers;

import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

public interface VideoConsumer {
    void mediaVideoFrame(VideoFrameData frame);
}
