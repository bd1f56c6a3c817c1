/*
 * First-run setup: the user draws a pattern, confirms it, then enters a recovery number of at
 * least four characters before moving on to RecommendedActivity. PatternLockController drives the
 * drawing and reports progress through its listener. The listener calls changeStage to keep the
 * activity's stage in step and to swap between the pattern view and the number form. The confirmed
 * pattern is encoded and stored under "pattern_applock" with lock mode 0, and the number under
 * "recovery_pin", both in AppAccessStore's preferences, which onCreate initializes first.
 */
package garnotix.applock.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.patternlock.PatternLockController;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.view.OvalNumberView;

import java.util.List;

import unnamed.AppAccessStore;
import unnamed.PatternEncoder;

/**
 * First-run setup.
 * Stage 0: User draws the pattern lock
 * Stage 1: User confirms the pattern lock
 * Stage 2: User creates the secret number
 * Stage 3: Next
 */
public class StartActivity extends AppCompatActivity {
    // UI
    public LockPatternView patternSetupView;
    public EditText secretNumEdit;
    public TextView splashMessage;
    public PatternLockController patternLockController;
    public OvalNumberView num1, num2, num3;
    public View secretNumberLayout;

    /**
     * Current setup stage, 0 to 3 as listed above; changed only through changeStage.
     */
    public int stage = 0;


    /**
     * changeStage when complete create pattern lock.
     */
    public void changeStage(int toStage) {
        // For 0↔1, only the step-number animation changes, since both stages share the pattern
        // view. 1↔2 swaps the pattern view and the number form, and 2→3 opens the next screen. Any
        // other jump, such as 0 to 2, only updates the field.
        if (stage == toStage) {
            return;
        }

        if (toStage == 0 && stage == 1) {
            num1.hideAnimation();


        }

        if (toStage == 1 && stage == 0) {
            num1.showAnimation();

        }

        if (toStage == 1 && stage == 2) {
            stage = toStage;
            patternSetupView.setVisibility(View.VISIBLE);
            secretNumberLayout.setVisibility(View.GONE);
            num2.hideAnimation();
            return;
        }

        if (toStage == 2 && stage == 1) {
            stage = toStage;
            num2.showAnimation();
            patternSetupView.setVisibility(View.GONE);
            splashMessage.setText(R.string.splash_setup_secret_number);
            secretNumberLayout.setVisibility(View.VISIBLE);
            secretNumEdit.requestFocus();
            return;
        }

        // Next Activity, user has finished setup in StartActivity
        if (toStage == 3 && stage == 2) {
            Intent intent = new Intent(this, RecommendedActivity.class);
            stage = toStage;
            startActivity(intent);
            finish();
            return;
        }
        stage = toStage;
    }

    /**
     * Back steps within setup: stage 1 returns the controller to Draw and stage 2 returns it to
     * Confirm. Only stages 0 and 3 leave through the normal dispatcher.
     */
    @Override public void onBackPressed() {
        if (stage == 1) {
            patternLockController.setStage(PatternLockController.STAGE.Draw);
        } else if (stage == 2) {
            patternLockController.setStage(PatternLockController.STAGE.Confirm);
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the shared store before any code here reads
        // AppAccessStore.instance.preferences.
        AppAccessStore.instance.init(getApplicationContext());

        setContentView(R.layout.activity_start);
        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // UI
        secretNumEdit = findViewById(R.id.et_secret_num_an);
        secretNumberLayout = findViewById(R.id.ll_secret_number);
        secretNumberLayout.setVisibility(View.GONE);
        splashMessage = findViewById(R.id.tv_splash_message);

        patternSetupView = findViewById(R.id.patternView_setup);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);

        // Only num2 and num3 are numbered here, with 2 and 3; num1 is left as the layout defines
        // it.
        num2.setupNumber(2);
        num3.setupNumber(3);


        secretNumEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById(R.id.bt_secret_num).performClick();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the simulated click.
                return false;
            }
        });
        secretNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the length error shown by the button.
                secretNumEdit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.bt_secret_num).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Editable secretNumText = secretNumEdit.getText();
                boolean longEnough = true;
                // Length check: "123" (3 characters) shows the error and stays on stage 2, while
                // "1234" is saved and advances to stage 3.
                if ((secretNumText != null) && (secretNumText.length() < 4)) {
                    longEnough = false;
                }
                if (longEnough) {
                    String secretNumber = secretNumText.toString();
                    MultiProcessPreferences.Preferences preferences =
                            AppAccessStore.instance.preferences;
                    if (preferences != null) {
                        MultiProcessPreferences.Editor editor = preferences.edit();
                        editor.values.put("recovery_pin", secretNumber);
                        editor.apply();
                    }
                    // clear focus from the secret number field
                    clearSecretFocus();
                    changeStage(3);
                } else {
                    secretNumEdit.setError("Enter at least 4 digit");
                }
            }
        });
        // Pattern Lock
        patternLockController = new PatternLockController(patternSetupView, splashMessage);
        patternLockController.listener =
                new PatternLockController.StageListener() {
                    @Override public void onStageChanged(PatternLockController.STAGE newStage) { }
                    @Override
                    public void onStageCompleted(PatternLockController.STAGE completeStage,
                                  List<LockPatternView.Cell> pattern) {
                        // Only a correct confirmation advances. The activity moves to stage 2
                        // before the pattern is encoded and saved. Lock mode 0 then marks the
                        // pattern as the active lock type.
                        if (completeStage == PatternLockController.STAGE.ConfirmCorrect) {
                            changeStage(2);
                            String patternEncode = PatternEncoder.encode(pattern);
                            MultiProcessPreferences.Editor editor =
                                    AppAccessStore.instance.preferences.edit();
                            editor.values.put("pattern_applock", patternEncode);
                            editor.apply();
                            AppAccessStore.instance.setLockMode(0);
                        }
                    }

                    // Maps controller stages back to activity stages. Entering Confirm sets stage
                    // 1, which from stage 2 restores the pattern view; entering Draw sets stage 0.
                    @Override
                    public void onStageEntered(PatternLockController.STAGE enteredStage) {
                        if (enteredStage == PatternLockController.STAGE.Confirm) {
                            changeStage(1);
                        } else if (enteredStage == PatternLockController.STAGE.Draw) {
                            changeStage(0);
                        }
                    }
                };
        // Starts the controller at Draw. Any changeStage(0) this causes is a no-op, since stage
        // already starts at 0.
        patternLockController.setStage(PatternLockController.STAGE.Draw);
    }

    @Override public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public void clearSecretFocus() {
        secretNumEdit.clearFocus();
    }

    @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
