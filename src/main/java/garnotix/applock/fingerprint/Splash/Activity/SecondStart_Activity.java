/*
 * Shows the home screen that follows the splash: it wires buttons for the lock screen, rating,
 * privacy page, sharing and a more-apps link, requests a native content ad, and fills a two-row
 * horizontal grid of other apps. The grid comes from JSON cached in preferences under
 * "splash1_json". loadSplashContent compares the saved fetch time with now and either reads that
 * cache through populateMoreApps or refetches it on a background thread with loadRemoteSplash. On
 * success that fetch stores the JSON and the time, then re-enters loadSplashContent. The
 * splashLoad flag keeps populateMoreApps from starting another fetch once one has finished, and
 * the fetched JSON can replace the shared ConfigLinks URLs.
 */
package garnotix.applock.fingerprint.Splash.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.applock.fingerprint.LockActivity;
import garnotix.applock.fingerprint.R;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.internal.ads.zzaby;
import com.google.android.gms.internal.ads.zzaeo;
import com.google.android.gms.internal.ads.zzakz;
import com.google.android.gms.internal.ads.zzayu;
import com.google.android.gms.internal.ads.zzuc;
import com.google.android.gms.internal.ads.zzve;
import com.google.android.gms.internal.ads.zzvn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VideoAdOptions;
import unnamed.NativeAdBase;
import unnamed.NativeAdSettings;
import unnamed.ContentAdLoadedListener;
import unnamed.NativeAdListener;
import unnamed.ContentAd;
import unnamed.MoreAppsAdapter;
import unnamed.ApiClient;
import unnamed.ConfigLinks;
import unnamed.AppPreferences;
import unnamed.AdRequest;
import unnamed.AdLoaderWrapper;
import unnamed.Checks;

public class SecondStart_Activity extends AppCompatActivity {

    public AppPreferences prefs;


    public RecyclerView moreAppsRecycler;
    /**
     * Parallel lists shared by every instance: index i of iconUrls, appLinks and appNames
     * describes the same app, and populateMoreApps clears and refills the three together before
     * handing them to the adapter.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static ArrayList<String> appLogo = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();

    public ImageView startButton;
    public ImageView rateUsButton;
    public ImageView privacyButton;
    public ImageView shareButton;
    public ImageView moreButton;
    public LinearLayout banner_layout;


    /**
     * Milliseconds between now and the saved fetch time, written by loadSplashContent.
     */
    public long mDifference = 0;


