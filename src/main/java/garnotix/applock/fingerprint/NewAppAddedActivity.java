package garnotix.applock.fingerprint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.applock.fingerprint.service.applock.AppLockLayout;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppAccessStore;

public class NewAppAddedActivity extends AppCompatActivity implements View.OnClickListener {
    public String packageName;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_app_added);
        packageName = getIntent().getStringExtra("intent_extra_package");
        ((ImageView) findViewById(R.id.iv_new_app_icon)).setImageDrawable(AppLockLayout.getAppIcon(this, packageName, null));
        ((TextView) findViewById(R.id.tv_new_app_message)).setText(
                getString(R.string.new_app_added_message, AppLockLayout.getAppLabel(this, packageName)));
        findViewById(R.id.bt_new_app_lock).setOnClickListener(this);
        findViewById(R.id.bt_new_app_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_new_app_lock) {
            AppAccessStore store = new AppAccessStore(this);
            Set<String> lockedApps = new HashSet<>(store.getLockedApps());
            lockedApps.add(packageName);
            store.setLockedApps(this, lockedApps);
        }
        finish();
    }
}
