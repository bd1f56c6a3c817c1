package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;

import unnamed.FingerprintHelper;
import unnamed.FingerprintCallback;
import unnamed.FingerprintAuthenticator;

public class FingerPrintActivity extends Activity {

    public static Activity instance;
    public FingerprintAuthenticator authenticator;

    @SuppressLint("WrongConstant")
    public static void launch(Context context) {
        Intent i = new Intent(context, FingerPrintActivity.class);
        i.setFlags(268435456);

        context.startActivity(i);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        instance = this;

        setContentView(new FrameLayout(this));
        getWindow().setFlags(1024, 1024);
        FingerprintAuthenticator shared = FingerprintAuthenticator.instance;
        shared.initialize(this, null);
        authenticator = shared;
        FingerprintHelper.authenticate(authenticator, new FingerprintCallback() {
            @Override
            public void onSuccess(int i) {
                FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_AUTHENTICATED_PRE").setPackage(FingerPrintActivity.this.getPackageName()));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_AUTHENTICATED").setPackage(FingerPrintActivity.this.getPackageName()));
                    }
                }, 1000);
            }

            @Override
            public void onFailure(AuthenticationFailureReason authenticationFailureReason, boolean fatal, CharSequence charSequence, int i, int i2) {
                if (!fatal) {
                    FingerPrintActivity.this.sendBroadcast(new Intent("applock.finger.ACTION_ERROR").putExtra("error_msg", charSequence).setPackage(FingerPrintActivity.this.getPackageName()));
                }
                if (authenticationFailureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED) {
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

    public void onBackPressed() {
    }

    public void onDestroy() {
        getApplicationContext().sendBroadcast(new Intent("applock.finger.ACTION_DESTROY"));
        if (instance == this) FingerprintHelper.stopListening(authenticator);
        super.onDestroy();
        if (instance == this) instance = null;

    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
        finish();
    }
}
