// Stand-in for Reprint's AuthenticationListener (com.github.ajalt.reprint.core, not served):
// hears the result of FingerprintHelper.authenticate.
package unnamed;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;

public interface FingerprintCallback {
    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode);
}
