package garnotix.applock.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import garnotix.applock.fingerprint.patternlock.LockPatternView;
import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import unnamed.IntruderRecord;
import unnamed.IntruderRepository;

@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final IntruderRepository repo = new IntruderRepository(app);
    final MultiProcessPreferences.Preferences prefs = MultiProcessPreferences.getPreferences(app);

    void seed(long time, int lockType) throws Exception {
        IntruderRecord r = new IntruderRecord();
        r.time = time;
        r.packageName = app.getPackageName();
        r.activityName = "LauncherActivity";
        r.lockType = lockType;
        r.photoPath = repo.newPhotoFile(time).getAbsolutePath();
        new File(r.photoPath).createNewFile();
        repo.add(r);
    }

    ActivityController<IntruderSelfieActivity> controller;

    IntruderSelfieActivity open() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(IntruderSelfieActivity.class).setup();
        IntruderSelfieActivity a = controller.get();
        for (int t = 0; t < 400 && a.adapter.loading; t++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    MenuItem clean(IntruderSelfieActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_clean);
    }

    ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    boolean activated() {
        return prefs.getBoolean("intruder_selfie_activated", false);
    }

    @Test
    public void switchAsksForCameraFirstAndRefusalLeavesItOff() {
        ActivityController<IntruderSelfieActivity> c = Robolectric.buildActivity(IntruderSelfieActivity.class).setup();
        IntruderSelfieActivity a = c.get();
        SwitchCompat sw = a.findViewById(R.id.switch_bia);
        assertEquals(122, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        a.findViewById(R.id.brek).performClick();
        assertFalse(sw.isChecked());
        assertFalse(activated());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_permit_ok).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        c.pause().stop().restart().start().resume();
        assertTrue(sw.isChecked());
        assertTrue(activated());
        a.findViewById(R.id.brek).performClick();
        assertFalse(activated());
    }

    @Test
    public void listShowsRecordsResetsCountAndOpensDetail() throws Exception {
        seed(1000, 0);
        seed(2000, 1);
        prefs.edit().putInt("intruder_selfie_pending_count", 3).commit();
        IntruderSelfieActivity a = open();
        assertEquals(0, prefs.getInt("intruder_selfie_pending_count", -1));
        assertTrue(clean(a).isVisible());
        View item = a.recyclerView.getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) item.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.time)).getText().toString().contains("1970"));
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("view_intruder");
        assertTrue(((TextView) d.getDialog().findViewById(R.id.title)).getText().toString().endsWith("wrong password"));
        a = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("view_intruder");
        assertTrue(((TextView) d.getDialog().findViewById(R.id.title)).getText().toString().endsWith("wrong password"));
        d.getDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("view_intruder"));
    }

    @Test
    public void deleteOneThenCleanAllLeavesNoIntruders() throws Exception {
        seed(1000, 0);
        seed(2000, 1);
        IntruderSelfieActivity a = open();
        a.recyclerView.getChildAt(0).findViewById(R.id.popup_menu_more).performClick();
        list(shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertEquals(1000, repo.list().get(0).time);
        assertEquals(2, repo.dir.list().length);
        assertTrue(a.onOptionsItemSelected(clean(a)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, repo.dir.list().length);
        assertFalse(clean(a).isVisible());
        View empty = a.recyclerView.getChildAt(0);
        assertEquals(app.getString(R.string.no_intruders), ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.progressbar).getVisibility());
        a.adapter.loading = true;
        a.adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.recyclerView.getChildAt(0).findViewById(R.id.progressbar).getVisibility());
    }

    List<IntruderRecord> failTwice(boolean on, boolean permitted, int facing) {
        MultiProcessPreferences.Editor e = prefs.edit().putInt("lock_mode", 0);
        e.values.put("pattern_applock", "0124");
        e.values.put("intruder_selfie_activated", on);
        e.commit();
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info);
        LockActivity a = Robolectric.buildActivity(LockActivity.class).setup().get();
        LockPatternView v = a.findViewById(R.id.patternview_unlock);
        List<LockPatternView.Cell> wrong = Arrays.asList(new LockPatternView.Cell(0, 0), new LockPatternView.Cell(1, 1),
                new LockPatternView.Cell(2, 2), new LockPatternView.Cell(2, 1));
        v.onPatternListener.onPatternDetected(wrong);
        assertEquals(0, repo.list().size());
        v.onPatternListener.onPatternDetected(wrong);
        v.onPatternListener.onPatternDetected(wrong);
        return repo.list();
    }

    @Test
    public void secondWrongPatternOnLockActivityTakesFrontPhoto() {
        List<IntruderRecord> l = failTwice(true, true, Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertEquals(1, l.size());
        IntruderRecord r = l.get(0);
        assertEquals(app.getPackageName(), r.packageName);
        assertEquals(0, r.lockType);
        assertTrue(r.time > 0 && new File(r.photoPath).exists());
        assertEquals(1, prefs.getInt("intruder_selfie_pending_count", 0));
    }

    @Test
    public void noPhotoWhenOffWithoutPermissionOrFrontCamera() {
        assertEquals(0, failTwice(false, true, Camera.CameraInfo.CAMERA_FACING_FRONT).size());
        assertEquals(0, failTwice(true, false, Camera.CameraInfo.CAMERA_FACING_FRONT).size());
        assertEquals(0, failTwice(true, true, Camera.CameraInfo.CAMERA_FACING_BACK).size());
        assertEquals(0, prefs.getInt("intruder_selfie_pending_count", 0));
    }
}
