package garnotix.applock.fingerprint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.applock.fingerprint.passcodelock.PasscodeLockController;
import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.patternlock.PatternLockController;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import java.util.List;

import unnamed.AppAccessStore;
import unnamed.PatternEncoder;

/**
 * Creates a new lock: extra "reset_mode" 0 a pattern, 1 a PIN, each drawn / typed twice.
 */
public class ResetActivity extends AppCompatActivity {
    public PatternLockController patternController;
    public PasscodeLockController passcodeController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppAccessStore.instance.init(getApplicationContext());
        setContentView(R.layout.activity_reset);
        TextView messageView = findViewById(R.id.tv_unlock_message);
        LockPatternView patternView = findViewById(R.id.patternview_unlock);

        if (getIntent().getIntExtra("reset_mode", 0) == 0) {
            patternController = new PatternLockController(patternView, messageView);
            patternController.listener = new PatternLockController.StageListener() {
                @Override public void onStageChanged(PatternLockController.STAGE newStage) { }

                @Override
                public void onStageCompleted(PatternLockController.STAGE completeStage, List<LockPatternView.Cell> pattern) {
                    if (completeStage == PatternLockController.STAGE.ConfirmCorrect) {
                        MultiProcessPreferences.Editor editor = AppAccessStore.instance.preferences.edit();
                        editor.values.put("pattern_applock", PatternEncoder.encode(pattern));
                        editor.commit();
                        finishWithLockMode(0);
                    }
                }

                @Override public void onStageEntered(PatternLockController.STAGE enteredStage) { }
            };
            patternController.setStage(PatternLockController.STAGE.Draw);
        } else {
            patternView.setVisibility(View.GONE);
            findViewById(R.id.passcode_lock).setVisibility(View.VISIBLE);
            passcodeController = new PasscodeLockController(findViewById(R.id.content_lock), AppAccessStore.instance, messageView);
            passcodeController.listener = new PasscodeLockController.StageListener() {
                @Override public void onVerifyFailed() { }

                @Override
                public void onStageComplete(PasscodeLockController.STAGE stage) {
                    // the controller has stored the hashed PIN and its length
                    if (stage == PasscodeLockController.STAGE.MODE_CONFIRM) {
                        finishWithLockMode(1);
                    }
                }
            };
            passcodeController.restartCreate();
        }
    }

    public void finishWithLockMode(int lockMode) {
        AppAccessStore.instance.setLockMode(lockMode);
        setResult(RESULT_OK);
        finish();
    }
}
