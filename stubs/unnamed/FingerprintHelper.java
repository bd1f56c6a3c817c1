// Stand-in for Reprint's static entry points (Reprint.authenticate / cancelAuthentication,
// com.github.ajalt.reprint.core, not served): authentication over android.hardware.fingerprint.FingerprintManager.
package unnamed;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;

public class FingerprintHelper {
    public static final int MODULE_TAG = 1;

    public static void authenticate(final FingerprintAuthenticator authenticator, final FingerprintCallback callback) {
        FingerprintManager manager = authenticator.fingerprintManager;
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, "Fingerprint hardware not available", MODULE_TAG, 0);
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true, "No fingerprints registered", MODULE_TAG, 0);
            return;
        }
        stopListening(authenticator);
        final CancellationSignal signal = new CancellationSignal();
        authenticator.cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (authenticator.cancellationSignal == signal) {
                    authenticator.cancellationSignal = null;
                }
                callback.onSuccess(MODULE_TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false, "Not recognized", MODULE_TAG, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false, helpString, MODULE_TAG, helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (signal.isCanceled() || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    return;
                }
                callback.onFailure(AuthenticationFailureReason.UNKNOWN, true, errString, MODULE_TAG, errorCode);
            }
        }, null);
    }

    public static void stopListening(FingerprintAuthenticator authenticator) {
        if (authenticator != null && authenticator.cancellationSignal != null) {
            authenticator.cancellationSignal.cancel();
            authenticator.cancellationSignal = null;
        }
    }
}
