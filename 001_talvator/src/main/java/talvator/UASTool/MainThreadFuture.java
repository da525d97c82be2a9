/*
 * A CallbackFuture whose callback runs on the looper of the thread that created it, or on the main
 * looper if that thread has none.
 */
package talvator.UASTool;

import android.os.Handler;
import android.os.Looper;

public class MainThreadFuture<T> extends CallbackFuture<T> {
    Handler handler;
    public MainThreadFuture() {
        Looper looper = Looper.myLooper();
        if (looper == null)
            looper = Looper.getMainLooper();
        handler = new Handler(looper);
    }

    @Override
    public void setCallback(final ResultCallback<T> callback) {
        // When completion happens on another thread, the posted runnable calls this same
        // onCompleted on the handler's looper, where the check now matches and the callback runs
        // directly.
        super.setCallback(new ResultCallback<T>() {
            @Override
            public void onCompleted(final Exception e, final T result) {
                // deliver on the handler's looper: directly if already there, otherwise posted
                if (Looper.myLooper() == handler.getLooper())
                    callback.onCompleted(e, result);
                else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCompleted(e, result);
                        }
                    });
                }
            }
        });
    }
}
