package unnamed;

import android.content.Context;
import android.net.Uri;

import garnotix.applock.fingerprint.R;

public class FirstLaunchTask {
    public final Context context;

    public FirstLaunchTask(Context context) {
        this.context = context;
    }

    // tells the server, on a thread of its own, that the app has been launched for the first time
    public void execute(String appName) {
        ApiClient.request(context.getString(R.string.api_base_url),
                "first_launch_45/" + 1487 + "?app_name=" + Uri.encode(appName), true, null);
    }
}