    @Override
    public void onBackPressed() {
        // Runs the dispatcher's default back handling, then opens BackActivity and finishes this
        // screen.
        getOnBackPressedDispatcher().onBackPressed();
        startActivity(new Intent(this, BackActivity.class));
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.secondstart_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        banner_layout = findViewById(R.id.banner_layout);

        // The banner layout is hidden while a connection is available or being made, and shown
        // when there is none.
        if (isNetworkAvailable()) {
            banner_layout.setVisibility(View.INVISIBLE);

        } else {
            banner_layout.setVisibility(View.VISIBLE);
        }


        //---------native ad start------------------------------------
        Checks.checkNotNull(this, "context cannot be null");
        // Each configuration step of the native ad loader below is wrapped separately, so a
        // RemoteException in one step is logged and the remaining steps still run.
        zzvn builder = zzve.zzov().zzb(this, getString(R.string.Ad_mob_native_advance), new zzakz());
        try {
            builder.zza(new zzaeo(new ContentAdLoadedListener(this)));

        } catch (RemoteException e) {
            zzayu.zzd("Failed to add content ad listener", e);
        }

        // Video options built from a default builder are placed in the native ad settings that are
        // handed to the loader.
        VideoAdOptions options = new VideoAdOptions(new VideoAdOptions.Builder(), null);
        NativeAdSettings.Builder settingsBuilder = new NativeAdSettings.Builder();
        settingsBuilder.videoOptions = options;
        NativeAdSettings adSettings = settingsBuilder.build();
        try {
            builder.zza(new zzaby(adSettings));
        } catch (RemoteException e) {
            zzayu.zzd("Failed to specify native ad options", e);
        }

        try {
            builder.zzb(new zzuc(new NativeAdListener(this)));
        } catch (RemoteException e) {
            zzayu.zzd("Failed to set AdListener.", e);
        }


        // adLoader stays null when building fails, and the null check below then skips the ad
        // request entirely.
        AdLoaderWrapper adLoader = null;
        try {
            adLoader = new AdLoaderWrapper(this, builder.zzpd());
        } catch (RemoteException e) {
            zzayu.zzc("Failed to build AdLoader.", e);

        }

        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        //---------native ad end-----------------------------------


        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SecondStart_Activity.this, LockActivity.class));
            }
        });


        rateUsButton = findViewById(R.id.rate_us_btn);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();

            }
        });

        privacyButton = findViewById(R.id.privacy_btn);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (isNetworkAvailable()) {
                    startActivity(new Intent(getApplicationContext(), WebActivity.class));


                } else {
                    Toast.makeText(SecondStart_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and later, sharing goes ahead only if READ_EXTERNAL_STORAGE is already
                // granted; otherwise this tap only requests it with request code 100 and shares
                // nothing. Earlier versions share directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Marshmallow+

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        launchShare(SecondStart_Activity.this);
                    } else {

                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission
                                    .READ_EXTERNAL_STORAGE}, 100);
                        }
                    }
                } else {
                    // Pre-Marshmallow
                    launchShare(SecondStart_Activity.this);
                }


            }
        });

        moreButton = findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable()) {

                    openMoreAppsPage();

                } else {
                    Toast.makeText(SecondStart_Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        appLogo.clear();
        prefs = AppPreferences.getInstance(this);
        moreAppsRecycler = findViewById(R.id.grid_More_Apps);
        // A span count of 2 with horizontal orientation gives two rows, so items fill columns of
        // two and the grid scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        moreAppsRecycler.setLayoutManager(manager);
        // Decides between showing the cached list and fetching a fresh one; see loadSplashContent.
        loadSplashContent();


    }



    /**
     * Set once a fetch finishes, on success or failure. populateMoreApps reads it so that an empty
     * or missing cache does not start another fetch after one has completed.
     */
    public boolean splashLoad = false;
    /**
     * Runs the request on a new thread so the network call stays off the main thread. The path is
     * "splash_45/" with 1487 appended, giving "splash_45/1487", resolved against the api_base_url
     * string.
     */
    public final void loadRemoteSplash(){
        final String path = "splash_45/";
        new Thread(new Runnable() {
            public void run() {
                ApiClient.request(getString(R.string.api_base_url), path+1487, false, new ApiClient.Callback() {
                    public void onSuccess(int statusCode, String jsonResponse) {
                        splashLoad = true;
                        System.out.println("Response-" + jsonResponse);
                        System.out.println("Code-" + statusCode);
                        // Success stores the raw JSON and the fetch time before re-entering
                        // loadSplashContent. With the time just saved, the difference is under six
                        // hours, so that call goes straight to populateMoreApps.
                        SecondStart_Activity.this.prefs.putString("splash1_json", jsonResponse);
                        saveFetchTime();
                        loadSplashContent();
                    }

                    public void onFailure(int statusCode, String errorMessage) {
                        splashLoad = true;
                        // On failure, whatever JSON is cached is shown. splashLoad is already
                        // true, so an empty cache does not trigger another fetch.
                        populateMoreApps();
                    }
                });
            }
        }).start();
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=garnotix.applock.fingerprint");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK together with CLEAR_TASK opens the store page in a fresh task and clears any
        // activities already in that task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting. No active
        // network yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void openMoreAppsPage() {


        // ConfigLinks.moreAppsLink may already hold the ac_link value parsed in populateMoreApps.
        Uri uri = Uri.parse(ConfigLinks.moreAppsLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Whole hours since the last fetch, truncated. It is set to 0 when no valid saved time could
     * be parsed.
     */
    public int hoursCount = 0;
    public final void loadSplashContent(){


        Calendar now = Calendar.getInstance();
        // Both the current time and the saved time go through this same pattern, so seconds are
        // kept but milliseconds are dropped before the subtraction.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        //----System Time
        String dateTime = dateFormat.format(now.getTime());

        //------------Get saved fetch time-------------------------
        String savedDateTime = prefs.getString("time_of_get_app_splash");

        //-----calculate time difference
        Date currentTime = null;
        Date savedTime = null;
        try {
            currentTime = dateFormat.parse(dateTime);
            savedTime = dateFormat.parse(savedDateTime);
            // Example: saved 10:00:00 and now 17:30:00 give 27,000,000 ms, then 27,000 s, 450 min
            // and 7 hours after integer division.
            mDifference = currentTime.getTime() - savedTime.getTime();
            long seconds = mDifference / 1000;

            long minutes = seconds / 60;

            long hours = minutes / 60;

            hoursCount = (int) hours;

        } catch (Exception exception) {
            // Any failure, such as no saved time or one that does not match the pattern, ends here
            // and sets the count to 0, which is treated like a fresh cache.
            exception.printStackTrace();
            hoursCount = 0;
        }

        // A count from 0 to 5 reads the cache. Six or more, or a negative count when the saved
        // time lies in the future, refetches if a network is available and otherwise falls back to
        // the cache.
        if((hoursCount>=0)&&(hoursCount<6)){
            populateMoreApps();
        }else {
            if (isNetworkAvailable()) {
                loadRemoteSplash();

            } else {
                populateMoreApps();
            }
        }



    }

    public void saveFetchTime(){
        Calendar cl = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date = formatter.format(cl.getTime());
        // Uses the same pattern and key that loadSplashContent parses, so the two must stay in
        // step.
        prefs.putString("time_of_get_app_splash", date);
    }


    //-------------------------Share image-----------------------------
    public static void launchShare(SecondStart_Activity activity) {
        // Forwards to shareImage on the given activity.
        activity.shareImage();
    }

    public final void shareImage()
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String shareBody =  "Applock - Fingerprint Lock" +" Created By :"+ "https://play.google.com/store/apps/details?id=garnotix.applock.fingerprint";

        share.putExtra(Intent.EXTRA_TEXT, shareBody);

        // The banner drawable is decoded and inserted into the MediaStore image collection, and
        // the returned content URI string becomes the attached stream.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner);

        String path = null;

        path = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, null, null);

        // If the insert returns null, the share still goes out with the text only.
        if (path != null) {
            Uri screenshotUri = Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        }
        // A chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(share, "share Image using"));


    }


    public final void populateMoreApps(){
        String jsonResponse = prefs.getString("splash1_json");

        // An empty or missing cache skips parsing and starts a fetch, unless a fetch has already
        // completed.
        if (!TextUtils.isEmpty(jsonResponse)) {
        try {
            JSONObject json = new JSONObject(jsonResponse);
            JSONArray moreAppsArray;
            // Links are overwritten only with non-empty values, so a blank field keeps the current
            // ConfigLinks value.
            if (!(json.optString("ac_link") == null || TextUtils.isEmpty(json.optString("ac_link")))) {
                ConfigLinks.moreAppsLink = json.optString("ac_link");
            }
            if (!(json.optString("privacy_link") == null || TextUtils.isEmpty(json.optString("privacy_link")))) {
                ConfigLinks.privacyLink = json.optString("privacy_link");
            }
             // getJSONArray throws if "data" is absent or is not an array. The catch below then
             // leaves the grid without an adapter.
             moreAppsArray = json.getJSONArray("data");

            // The lists are cleared only when the new array has entries, so an empty array keeps
            // whatever the static lists held earlier.
            if (moreAppsArray.length() != 0) {
                iconUrls.clear();
                appNames.clear();
                appLinks.clear();

                for (int i = 0; i<moreAppsArray.length(); i++) {
                    JSONObject obj = moreAppsArray.getJSONObject(i);
                    // getString throws when any of these three keys is missing, which ends the
                    // loop in the catch before an adapter is built.
                    String appName = obj.getString("application_name");
                    String appLink = obj.getString("application_link");
                    String appIcon = obj.getString("icon");

                    System.out.println("photo_name -" + appName);
                    System.out.println("photo_link -" + appLink);
                    System.out.println("photo_icon -" + appIcon);

                    // The icon URL is the icon_base_url string followed by the item's icon value,
                    // so an icon of "a.png" is appended to that base.
                    iconUrls.add(getString(R.string.icon_base_url) + appIcon);
                    appNames.add(appName);
                    appLinks.add(appLink);


                }

                // The adapter is given the static lists themselves. setAdapter is posted to the UI
                // thread because this method can be reached from the callbacks of the request
                // started on a background thread.
                final MoreAppsAdapter adapter = new MoreAppsAdapter(this, appLinks, iconUrls, appNames);
                runOnUiThread(new Runnable() {
                    public void run() {
                        moreAppsRecycler.setAdapter(adapter);
                    }
                });


            }else{
                // A valid but empty array triggers a fetch when no fetch has completed yet.
                if(!splashLoad){
                    loadRemoteSplash();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }else if(!splashLoad){
        loadRemoteSplash();
        }
    }

    public static void bindNativeAd(SecondStart_Activity activity, ContentAd nativeContentAd, NativeContentAdView adView) {
        // Forwards to populateNativeAd on the given activity.
        activity.populateNativeAd(nativeContentAd, adView);
    }

    public final void populateNativeAd(ContentAd nativeContentAd, NativeContentAdView adView) {
        // The asset views are registered first so that the getters below return them. Each one is
        // cast to TextView or ImageView, so the ad layout must use those view types for these ids.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody()
        );
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAdBase.Image> images = nativeContentAd.getImages();

        // Only the first image is shown, and nothing is set when the list is empty.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAdBase.Image logoImage = nativeContentAd.getLogo();

        // A missing logo leaves its view invisible, so it still takes up its space in the layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // This call populates the ad view with the content returned by the ADMob backend.
        adView.setNativeAd(nativeContentAd);
    }


}
