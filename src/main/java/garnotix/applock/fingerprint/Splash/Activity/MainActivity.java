/*
 * Runs the start screen: it asks for storage and network permissions, prepares an interstitial ad
 * shown when the start button opens SecondStart_Activity, and starts FirstLaunchTask once. It also
 * fills a three-column grid of other apps, using the same cache cycle as BackActivity but with the
 * keys "splash1_json" and "time_of_get_app_splash". loadSplashData measures the cache's age,
 * fetchSplashData refreshes it on a worker thread, and showSplashApps parses it into the static
 * lists and posts the adapter to the UI thread. showSplashApps also copies the response's
 * "ac_link" and "privacy_link" into static ConfigLinks fields. The "gm" preference moves from
 * empty to "0" to "1" so that FirstLaunchTask runs only once.
 */
package garnotix.applock.fingerprint.Splash.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.applock.fingerprint.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ConfigLinks;
import unnamed.AppPreferences;
import unnamed.FirstLaunchTask;
import unnamed.MainAdListener;
import unnamed.MoreAppsAdapter;
import unnamed.AdRequest;
import unnamed.InterstitialAdWrapper;

public class MainActivity extends AppCompatActivity {

    public ImageView startButton;
    public InterstitialAdWrapper interstitialAd;
    /**
     * Static parallel lists shared by all instances. Index i of each list describes the same app,
     * and showSplashApps clears and refills them together.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static ArrayList<String> app_link = new ArrayList<>();
    public RecyclerView moreapps;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Never changed in this class, so the first-run check in onCreate depends only on the "gm"
     * value.
     */
    public int launchCount = 0;
    public long millisSinceFetch = 0L;
    public AppPreferences appPrefs;

    public String gmFlag;
    public SharedPreferences prefs;

    /**
     * Builds a default AdRequest and hands its internalRequest to the delegate's zza. It is called
     * from onCreate after the unit id and listener are set.
     */
    public static void loadAd(MainActivity activity) {
        InterstitialAdWrapper ad = activity.interstitialAd;
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.delegate.zza(adRequest.internalRequest);

    }

