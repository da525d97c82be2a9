// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.ldm.LDMManager: local data mode (network services off,
// except the exempt modules). Turning it on needs a licence issued by the SDK maker; the stand-in cannot verify one and
// refuses every licence, so local data mode stays off.
package dji.v5.manager.ldm;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.common.error.SdkError;
import dji.v5.common.ldm.LDMExemptModule;

public class LDMManager {
    private static final LDMManager INSTANCE = new LDMManager();
    private boolean enabled;
    private final Set<LDMExemptModule> exempt = new HashSet<>();

    public static LDMManager getInstance() {
        return INSTANCE;
    }

    public String getLocalLDMLicensePath(Context context) {
        return new File(context.getFilesDir(), "ldm_license.txt").getAbsolutePath();
    }

    public IDJIError loadLocalLDMLicenseContent(String license) {
        return new SdkError("LICENSE_REFUSED", "The LDM licence cannot be verified by the stand-in");
    }

    public boolean isLDMLicenseLoaded() {
        return false;
    }

    public boolean isLDMEnabled() {
        return enabled;
    }

    public boolean isNetworkServiceEnabledForModule(LDMExemptModule module) {
        return !enabled || exempt.contains(module);
    }

    public void enableLDM(Context context, CommonCallbacks.CompletionCallback callback, LDMExemptModule... modules) {
        if (!isLDMLicenseLoaded()) {
            callback.onFailure(new SdkError("LICENSE_NOT_LOADED", "Local data mode needs a loaded licence"));
            return;
        }
        enabled = true;
        exempt.clear();
        exempt.addAll(Arrays.asList(modules));
        callback.onSuccess();
    }

    public void disableLDM(CommonCallbacks.CompletionCallback callback) {
        enabled = false;
        exempt.clear();
        callback.onSuccess();
    }
}
