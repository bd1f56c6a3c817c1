package unnamed;

import android.content.Intent;
import android.widget.TextView;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.service.applock.AppLockLayout;

public class FingerprintResultHandler {
    public final AppLockLayout layout;

    public FingerprintResultHandler(AppLockLayout layout) {
        this.layout = layout;
    }

    public void handle(Intent intent) {
        TextView status = layout.fingerParent.findViewById(R.id.fingerprint_status);
        String action = intent.getAction();
        if ("applock.finger.ACTION_AUTHENTICATED".equals(action)) {
            layout.callback.onUnlocked(layout.lockExtras);
        } else if ("applock.finger.ACTION_AUTHENTICATED_PRE".equals(action)) {
            status.setText(R.string.fingerprint_recognized);
        } else if ("applock.finger.ACTION_ERROR".equals(action)) {
            status.setText(intent.getCharSequenceExtra("error_msg"));
        } else {
            // ACTION_SHOW, ACTION_RESET, ACTION_DESTROY
            status.setText(R.string.fingerprint_hint);
        }
    }
}
