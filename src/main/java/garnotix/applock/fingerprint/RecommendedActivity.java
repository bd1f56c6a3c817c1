package garnotix.applock.fingerprint;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AppAccessStore;
import unnamed.AppUtils;

/**
 * After the first setup: the installed apps of a recommended list, ticked, locked with one button.
 */
public class RecommendedActivity extends AppCompatActivity {
    public static final List<String> RECOMMENDED = Arrays.asList(
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.snapchat.android", "org.telegram.messenger", "com.google.android.gm",
            "com.google.android.apps.messaging", "com.android.mms", "com.google.android.apps.photos",
            "com.android.gallery3d", "com.google.android.contacts", "com.android.contacts",
            "com.android.settings", "com.android.vending");

    public LinearLayout appList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppAccessStore.instance.init(getApplicationContext());
        setContentView(R.layout.activity_recommended);
        appList = findViewById(R.id.ll_recommended);

        PackageManager packageManager = getPackageManager();
        Set<String> shown = new TreeSet<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (RECOMMENDED.contains(packageName) && shown.add(packageName)) {
                CheckBox appBox = new CheckBox(this);
                appBox.setText(info.loadLabel(packageManager));
                Drawable icon = info.loadIcon(packageManager);
                int size = AppUtils.dpToPxInt(this, 36);
                icon.setBounds(0, 0, size, size);
                appBox.setCompoundDrawables(icon, null, null, null);
                appBox.setTag(packageName);
                appBox.setChecked(true);
                appList.addView(appBox);
            }
        }

        findViewById(R.id.bt_lock_recommended).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<String> locked = new TreeSet<>(AppAccessStore.instance.getLockedApps());
                for (int i = 0; i < appList.getChildCount(); i++) {
                    CheckBox appBox = (CheckBox) appList.getChildAt(i);
                    if (appBox.isChecked()) {
                        locked.add((String) appBox.getTag());
                    }
                }
                AppAccessStore.instance.setLockedApps(RecommendedActivity.this, locked);
                startActivity(new Intent(RecommendedActivity.this, HomeActivity.class));
                finish();
            }
        });
    }
}
