/*
 * Runs a numeric passcode screen through creating, confirming and verifying a passcode. The Done
 * button drives create and confirm: the first entry is held in memory, and a matching second entry
 * is hashed and stored with its length in preferences. A mismatch instead shakes the dot row.
 * Verification needs no button: each keypad change is checked against the saved hash once the
 * typed length equals the stored length. After construction, initStage (directly or through
 * resetToVerify or restartCreate) must run to wire the clear button and keypad, and results reach
 * the StageListener.
 */
package garnotix.applock.fingerprint.passcodelock;

import android.animation.ObjectAnimator;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import unnamed.AppAccessStore;
import unnamed.PasscodeHasher;
import unnamed.WrongConfirmAnimatorListener;

public class PasscodeLockController {

    /**
     * Each stage carries the string resource shown as the title while it is active.
     */
    public enum STAGE {
        MODE_CREATE(R.string.password_title_create),
        MODE_CONFIRM(R.string.password_title_confirm),
        MODE_VERIFY(R.string.password_title_verify),
        WAIT(R.string.password_title_wait);

        public int textId;

        STAGE(int textId) {
            this.textId = textId;
        }
    }

    /**
     * Read by the keypad through isInputValid; cleared after a mismatched confirmation and set
     * again once a first passcode is accepted.
     */
    public boolean inputValid = true;

    public View rootView;

    public KeypadLayout keypad;
    public TextView titleView;
    public ImageButton doneButton;
    public TextView dotsView;

    public STAGE stage = STAGE.MODE_VERIFY;
    /**
     * Plain first entry from the create stage, kept only so the confirm stage can compare against
     * it.
     */
    public String firstPasscode = "";

    public final AppAccessStore settings;

    public PasscodeLockController.StageListener listener;

    public PasscodeLockController(View contentView, AppAccessStore appLockSettings, TextView titleView) {
        settings = appLockSettings;
        rootView = contentView;
        keypad = rootView.findViewById(R.id.passcode_layout);
        this.titleView = titleView;
        doneButton = rootView.findViewById(R.id.passcode_btn_done);
        dotsView = rootView.findViewById(R.id.passcode_dots);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = keypad.getInputPassword();
                // Entries shorter than four digits are ignored, so the stage stays as it is and
                // nothing is stored.
                if (input.length() >= 4) {
                    if (stage == STAGE.MODE_CREATE) {
                        firstPasscode = input;
                        // setStage also clears the keypad and dots and shows the Done button for
                        // the confirm stage.
                        setStage(STAGE.MODE_CONFIRM);
                        PasscodeLockController.this.titleView.setText(stage.textId);
                        keypad.resetInput();
                        inputValid = true;
                        if (listener != null) {
                            listener.onStageComplete(STAGE.MODE_CREATE);
                        }
                    } else if (stage == STAGE.MODE_CONFIRM) {
                        if (firstPasscode.equals(input)) {
                            // Store the hashed passcode together with its length
                            String hashed = PasscodeHasher.hash(input);
                            int length = input.length();
                            MultiProcessPreferences.Preferences preferences = settings.preferences;
                            if (preferences != null) {
                                MultiProcessPreferences.Editor editor = preferences.edit();
                                editor.values.put("passcode_applock", hashed);
                                // The length is saved so verification knows when to check without
                                // a Done press, e.g. a six-digit passcode is compared on the sixth
                                // digit.
                                editor.values.put("passcode_length", length);
                                editor.commit();
                            }
                            if (listener != null) {
                                listener.onStageComplete(STAGE.MODE_CONFIRM);
                            }
                        } else {
                            PasscodeLockController.this.titleView.setText(R.string.password_title_confirm_wrong);
                            setStage(STAGE.MODE_CONFIRM);
                            PasscodeLockController.this.titleView.setText(R.string.password_title_confirm_wrong);
                            inputValid = false;

                            // Shakes the dot row sideways over 800 ms with shrinking offsets that
                            // end at 0, so the row comes back to rest.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(rootView.findViewById(R.id.passcode_dot_parent), "translationX",
                                    0, 30, -28, 25, -25, 15, -15, 6, -6, 0).setDuration(800);
                            anim.addListener(new WrongConfirmAnimatorListener(PasscodeLockController.this));
                            anim.start();

                        }
                    }
                }
            }
        });

    }

    /**
     * The requested stage is applied first, but create is forced whenever no passcode is saved.
     * The expected length falls back to 4 when preferences are missing or hold no length.
     */
    public void initStage(STAGE startStage) {
        setStage(startStage);
        // Read once here, so the keypad listener keeps comparing against this value until
        // initStage runs again.
        final String savedPasscode = settings.getPasscode();
        MultiProcessPreferences.Preferences preferences = settings.preferences;
        int lockLength = 4;
        if (preferences != null) {
            lockLength = preferences.getInt("passcode_length", 4);
        }

        if (savedPasscode == null) {
            setStage(STAGE.MODE_CREATE);
        }

        rootView.findViewById(R.id.passcode_btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keypad.deleteLastDigit();
            }
        });
        // A tap removes one digit while a long press clears the whole entry; returning true
        // consumes the long press.
        rootView.findViewById(R.id.passcode_btn_clear).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                keypad.clearInput();
                return true;
            }
        });
        // Copied into a final local so the anonymous listener below can use it.
        final int expectedLength = lockLength;
        keypad.setPadButtonListener(new KeypadLayout.PadListener() {
            @Override
            public boolean isInputValid() {
                return inputValid;
            }

            @Override
            public void onInputChanged(String input) {
                dotsView.setText(input);
                if (listener != null) {
                    if (input.length() >= 0) {
                        if (settings.isVibrate()) {
                            rootView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING|HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                        }
                    }
                    // The check runs only with a listener set and only at an exact length match,
                    // e.g. stored length 4 checks on the fourth digit; a wrong entry is cleared
                    // for another try.
                    if (stage == STAGE.MODE_VERIFY && savedPasscode != null && expectedLength == input.length()) {
                        if (savedPasscode.equals(PasscodeHasher.hash(input))) {
                            listener.onStageComplete(STAGE.MODE_VERIFY);
                        } else {
                            listener.onVerifyFailed();
                            keypad.clearInput();
                        }
                    }
                }
            }
        });
    }

    /**
     * Title, Done visibility and cleared input are applied even when the stage is unchanged. Done
     * is hidden in verify because that stage checks automatically.
     */
    public void setStage(STAGE stage) {
        if (this.stage != stage) {
            this.stage = stage;
        }
        if (titleView != null) {
            titleView.setText(stage.textId);
        }
        doneButton.setVisibility(this.stage == STAGE.MODE_VERIFY ? View.INVISIBLE : View.VISIBLE);
        keypad.resetInput();
        dotsView.setText("");
    }

    /**
     * Digit order is shuffled only if the settings ask for random keys; initStage still falls back
     * to create when nothing is saved.
     */
    public void resetToVerify() {
        keypad.shuffleDigits(settings.isRandomKey());
        keypad.sizeToScreen(100);
        keypad.resetInput();
        initStage(STAGE.MODE_VERIFY);
        dotsView.setText("");
    }

    /**
     * Creation always uses the fixed digit order and the smaller keypad size.
     */
    public void restartCreate() {
        keypad.shuffleDigits(false);
        keypad.sizeToScreen(80);
        keypad.resetInput();
        initStage(STAGE.MODE_CREATE);
    }


    /**
     * onStageComplete receives the stage that was just finished, not the next one.
     */
    public interface StageListener {
        void onVerifyFailed();

        void onStageComplete(STAGE stage);

    }
}
