package garnotix.applock.fingerprint.Splash.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import unnamed.MoreAppsAdapter;

public class AppListAdapterSplash2Closure implements View.OnClickListener {
    public final MoreAppsAdapter adapter;
    public final int position;

    public AppListAdapterSplash2Closure(MoreAppsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        Uri uri = Uri.parse(this.adapter.urls.get(this.position));
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);

        try {
            this.adapter.context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.adapter.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
