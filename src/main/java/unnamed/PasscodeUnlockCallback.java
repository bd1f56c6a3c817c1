package unnamed;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.passcodelock.PasscodeLockController;

public class PasscodeUnlockCallback implements PasscodeLockController.StageListener {
    public final LockActivity activity;

    public PasscodeUnlockCallback(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyFailed() {
        activity.onFailedAttempt(1);
    }

    @Override
    public void onStageComplete(PasscodeLockController.STAGE stage) {
        if (stage == PasscodeLockController.STAGE.MODE_VERIFY) {
            activity.unlocked = true;
            activity.onUnlockSuccess();
        }
    }
}
