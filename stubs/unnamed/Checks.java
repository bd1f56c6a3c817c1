// Stands in for com.google.android.gms.common.internal.Preconditions of play-services (not served).
package unnamed;

public class Checks {
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
