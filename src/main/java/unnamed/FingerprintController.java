package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import garnotix.applock.fingerprint.FingerPrintActivity;
import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.service.applock.AppLockLayout;

// Shows the fingerprint hint on the overlay lock and hands the applock.finger.* broadcasts of
// FingerPrintActivity (which listens to the sensor) to the result handler.
public class FingerprintController {
    public final AppLockCallback callback;
    public final FrameLayout fingerParent;
    public final FingerprintResultHandler resultHandler;
    public AppLockLayout lockLayout;
    public boolean listening = false;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resultHandler.handle(intent);
        }
    };

    public FingerprintController(AppLockCallback callback, FrameLayout fingerParent, FingerprintResultHandler resultHandler) {
        this.callback = callback;
        this.fingerParent = fingerParent;
        this.resultHandler = resultHandler;
    }

    public void prepare() {
        fingerParent.removeAllViews();
        LayoutInflater.from(callback.getContext()).inflate(R.layout.fingerprint_dialog_content, fingerParent, true);
    }

    public void stop() {
        if (listening) {
            listening = false;
            callback.getContext().unregisterReceiver(receiver);
        }
        if (FingerPrintActivity.instance != null) {
            FingerPrintActivity.instance.finish();
        }
    }
}
