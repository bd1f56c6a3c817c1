package unnamed;

import java.util.List;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.patternlock.PatternLockController;

public class PatternUnlockCallback implements PatternLockController.PatternListener {
    public final LockActivity activity;

    public PatternUnlockCallback(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternFailed(PatternLockController.STAGE stage) {
        activity.onFailedAttempt(0);
    }

    @Override
    public void onPatternMatched(PatternLockController.STAGE stage, List<LockPatternView.Cell> pattern) {
        activity.unlocked = true;
        activity.onUnlockSuccess();
    }

    @Override
    public void onStageChanged(PatternLockController.STAGE stage) {
        // the unlock screen has the single stage Unlock: nothing to follow
    }
}
