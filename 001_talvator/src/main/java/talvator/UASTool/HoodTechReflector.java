/*
 * Drives video preview for a HoodTech camera component. A stream can only open once the
 * component's alticam field is set. startPreview opens the stream at once if that field is set;
 * otherwise it polls for up to about ten seconds first. Opening a stream records the active imager
 * on the component and passes the imager's feed address and the source-adapter preference to
 * openStream. setupAdapter replaces any existing video adapter with a new PathAdapter and buffer
 * pool before attaching it to the UAS item.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdetix.android.uastool.Reflector;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;

public class HoodTechReflector extends Reflector {
    protected HoodTechReflector(Context context, UASItem item) {
        super(context, item);  
        TAG = "HoodTech Reflector";
    }

    private boolean isSourceReady() {
        // The source counts as ready only once the camera component's alticam field is non-null.
        return this.getConfig().alticam != null;
    }
    
    public boolean changeCamera(int newcam) {
        String addr = this.getConfig().getFeedAddress(newcam);
        String adapter = this.getSourceAdapter();
        
        // An empty feed address aborts the switch before the active imager is changed.
        if (addr.isEmpty()) {
            Log.e(TAG, "Cannot changeCamera without network and uri strings");
            Log.e(TAG, "URI:" + addr);
            return false;
        }
        this.getConfig().setActiveImager(newcam);
        this.openStream(addr, adapter);

        Log.d(TAG, "SP Change camera to " + newcam);
        return true;
    }

    public HoodTechCameraComponent getConfig() {
        // Throws ClassCastException if the item's camera component is not a
        // HoodTechCameraComponent.
        return (HoodTechCameraComponent)this.uasItem.getCameraComponent();
    }

    public String getSourceAdapter() {
        SharedPreferences sp = UASToolDropDownReceiver.getSharedPrefs();
        // Returns null when the preference is unset, and that null is passed on to openStream.
        return sp.getString("uastool.hoodtech.source_adapter", null);
    }

    // Not implemented for HoodTech
    public void onReset() {
    }
    
    public double getAspectRatio() {
        return 1.0;
    }
    
    public void waitAndStartPreview() {
        Log.d(TAG, "Alticam preview");
        // Runs up to 10 tries, each sleeping 1 s before checking readiness. After an interrupt the
        // flag is restored, so later sleeps throw at once and the remaining tries run without
        // waiting.
        for(int i = 0; i < 10; i++) {
            try {
                Log.d(TAG, "Alticam interface not ready, lets try starting the preview after waiting 1 second");
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                System.out.println("Thread was interrupted");
            }
            
            if (this.isSourceReady()) {
                this.changeCamera(this.getConfig().getActiveImager());
                return;
            }
            
        }
        
        // Reached only after all 10 checks failed.
        UASToolDropDownReceiver.showToast("Alticam interface never became ready, cant start preview!");        
        Log.d(TAG, "Alticam interface never became ready, cant start preview!");
    }

    @Override
    public void setupAdapter(boolean creating)  {
        // The old adapter is released before the reference is replaced, and the buffer pool is
        // rebuilt along with it.
        if(this.videoAdapter != null){
            this.videoAdapter.release();
            this.videoAdapter = null;
        }

        bufferPool = null;
        
        // replace the released adapter with a new one and attach it to the UAS item
        if(this.videoAdapter == null) {
            this.videoAdapter = new PathAdapter();
            bufferPool = new ExpiringBufferPool();
        }

        this.videoAdapter.attach(uasItem);
    }    

    @Override
    public void startPreview() {
        // When the source is not ready, this call blocks the caller for up to about 10 s, because
        // the wait sleeps on the calling thread.
        if(this.isSourceReady()) {
            Log.d(TAG, "Alticam preview");
            this.changeCamera(this.getConfig().getActiveImager());    
        } else {
            this.waitAndStartPreview();
        }
    }
    
}
