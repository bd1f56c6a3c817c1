package garnotix.applock.fingerprint;

import static android.app.AppOpsManager.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.*;
import garnotix.applock.fingerprint.view.PermitLinearLayout;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobsTest {
    Application app = RuntimeEnvironment.getApplication();

    void usage(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void pending(int count) {
        MultiProcessPreferences.getPreferences(app).edit().putInt("intruder_selfie_pending_count", count).commit();
    }

    String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    @Test
    public void homeEntriesAndIntruderBadge() {
        ShadowSettings.setCanDrawOverlays(true);
        pending(3);
        var c = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        TextView badge = c.get().findViewById(R.id.iv_count_flag);
        assertEquals(VISIBLE + "3", badge.getVisibility() + badge.getText().toString());
        int[] ids = {R.id.iv_help, R.id.ll_applock, R.id.ll_setting, R.id.ll_theme, R.id.fl_intruders};
        Class<?>[] screens = {FaqActivity.class, AppLockActivity.class, SettingsActivity.class, ThemesActivity.class, IntruderSelfieActivity.class};
        for (int i = 0; i < 5; i++) {
            c.get().findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(c.get()));
        }
        pending(0);
        c.pause().resume();
        assertEquals(INVISIBLE, badge.getVisibility());
    }

    String rowStates(PermitLinearLayout r) {
        return "" + r.usageStatLayout.getVisibility() + r.alertWindowLayout.getVisibility() + r.autoRunLayout.getVisibility()
                + r.appUsageSwitch.isChecked() + r.overdrawSwitch.isChecked() + r.autoRunSwitch.isChecked();
    }

    @Test
    public void homeGuideClosesOnceGranted() {
        usage(MODE_DEFAULT);
        ShadowSettings.setCanDrawOverlays(true);
        var c = Robolectric.buildActivity(HomeActivity.class).setup();
        var guide = ShadowDialog.getLatestDialog();
        assertEquals("088falsetruefalse", rowStates(guide.findViewById(R.id.permit_layout)));
        shadowOf(app).grantPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
        c.pause().resume();
        assertFalse(guide.isShowing());
        assertEquals(PrivacyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(GuideOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void guideRowsOpenSettingsWithGuide() {
        String autoRun = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.miui.securitycenter", autoRun));
        usage(MODE_IGNORED);
        var c = Robolectric.buildActivity(HomeActivity.class).setup();
        var rows = (PermitLinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.permit_layout);
        assertEquals("000falsefalsefalse", rowStates(rows));
        View[] row = {rows.usageStatLayout, rows.alertWindowLayout, rows.autoRunLayout};
        String[] opened = {Settings.ACTION_USAGE_ACCESS_SETTINGS + R.layout.activity_usage_guide + 0,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION + R.layout.activity_permission_text_guide + R.string.guide_overdraw,
                autoRun + R.layout.activity_permission_text_guide + R.string.guide_auto_run};
        for (int i = 0; i < 3; i++) {
            row[i].performClick();
            Intent guide = shadowOf(app).getNextStartedService();
            assertEquals(opened[i], next(c.get()) + guide.getIntExtra("overlay_id", 0) + guide.getIntExtra("text_resource_id", 0));
        }
        ShadowSettings.setCanDrawOverlays(true);
        c.pause().resume();
        assertEquals("000falsetruetrue", rowStates(rows));
        assertNull(shadowOf(app).getNextStartedService());
    }

    void launcher(String pkg, String label) {
        var info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    String rows(AppLockActivity a, String click) {
        RecyclerView list = a.findViewById(R.id.recycler_apps);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.tv_appName)).getText().toString();
            shown += label + (((CheckBox) row.findViewById(R.id.sc)).isChecked() ? "+," : ",");
            if (label.equals(click)) row.performClick();
        }
        idle();
        return shown + AppAccessStore.instance.getLockedApps();
    }

    @Test
    public void appListLocksAndFilters() throws Exception {
        launcher("z", "Zeta");
        launcher("a", "alpha");
        launcher("com.android.providers.downloads.ui", "Downloads");
        launcher(app.getPackageName(), "Self");
        new AppAccessStore(app).setLockedApps(app, Collections.singleton("a"));
        List<Runnable> loader = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loader::add);
        var c = Robolectric.buildActivity(AppLockActivity.class).create();
        var a = c.get();
        View loading = a.findViewById(R.id.progress);
        assertEquals(VISIBLE, loading.getVisibility());
        loader.get(0).run();
        assertEquals(0, a.adapter.getItemCount()); // the loader leaves the bound rows to the UI thread
        c.start().postCreate(null).resume().visible();
        await(() -> loading.getVisibility() == GONE);
        String docs = "com.android.documentsui, com.android.providers.downloads.ui";
        assertEquals("alpha+,Downloads,Recent Apps,Zeta,[a, " + docs + "]", rows(a, "Downloads"));
        var search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ZE", false);
        await(() -> a.adapter.getItemCount() == 1);
        assertEquals("Zeta,[a, " + docs + ", z]", rows(a, "Zeta"));
        search.setQuery("", false);
        await(() -> a.adapter.getItemCount() == 4);
        assertEquals("alpha+,Downloads+,Recent Apps,Zeta+,[a, z]", rows(a, "Downloads"));
        assertEquals("alpha+,Downloads,Recent Apps,Zeta+,[a, z]", rows(a, null));
    }

    @Test
    public void tickWithoutUsageAccessWaitsForAccess() throws Exception {
        launcher("a", "alpha");
        usage(MODE_IGNORED);
        AppLockActivity a = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        await(() -> a.adapter.getItemCount() == 2);
        rows(a, "alpha");
        assertEquals("alpha,Recent Apps,[]", rows(a, null));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_permit_ok).performClick();
        idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(a));
        usage(MODE_ALLOWED);
        assertEquals("alpha+,Recent Apps,[a]", rows(a, null));
    }

    @Test
    public void faqTapShowsAndHidesAnswer() {
        ListView list = Robolectric.buildActivity(FaqActivity.class).setup().get().findViewById(R.id.listview);
        int[] taps = {2, 4, 4};
        for (int t = 0; t < 3; t++) {
            shadowOf(list).performItemClick(taps[t]);
            shadowOf(list).populateItems();
            assertEquals(5, list.getChildCount());
            for (int i = 0; i < 5; i++) {
                View item = list.getChildAt(i);
                TextView number = item.findViewById(R.id.tv_item_faq_number);
                assertEquals(i + 1 + "", number.getText().toString());
                assertEquals(i == taps[t] && t < 2 ? VISIBLE : GONE, item.findViewById(R.id.tv_item_faq_answer).getVisibility());
            }
        }
    }
}
