package garnotix.applock.fingerprint.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import garnotix.applock.fingerprint.GuideActivity;
import garnotix.applock.fingerprint.R;

@RunWith(RobolectricTestRunner.class)
public class GuideOverlayJobsTest {
    Application app = RuntimeEnvironment.getApplication();

    GuideOverlayService start(Intent intent) {
        return Robolectric.buildService(GuideOverlayService.class, intent).create().startCommand(0, 1).get();
    }

    Intent guide(int layout, int text) {
        return new Intent(app, GuideOverlayService.class).putExtra("overlay_id", layout).putExtra("text_resource_id", text);
    }

    java.util.List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    String text(View guide) {
        return ((TextView) guide.findViewById(R.id.tv_guide)).getText().toString();
    }

    @Test
    public void overlayShowsGuideAndClosesOnTapOrGotIt() {
        ShadowSettings.setCanDrawOverlays(true);
        var usage = start(guide(R.layout.activity_usage_guide, 0));
        View view = overlays().get(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(usage).isStoppedBySelf());
        usage.onDestroy();
        assertEquals(0, overlays().size());
        var text = start(guide(R.layout.activity_permission_text_guide, R.string.guide_auto_run));
        assertEquals(app.getString(R.string.guide_auto_run), text(overlays().get(0)));
        overlays().get(0).findViewById(R.id.tv_got_it).performClick();
        assertTrue(shadowOf(text).isStoppedBySelf());
        text.onStartCommand(guide(R.layout.activity_permission_text_guide, R.string.guide_overdraw), 0, 2);
        assertEquals(app.getString(R.string.guide_overdraw), text(overlays().get(0)));
        text.onDestroy();
        assertEquals(0, overlays().size());
    }

    @Test
    public void withoutOverlayPermissionGuideActivityShowsIt() {
        assertTrue(shadowOf(start(guide(R.layout.activity_permission_text_guide, R.string.guide_overdraw))).isStoppedBySelf());
        assertEquals(0, overlays().size());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), shown.getComponent().getClassName());
        var activity = Robolectric.buildActivity(GuideActivity.class, shown).setup().get();
        assertEquals(app.getString(R.string.guide_overdraw), text(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.tv_got_it).performClick();
        assertTrue(activity.isFinishing());
    }
}
