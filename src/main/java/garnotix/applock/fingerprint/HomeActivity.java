/*
 * Hosts the home screen, whose tiles each open a feature screen and then show a full-screen ad if
 * one has loaded. The ad is created and first requested in onCreate. After creation, a permission
 * guide dialog is shown if permissions are missing. On each resume the intruder badge is
 * refreshed, and while the dialog is showing it is either refreshed or, once permissions are
 * present, dismissed after the privacy service is started.
 */
package garnotix.applock.fingerprint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.GuideOverlayService;
import garnotix.applock.fingerprint.service.PrivacyService;

import unnamed.AdRequest;
import unnamed.AppAccessStore;
import unnamed.HomeAdListener;
import unnamed.InterstitialAdWrapper;
import unnamed.PermissionGuideDialog;
import unnamed.PermissionHelper;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity {
    public PermissionGuideDialog overlayDialog;
    public InterstitialAdWrapper interstitialAd;

    public TextView countView;

    /**
     * Does nothing when no ad exists or none has finished loading, so tapping a tile then only
     * navigates.
     */
    public static void showInterstitialAd(HomeActivity activity) {
        InterstitialAdWrapper interstitialAd = activity.interstitialAd;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            activity.interstitialAd.delegate.show();
        }
    }

    /**
     * Builds a fresh request and passes it to the delegate, the same as onCreate does for the
     * first load.
     */
    public static void loadInterstitialAd(HomeActivity activity) {
        AdRequest request = new AdRequest.Builder().build();
        activity.interstitialAd.delegate.zza(request.internalRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureSystemBars();
        setContentView(R.layout.activity_home);

        InterstitialAdWrapper interstitialAdWrapper = new InterstitialAdWrapper(this);
        // Unit id and listener are set before the first request below.
        interstitialAdWrapper.delegate.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdWrapper.setAdListener(new HomeAdListener(this));
        this.interstitialAd = interstitialAdWrapper;

        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.delegate.zza(request.internalRequest);

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        AppAccessStore.instance.setActive(true);
        findViewById(R.id.iv_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, FaqActivity.class));
                // The screen is started before the ad is shown.
                HomeActivity.showInterstitialAd(HomeActivity.this);
            }
        });
        countView = findViewById(R.id.iv_count_flag);
        findViewById(R.id.ll_applock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, AppLockActivity.class));
                HomeActivity.showInterstitialAd(HomeActivity.this);
            }
        });
        findViewById(R.id.ll_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                HomeActivity.showInterstitialAd(HomeActivity.this);
            }
        });
        findViewById(R.id.ll_theme).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, ThemesActivity.class));
                HomeActivity.showInterstitialAd(HomeActivity.this);
            }
        });
        findViewById(R.id.fl_intruders).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, IntruderSelfieActivity.class));
                HomeActivity.showInterstitialAd(HomeActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has finished; overlayDialog stays null unless a permission is
        // missing, and later null checks rely on that.
        super.onPostCreate(savedInstanceState);
        if (PermissionHelper.isPermissionMissing(this)) {
            this.overlayDialog = new PermissionGuideDialog(this);
            this.overlayDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        if (this.overlayDialog != null) {
            // Dismissed before the window goes away so the dialog does not outlive the activity.
            this.overlayDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
        int pendingCount;
        // Without stored preferences the count is treated as 0, so the badge is hidden.
        if (preferences == null) {
            pendingCount = 0;
        } else {
            pendingCount = preferences.getInt("intruder_selfie_pending_count", 0);
        }
        if (pendingCount > 0) {
            countView.setVisibility(View.VISIBLE);
            // E.g. three pending entries show "3".
            countView.setText(String.valueOf(pendingCount));
        } else {
            // INVISIBLE hides the badge but keeps its space in the layout.
            countView.setVisibility(View.INVISIBLE);
        }
        // The dialog is not cleared after dismissal, so this check relies on isShowing to skip
        // later resumes.
        if (this.overlayDialog != null && this.overlayDialog.isShowing()) {
            GuideOverlayService.stopOverlay(getApplicationContext());
            if (PermissionHelper.isPermissionMissing(this)) {
                this.overlayDialog.refresh();
                // Leaves the dialog open until every needed permission is granted.
                return;
            }
            // The service is ensured before the dialog closes, so it runs as soon as permissions
            // are complete.
            PrivacyService.ensureRunning(getApplicationContext());
            this.overlayDialog.dismiss();
        }
    }
}
