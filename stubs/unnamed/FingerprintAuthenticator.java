// Stand-in for Reprint's ReprintInternal singleton (com.github.ajalt.reprint.core, not served):
// holds the platform FingerprintManager and the running authentication's CancellationSignal.
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerprintAuthenticator {
    public static FingerprintAuthenticator instance = new FingerprintAuthenticator();

    public FingerprintManager fingerprintManager;
    public CancellationSignal cancellationSignal;

    // the second argument is Reprint's optional logger; the callers pass null
    public void initialize(Context context, Object logger) {
        if (fingerprintManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }
}
