package garnotix.applock.fingerprint.patternlock;

import android.widget.TextView;

import garnotix.applock.fingerprint.R;

import java.util.List;

import unnamed.AppAccessStore;
import unnamed.PatternEncoder;

// Setup: Draw -> Confirm -> ConfirmCorrect; Unlock checks against the stored pattern.
public class PatternLockController implements LockPatternView.OnPatternListener {

    public enum STAGE {
        Draw(R.string.pattern_stage_draw),
        Confirm(R.string.pattern_stage_confirm),
        ConfirmCorrect(R.string.pattern_stage_confirm_correct),
        Unlock(R.string.pattern_stage_unlock);

        public int textId;

        STAGE(int textId) {
            this.textId = textId;
        }
    }

    public interface PatternListener {
        void onPatternFailed(STAGE stage);

        void onPatternMatched(STAGE stage, List<LockPatternView.Cell> pattern);

        void onStageChanged(STAGE stage);
    }

    public interface StageListener {
        void onStageChanged(STAGE stage);

        void onStageCompleted(STAGE stage, List<LockPatternView.Cell> pattern);

        void onStageEntered(STAGE stage);
    }

    public final LockPatternView patternView;
    public final TextView messageView;
    public final AppAccessStore store;
    public STAGE stage = STAGE.Draw;
    public String firstPattern;
    public PatternListener patternListener;
    public StageListener listener;
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    public PatternLockController(LockPatternView patternView, TextView messageView) {
        this(patternView, messageView, null);
    }

    public PatternLockController(LockPatternView patternView, TextView messageView, AppAccessStore store) {
        this.patternView = patternView;
        this.messageView = messageView;
        this.store = store;
        patternView.onPatternListener = this;
    }

    public void setStage(STAGE stage) {
        this.stage = stage;
        reset();
        patternView.inputEnabled = stage != STAGE.ConfirmCorrect;
        messageView.setText(stage.textId);
        if (listener != null) {
            listener.onStageEntered(stage);
            listener.onStageChanged(stage);
        }
        if (patternListener != null) {
            patternListener.onStageChanged(stage);
        }
    }

    public void reset() {
        patternView.removeCallbacks(clearRunnable);
        patternView.clearPattern();
        if (store != null) {
            patternView.inStealthMode = stage == STAGE.Unlock && store.preferences.getBoolean("hidden_pattern", false);
            patternView.tactileFeedbackEnabled = store.isVibrate();
        }
    }

    public void showWrong(int messageId) {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        messageView.setText(messageId);
        patternView.postDelayed(clearRunnable, 1000);
    }

    @Override
    public void onPatternStart() {
        patternView.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternCleared() {
        patternView.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        String encoded = PatternEncoder.encode(pattern);
        if (stage == STAGE.Draw) {
            if (pattern.size() < 4) {
                showWrong(R.string.pattern_too_short);
                return;
            }
            firstPattern = encoded;
            if (listener != null) {
                listener.onStageCompleted(STAGE.Draw, pattern);
            }
            setStage(STAGE.Confirm);
        } else if (stage == STAGE.Confirm) {
            if (!encoded.equals(firstPattern)) {
                showWrong(R.string.pattern_confirm_wrong);
                return;
            }
            setStage(STAGE.ConfirmCorrect);
            if (listener != null) {
                listener.onStageCompleted(STAGE.ConfirmCorrect, pattern);
            }
        } else if (stage == STAGE.Unlock) {
            if (encoded.equals(store.getPattern())) {
                if (patternListener != null) {
                    patternListener.onPatternMatched(STAGE.Unlock, pattern);
                }
            } else {
                showWrong(R.string.pattern_wrong);
                if (patternListener != null) {
                    patternListener.onPatternFailed(STAGE.Unlock);
                }
            }
        }
    }
}
