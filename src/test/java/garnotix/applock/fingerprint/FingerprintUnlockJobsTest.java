package garnotix.applock.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockJobsTest {
    @Test public void lockActivityUnlocksByFingerprintOnlyWithHardware() {
        var app = RuntimeEnvironment.getApplication();
        var e = MultiProcessPreferences.getPreferences(app).edit().putInt("lock_mode", 0);
        e.values.put("pattern_applock", "0124");
        e.values.put("fingerprint_enabled", true);
        e.commit();
        assertEquals(0, Robolectric.buildActivity(LockActivity.class).setup().get().fingerParent.getChildCount());
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        var a = Robolectric.buildActivity(LockActivity.class).setup().get();
        fp.authenticationFails();
        assertEquals("Not recognized", "" + a.fingerprintStatus.getText());
        fp.authenticationSucceeds();
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
