/*
 * Provides a FrameProvider that pulls bitmaps from the video of the UAS item currently selected on
 * the active operator screen. start tears down any previous consumer, builds a VideoConsumer2 from
 * the item's video hub source and video parameters, starts it and registers it with the hub.
 * getBitmap reads frames from that consumer, and shutdown unregisters and stops it. start returns
 * false, leaving no consumer, when no item or reflector is available or when creation or startup
 * fails.
 */
package talvator.UASTool;

import android.graphics.Bitmap;

import atak.core.agt;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.coremap.log.Log;

public class VideoUtil {
    private static final String TAG = "VideoUtil";
    public interface FrameProvider {
        boolean start();

        Bitmap getBitmap();

        void shutdown();
    }

    public static FrameProvider createVideoConsumer() {
        return new FrameProvider() {
            private talvator.UASTool.VideoConsumer2 consumer = null;
            private UASItem uasItem;

            @Override
            public boolean start() {
                // Calling shutdown first lets start be repeated without leaving an earlier
                // consumer registered with the hub.
                shutdown();

                UASToolScreen mapScreen = (UASToolScreen)UASToolDropDownReceiver.getInstance().getActiveScreen().getOperatorControlFragment();
                uasItem = mapScreen.getSelectedUASItem();
                if (uasItem == null) {
                    Log.e(TAG, "VideoConsumer init failed (UASItem is null)");
                    return false;
                }
                final Reflector uas = uasItem.getReflector();
                if (uas == null) {
                    Log.e(TAG, "VideoConsumer init failed (Reflector is null)");
                    return false;
                }

                try {
                    consumer = new talvator.UASTool.VideoConsumer2(uasItem.getReflector().getVideoHub().getSource(), uas.getVideoParams());
                } catch (agt e) {
                    Log.e(TAG, "VideoConsumer init failed", e);
                    return false;
                }

                // start it up
                try {
                    consumer.start();
                } catch (talvator.UASTool.VideoConsumer2.VideoConsumerException e) {
                    // Clearing the consumer makes getBitmap return null after a failed start.
                    consumer = null;
                    Log.e(TAG, "VideoConsumer start failed", e);
                    return false;
                }

                // The consumer is added to the hub only after it has started successfully.
                uasItem.getReflector().getVideoHub().addConsumer(consumer);

                return true;
            }

            @Override
            public Bitmap getBitmap() {
                if (consumer == null)
                    return null;
                try {
                    return consumer.getBitmap();
                } catch (Exception e) {
                    return null;
                }
            }

            public void shutdown() {
                if (consumer != null) {
                    if (uasItem != null) {
                        // Removal from the hub is skipped when the reflector or hub is null, but
                        // the consumer is still stopped and cleared.
                        if (uasItem.getReflector() != null && uasItem.getReflector().getVideoHub() != null) {
                            uasItem.getReflector().getVideoHub().removeConsumer(consumer);
                        }
                    }
                    consumer.stop();
                    consumer = null;
                }
            }
        };
    }
}
