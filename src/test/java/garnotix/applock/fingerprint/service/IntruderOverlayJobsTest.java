package garnotix.applock.fingerprint.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import unnamed.IntruderRecord;
import unnamed.IntruderRepository;
import unnamed.PasscodeHasher;

@RunWith(RobolectricTestRunner.class)
public class IntruderOverlayJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void secondWrongPinOnOverlayTakesPhotoOfLockedApp() {
        MultiProcessPreferences.Preferences prefs = MultiProcessPreferences.getPreferences(app);
        MultiProcessPreferences.Editor e = prefs.edit().putInt("lock_mode", 1);
        e.values.put("passcode_applock", PasscodeHasher.hash("1234"));
        e.values.put("intruder_selfie_activated", true);
        e.commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Intent show = new Intent(app, AppLockService.class).setAction("applock.show")
                .putExtra("extra.package_to_lock", "com.foo").putExtra("extra.app_activity_to_lock", "com.foo.Main");
        AppLockService s = Robolectric.buildService(AppLockService.class, show).create().startCommand(0, 1).get();
        IntruderRepository repo = new IntruderRepository(app);
        for (int i = 0; i < 12; i++) {
            s.layout.findViewById(R.id.passcode_btn1).performClick();
            if (i == 3) assertEquals(0, repo.list().size());
        }
        List<IntruderRecord> l = repo.list();
        assertEquals(1, l.size());
        IntruderRecord r = l.get(0);
        assertEquals("com.foo/com.foo.Main", r.packageName + "/" + r.activityName);
        assertEquals(1, r.lockType);
        assertTrue(new File(r.photoPath).exists());
        assertEquals(1, prefs.getInt("intruder_selfie_pending_count", 0));
    }
}
