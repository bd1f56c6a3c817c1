package unnamed;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;

import garnotix.applock.fingerprint.LockActivity;

public class FingerprintUnlockCallback implements FingerprintCallback {
    public final LockActivity activity;

    public FingerprintUnlockCallback(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int moduleTag) {
        activity.unlocked = true;
        activity.onUnlockSuccess();
    }

    @Override
    public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
        if (activity.fingerprintStatus != null && errorMessage != null) {
            activity.fingerprintStatus.setTextColor(activity.errorColor);
            activity.fingerprintStatus.setText(errorMessage);
        }
    }
}
