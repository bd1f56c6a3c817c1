// Stand-in for com.github.ajalt.reprint.core.AuthenticationFailureReason of the Reprint fingerprint
// library (not served): why an authentication over FingerprintManager failed.
package com.github.ajalt.reprint.core;

public enum AuthenticationFailureReason {
    NO_HARDWARE,
    NO_FINGERPRINTS_REGISTERED,
    AUTHENTICATION_FAILED,
    UNKNOWN
}
