package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import garnotix.applock.fingerprint.R;
import garnotix.applock.fingerprint.service.GuideOverlayService;
import garnotix.applock.fingerprint.view.PermitIndicatorLayout;
import garnotix.applock.fingerprint.view.PermitLinearLayout;

public class PermissionGuideDialog extends Dialog implements View.OnClickListener {
    // Auto-start managers of the makers that stop apps from running in the background.
    public static final String[][] AUTO_RUN_ACTIVITIES = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"}};

    public final Activity activity;
    public PermitLinearLayout permitLayout;
    public Intent autoRunIntent;
    public boolean autoRunOpened;

    public PermissionGuideDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        for (String[] component : AUTO_RUN_ACTIVITIES) {
            Intent intent = new Intent().setComponent(new ComponentName(component[0], component[1]));
            if (autoRunIntent == null && activity.getPackageManager().resolveActivity(intent, 0) != null) {
                autoRunIntent = intent;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_guide);
        permitLayout = findViewById(R.id.permit_layout);
        // A row for each permission missing now; it stays to show its switch turning on.
        permitLayout.usageStatLayout.setVisibility(UsageAccessHelper.hasAccess(activity) ? View.GONE : View.VISIBLE);
        permitLayout.alertWindowLayout.setVisibility(PermissionHelper.canDrawOverlays(activity) ? View.GONE : View.VISIBLE);
        permitLayout.autoRunLayout.setVisibility(autoRunIntent == null ? View.GONE : View.VISIBLE);
        permitLayout.usageStatLayout.setOnClickListener(this);
        permitLayout.alertWindowLayout.setOnClickListener(this);
        permitLayout.autoRunLayout.setOnClickListener(this);
        refresh();
    }

    public void refresh() {
        boolean usage = UsageAccessHelper.hasAccess(activity);
        boolean overlay = PermissionHelper.canDrawOverlays(activity);
        showState(permitLayout.usageStatLayout, permitLayout.appUsageSwitch, usage);
        showState(permitLayout.alertWindowLayout, permitLayout.overdrawSwitch, overlay);
        showState(permitLayout.autoRunLayout, permitLayout.autoRunSwitch, autoRunOpened);
        if (!usage && permitLayout.usageStatLayout.getVisibility() == View.VISIBLE) {
            permitLayout.startHandAnimation(R.id.sc_app_usage);
        } else if (!overlay && permitLayout.alertWindowLayout.getVisibility() == View.VISIBLE) {
            permitLayout.startHandAnimation(R.id.sc_overdraw);
        } else if (!autoRunOpened && autoRunIntent != null) {
            permitLayout.startHandAnimation(R.id.sc_auto_run);
        }
    }

    public void showState(View row, CompoundButton switchView, boolean granted) {
        switchView.setChecked(granted);
        ((PermitIndicatorLayout) row).setChecked(granted);
    }

    @Override
    public void onClick(View view) {
        if (view == permitLayout.usageStatLayout) {
            openSettings(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), R.layout.activity_usage_guide, 0);
        } else if (view == permitLayout.alertWindowLayout) {
            openSettings(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                    R.layout.activity_permission_text_guide, R.string.guide_overdraw);
        } else {
            autoRunOpened = true;
            openSettings(autoRunIntent, R.layout.activity_permission_text_guide, R.string.guide_auto_run);
        }
    }

    // Opens the settings page and, over it, the guide saying what to switch on.
    public void openSettings(Intent settings, int overlayId, int textResId) {
        activity.startActivity(settings);
        Intent guide = new Intent(activity, GuideOverlayService.class);
        guide.putExtra("overlay_id", overlayId);
        if (textResId != 0) {
            guide.putExtra("text_resource_id", textResId);
        }
        AppUtils.startService(activity, guide, false);
    }
}
