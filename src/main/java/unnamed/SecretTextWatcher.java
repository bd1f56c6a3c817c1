package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.R;

public class SecretTextWatcher implements TextWatcher {
    public final LockActivity activity;

    public SecretTextWatcher(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // the right secret number goes on at once, as the PIN keypad does
        String secret = activity.lockManager.getRecoveryPin();
        if (!activity.unlocked && s.length() >= 4 && s.toString().equals(secret)) {
            activity.findViewById(R.id.bt_secret_num).performClick();
        }
    }
}
