package unnamed;

import android.content.Context;
import android.os.Bundle;

public interface AppLockCallback {
    Context getContext();

    void onUnlocked(Bundle lockExtras);

    void showForgotPassword();

    void goHome();

    void suspendLock();
}
