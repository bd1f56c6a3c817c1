package unnamed;

import android.animation.Animator;

import garnotix.applock.fingerprint.passcodelock.PasscodeLockController;

// After the dots have shaken for a wrong confirmation, the keypad takes the confirmation again.
public class WrongConfirmAnimatorListener implements Animator.AnimatorListener {
    public final PasscodeLockController controller;

    public WrongConfirmAnimatorListener(PasscodeLockController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        controller.inputValid = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.keypad.resetInput();
        controller.dotsView.setText("");
        controller.inputValid = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        controller.inputValid = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        controller.inputValid = false;
    }
}
