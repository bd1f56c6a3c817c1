/*
 * Runs a fingerprint check in a blank full-screen activity and reports each stage as a broadcast
 * limited to this app's package. FingerprintHelper.authenticate drives the shared authenticator,
 * and the callback turns success and failure into timed broadcasts. The static instance marks the
 * current screen, so only that one stops listening when destroyed.
 */
package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;

import unnamed.FingerprintHelper;
import unnamed.FingerprintCallback;
import unnamed.FingerprintAuthenticator;

public class FingerPrintActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at that activity.
     */
    public static Activity instance;
    public FingerprintAuthenticator authenticator;

    @SuppressLint("WrongConstant")
    public static void launch(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an activity.
        Intent intent = new Intent(context, FingerPrintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        instance = this;

        setContentView(new FrameLayout(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FingerprintAuthenticator shared = FingerprintAuthenticator.instance;
        shared.initialize(this, null);
        authenticator = shared;
        FingerprintHelper.authenticate(authenticator, new FingerprintCallback() {
            @Override
            public void onSuccess(int moduleTag) {
                // Success sends the PRE broadcast at once and the AUTHENTICATED one 1000 ms later.
                FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_AUTHENTICATED_PRE").setPackage(FingerPrintActivity.this.getPackageName()));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_AUTHENTICATED").setPackage(FingerPrintActivity.this.getPackageName()));
                    }
                }, 1000);
            }

            @Override
            public void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
                // Non-fatal failures send ACTION_ERROR with the message under error_msg. A
                // rejected finger also sends ACTION_RESET 1500 ms later, whether fatal or not.
                if (!fatal) {
                    FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_ERROR").putExtra("error_msg", errorMessage).setPackage(FingerPrintActivity.this.getPackageName()));
                }
                if (failureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED) {
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_RESET").setPackage(FingerPrintActivity.this.getPackageName()));
                        }
                    }, 1500);
                }
            }
        });
        sendBroadcast(new Intent("applock.finger.ACTION_SHOW").setPackage(getPackageName()));
    }

    /**
     * Back does nothing, so the screen cannot be dismissed that way.
     */
    public void onBackPressed() {
    }

    public void onDestroy() {
        getApplicationContext().sendBroadcast(new Intent("applock.finger.ACTION_DESTROY"));
        // Skips stopping when a newer instance has replaced this one, so the newer screen keeps
        // listening.
        if (instance == this) FingerprintHelper.stopListening(authenticator);
        super.onDestroy();
        if (instance == this) instance = null;

    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
        // Leaving the screen ends it, so the next launch starts a fresh check from onCreate.
        finish();
    }
}
