/*
 * Reflector subclass for observer mode: it reports itself as observer, not operator and not a
 * local source, and reads from an ExpiringBufferPool through RingBufferReader. On playback it
 * connects to the item's remote callsign with the configured source adapter, and without a
 * callsign it requests video info and shows a toast instead.
 */
package talvator.UASTool;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASItem;

/**
 * Reflector used by an observer to receive the operator's broadcast.
 */
public class ObserverReflector extends Reflector {

    protected ObserverReflector(Context context, UASItem item) {
        super(context, item);
        // TAG is static on Reflector, so this assignment applies to every reflector.
        Reflector.TAG = "ObserverReflector";
        // createReader wraps this pool.
        bufferPool = new ExpiringBufferPool();
        super.setObserverMode(true);
    }
    
    @Override
    public boolean isObserver() {
        return true;
    }
    
    @Override
    public boolean isOperator() {
        return false;
    }
    
    @Override
    protected boolean isLocalSource() {
        return false;
    }
    
    public boolean isOperatorBroadcasting() {
        UASItem item = uasItem;
        // Reports not broadcasting only when the item has neither video nor video info, and then
        // also asks the item for video info; a null item counts as broadcasting.
        if (item != null && !item.hasVideo() && item.videoInfo == null) {
            item.requestVideoInfo();
            return false;
        }
        return true;
    }

    @Override
    public com.ralvaza.mobilevid.g createReader() {
        return new RingBufferReader(bufferPool);
    }

    @Override
    public void startPlayback() {
        // Adapter is null when the preference is unset.
        String adapter = UASToolDropDownReceiver.getPrefs().getString("uastool.generic.pref_src_adapter", (String) null);

        String remoteCallSign = this.uasItem.getRemoteCallsign();
        if (TextUtils.isEmpty(remoteCallSign)) {
            // Return value ignored; called for its request of video info.
            isOperatorBroadcasting();
            UASToolDropDownReceiver.showToast("Operator is not broadcasting");
            return;
        } 

        super.connect(remoteCallSign, adapter);
    }

    
}
