package com.galdetix.android.uastool.video;

import com.ralvaza.mobilevid.c;
import com.ralvaza.pgscmedia.consumers.VideoConsumer;
import com.ralvaza.pgscmedia.frameaccess.VideoFrameData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A reflector's decoded frames, shared out: the frame consumers registered here (zoom box,
 * snapshots, object detection, map overlay) get every frame the decoder hands the reflector.
 */
public class VideoHub implements VideoConsumer {

    private final c source;
    private final CopyOnWriteArrayList<VideoConsumer> consumers = new CopyOnWriteArrayList<>();

    public VideoHub(c source) {
        this.source = source;
    }

    /** The video context the frames come from. */
    public c getSource() {
        return source;
    }

    public void addConsumer(VideoConsumer consumer) {
        if (consumer != null)
            consumers.addIfAbsent(consumer);
    }

    public void removeConsumer(VideoConsumer consumer) {
        consumers.remove(consumer);
    }

    public void register(VideoConsumer consumer) {
        addConsumer(consumer);
    }

    public void unregister(VideoConsumer consumer) {
        removeConsumer(consumer);
    }

    public void removeSubordinate(VideoConsumer consumer) {
        removeConsumer(consumer);
    }

    public int getConsumerCount() {
        return consumers.size();
    }

    @Override
    public void mediaVideoFrame(VideoFrameData frame) {
        for (VideoConsumer consumer : consumers)
            consumer.mediaVideoFrame(frame);
    }
}
