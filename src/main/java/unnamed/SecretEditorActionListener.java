package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.R;

public class SecretEditorActionListener implements TextView.OnEditorActionListener {
    public final LockActivity activity;

    public SecretEditorActionListener(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // the keyboard's done key checks the secret number as the button does (an Enter key once, on its press)
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        return activity.findViewById(R.id.bt_secret_num).performClick();
    }
}