    @Override
    public void onBackPressed() {

        // Returns without calling super, so back presses are ignored on this screen.
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        /// run time permissions

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, if any one of the five permissions is not granted, all five are
            // requested together under request code 10. Below API 23 nothing is asked here.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE

                        }, 10);


            }
        }


        interstitialAd = new InterstitialAdWrapper(MainActivity.this);
        interstitialAd.delegate.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new MainAdListener(this));
        loadAd(MainActivity.this);


        startButton = findViewById(R.id.main_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SecondStart_Activity opens on every tap. The ad is shown as well only if it has
                // already loaded.
                startActivity(new Intent(MainActivity.this, SecondStart_Activity.class));


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.delegate.show();
                }


            }
        });


        moreapps = findViewById(R.id.grid_More_Apps);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        moreapps.setLayoutManager(mLayoutManager);


        app_link.clear();

        // Must be set before loadSplashData and the fetch callbacks, which read and write the
        // cache through it.
        appPrefs = AppPreferences.getInstance(this);

        String appName = getResources().getString(R.string.app_name);


        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        // On the first run "gm" is empty and is committed as "0". commit writes synchronously, so
        // the re-read below returns "0".
        if (launchCount == 0 && gmFlag.equals("")) {
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gm", "0"); // Storing string
                editor.commit();
                gmFlag = prefs.getString("gm", "");
            }
        }

        if (isNetworkAvailable()) {
            try {
                // FirstLaunchTask starts with the app name on the first launch that has a network,
                // and "gm" then becomes "1" so later launches skip it. For example, a first launch
                // offline leaves "0", and the next online launch runs the task once.
                if (gmFlag.equals("0")) {
                    new FirstLaunchTask(getApplicationContext()).execute(appName);
                    {
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("gm", "1"); // Storing string
                        prefsEditor.commit();
                    }
                }
            } catch (Exception e) {
            }
        }


        loadSplashData();

    }

    public boolean fetchedThisSession = false;

    public final void fetchSplashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Made from a new worker thread, so the callbacks may run off the UI thread. That
                // is why showSplashApps sets the adapter through runOnUiThread.
                ApiClient.request(getString(R.string.api_base_url), "splash_45" + "/" + 1487, false, new ApiClient.Callback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        // Marked before storing, so the re-entry through loadSplashData and
                        // showSplashApps cannot start another fetch for an empty list.
                        fetchedThisSession = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + code);
                        appPrefs.putString("splash1_json", body);
                        // The saved time makes the next age 0 hours, so loadSplashData shows the
                        // new body instead of fetching again.
                        saveSplashFetchTime();
                        loadSplashData();


                    }

                    @Override
                    public void onFailure(int code, String message) {
                        fetchedThisSession = true;
                        // On failure the existing cache is shown. fetchedThisSession is already
                        // true, so no retry starts.
                        showSplashApps();
                    }
                });
            }
        }).start();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Gives false when there is no active network. A network that is still connecting counts
        // as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    public int hoursSinceFetch;

    public final void loadSplashData() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = df.format(c.getTime());
        String prevFetchTime = appPrefs.getString("time_of_get_app_splash");

        try {
            Date currentDate = df.parse(currentTime);
            Date fetchDate = df.parse(prevFetchTime);

            millisSinceFetch = currentDate.getTime() - fetchDate.getTime();
            // Truncating division: a fetch at 08:00:00 read at 13:59:59 gives 5 hours and the
            // cache. Reading at 14:00:00 gives 6 hours and a refresh if online.
            hoursSinceFetch = (int) (millisSinceFetch / (1000 * 60 * 60));


        } catch (Exception e) {
            e.printStackTrace();


            // When either time cannot be parsed, the age falls back to 0 and the cache branch
            // runs. showSplashApps then fetches on its own if nothing usable is cached.
            hoursSinceFetch = 0;

        }

        // the cached list is used for six hours before it is fetched again
        if (hoursSinceFetch >= 0 && hoursSinceFetch < 6) {
            // A negative age, such as after the device clock moves before the saved time, skips
            // this branch and tries a refresh.
            showSplashApps();


        } else {

            if (isNetworkAvailable()) {

                fetchSplashData();

            } else {
                // Without a network, even a stale cache is shown.
                showSplashApps();
            }
        }

    }

    public void saveSplashFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Uses the same pattern loadSplashData parses. A different format would make parsing fail
        // and the age read as 0.
        String currentTime = df.format(c.getTime());
        appPrefs.putString("time_of_get_app_splash", currentTime);

    }


    public final void showSplashApps() {
        String jsonSplash = appPrefs.getString("splash1_json");


        if (!TextUtils.isEmpty(jsonSplash)) {
            try {
                JSONArray apps = null;
                JSONObject links = new JSONObject(jsonSplash);
                // optString returns an empty string for an absent key, so only a non-empty
                // "ac_link" replaces the stored link; "privacy_link" below works the same way.
                // Both links are taken before "data" is read, so they update even when the list is
                // empty or missing.
                if (links.optString("ac_link") != null && !TextUtils.isEmpty(links.optString("ac_link"))) {
                    ConfigLinks.moreAppsLink = links.optString("ac_link");

                }

                if (links.optString("privacy_link") != null && !TextUtils.isEmpty(links.optString("privacy_link"))) {

                    ConfigLinks.privacyLink = links.optString("privacy_link");
                }
                // getJSONArray throws JSONException when "data" is absent. That goes to the catch
                // and leaves the grid unchanged.
                apps = links.getJSONArray("data");
                if (apps.length() != 0) {

                    // Cleared only after a non-empty array is found, so an empty array keeps the
                    // previous lists.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject obj = apps.getJSONObject(i);
                        String appName = obj.getString("application_name");
                        String appLink = obj.getString("application_link");
                        String appIcon = obj.getString("icon");

                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);


                        // Each icon URL is icon_base_url followed by the item's "icon" value. A
                        // missing field throws and ends parsing in the catch.
                        iconUrls.add(getString(R.string.icon_base_url) + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);


                    }


                    MoreAppsAdapter adapter = new MoreAppsAdapter(MainActivity.this, appLinks, iconUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread because this method is also reached from the
                            // fetch callbacks.
                            moreapps.setAdapter(adapter);

                        }
                    });


                } else {

                    if (!fetchedThisSession) {
                        // One refresh is attempted per session for an empty list. A callback sets
                        // fetchedThisSession, so this cannot repeat.
                        fetchSplashData();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!fetchedThisSession) {
            // The same single refresh runs when no list has been cached at all.
            fetchSplashData();

        }
    }

}
