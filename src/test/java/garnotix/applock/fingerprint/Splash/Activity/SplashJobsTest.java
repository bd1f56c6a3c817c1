package garnotix.applock.fingerprint.Splash.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.sun.net.httpserver.HttpServer;
import garnotix.applock.fingerprint.*;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    static final String ONE = "{\"ac_link\":\"http://m.x/dev\",\"privacy_link\":\"http://m.x/p\",\"data\":"
            + "[{\"application_name\":\"Cached\",\"application_link\":\"http://m.x/c\",\"icon\":\"c.png\"}]}";
    final ProxySelector direct = ProxySelector.getDefault();
    final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    HttpServer server;
    String answer;

    @Before
    public void reset() {
        ConfigLinks.moreAppsLink = ConfigLinks.privacyLink = "";
    }

    @After
    public void restore() {
        ProxySelector.setDefault(direct);
        if (server != null) server.stop(0);
    }

    // the app's server requests come here (answer null: connection dropped)
    void serve(String body) throws Exception {
        answer = body;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            hits.add(x.getRequestURI().getPath());
            if (answer == null) throw new RuntimeException("drop");
            byte[] b = answer.getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
    }

    long calls(String path) {
        return hits.stream().filter(p -> p.startsWith(path)).count();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void idle() throws Exception {
        for (int i = 0; i < 30; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
    }

    static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    static void cache(String json, int hoursAgo) {
        prefs().putString("splash1_json", json);
        prefs().putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L)));
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static RecyclerView.ViewHolder item(RecyclerView grid, int i) throws Exception {
        await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(i);
    }

    static String name(RecyclerView grid, int i) throws Exception {
        return ((TextView) item(grid, i).itemView.findViewById(R.id.more_app_name)).getText().toString();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    @Test
    public void splashShowsLoadedAdClosingOpensMain() {
        SpleshActivity splash = start(SpleshActivity.class);
        InterstitialAdWrapper.Delegate ad = splash.interstitialAd.delegate;
        ad.fill();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ad.showing);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ad.close();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainAsksPermissionsShowsCachesServerAppsAndStarts() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertEquals("QR Scanner", name(main.moreapps, 2));
        ImageView icon = item(main.moreapps, 0).itemView.findViewById(R.id.more_app_icon);
        await(() -> icon.getDrawable() != null);
        assertTrue(prefs().getString("splash1_json").contains("Photo Vault"));
        assertFalse(prefs().getString("time_of_get_app_splash").isEmpty());
        assertEquals("https://play.google.com/store/apps/developer?id=Garnotix", ConfigLinks.moreAppsLink);
        main.startButton.performClick();
        assertEquals(SecondStart_Activity.class.getName(), next(main));
    }

    @Test
    public void mainRefetchesAfterSixHoursAndReportsFirstLaunchOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE");
        serve(ONE.replace("Cached", "Fresh"));
        cache(ONE, 1);
        MainActivity main = start(MainActivity.class);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertEquals("Cached", name(main.moreapps, 0));
        assertEquals("http://m.x/p", ConfigLinks.privacyLink);
        await(() -> calls("/first_launch_45/1487") == 1);
        cache(ONE, 7);
        MainActivity later = start(MainActivity.class);
        await(() -> prefs().getString("splash1_json").contains("Fresh"));
        assertEquals("Fresh", name(later.moreapps, 0));
        idle();
        assertEquals(1, calls("/splash_45/1487"));
        assertEquals(1, calls("/first_launch_45/"));
    }

    @Test
    public void unreachableServerNoGridTriedAgainNextStart() throws Exception {
        serve(null);
        MainActivity main = start(MainActivity.class);
        await(() -> calls("/splash_45/1487") > 0);
        idle();
        assertNull(main.moreapps.getAdapter());
        assertEquals("", prefs().getString("time_of_get_app_splash"));
        answer = ONE;
        assertEquals("Cached", name(start(MainActivity.class).moreapps, 0));
    }

    @Test
    public void emptyDataNoGridNoLoopFetchedAgainNextStart() throws Exception {
        serve("{\"data\":[]}");
        MainActivity main = start(MainActivity.class);
        await(() -> !prefs().getString("time_of_get_app_splash").isEmpty());
        idle();
        assertNull(main.moreapps.getAdapter());
        assertEquals(1, calls("/splash_45/1487"));
        answer = ONE;
        assertEquals("Cached", name(start(MainActivity.class).moreapps, 0));
    }

    @Test
    public void emptyBodyFetchedOnceByMainSecondStartAndBack() throws Exception {
        serve("");
        start(MainActivity.class);
        start(BackActivity.class);
        await(() -> !prefs().getString("time_of_get_app_splash").isEmpty() && !prefs().getString("time_of_get_app_EXIT").isEmpty());
        start(SecondStart_Activity.class);
        await(() -> calls("/splash_45/1487") == 2);
        idle();
        assertEquals(2, calls("/splash_45/1487"));
        assertEquals(1, calls("/exit_45/1487"));
    }

    @Test
    public void moreAppsItemOpensLinkOrToasts() throws Exception {
        cache(ONE, 0);
        MainActivity main = start(MainActivity.class);
        RecyclerView.ViewHolder holder = item(main.moreapps, 0);
        holder.itemView.performClick();
        assertEquals(Intent.ACTION_VIEW + " http://m.x/c", next(main));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        holder.itemView.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartButtonsGridAdAndBack() throws Exception {
        cache(ONE, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SecondStart_Activity second = start(SecondStart_Activity.class);
        assertEquals("Cached", name(second.moreAppsRecycler, 0));
        assertTrue(second.banner_layout.isShown());
        second.startButton.performClick();
        assertEquals(LockActivity.class.getName(), next(second));
        second.rateUsButton.performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=garnotix.applock.fingerprint", next(second));
        second.privacyButton.performClick();
        assertEquals(WebActivity.class.getName(), next(second));
        second.moreButton.performClick();
        assertEquals("android.intent.action.VIEW http://m.x/dev", next(second));
        shadowOf(second.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        second.shareButton.performClick();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Applock - Fingerprint Lock"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        second.onBackPressed();
        assertEquals(BackActivity.class.getName(), next(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void secondStartOfflineToastsAndShareAsksPermission() {
        cache(ONE, 0);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SecondStart_Activity second = start(SecondStart_Activity.class);
        second.privacyButton.performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        second.shareButton.performClick();
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                shadowOf(second).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        second.shareButton.performClick();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backShowsCachesExitAppsAndOpensExit() throws Exception {
        BackActivity back = start(BackActivity.class);
        assertEquals("Battery Saver", name(back.moreapps, 1));
        assertTrue(prefs().getString("exit_json").contains("Flashlight"));
        assertFalse(prefs().getString("time_of_get_app_EXIT").isEmpty());
        back.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), next(back));
    }

    @Test
    public void exitConfirmLeavesAndDeclineReturns() {
        for (int id : new int[]{R.id.exit_yes, R.id.exit_no}) {
            Exit_Activity exit = start(Exit_Activity.class);
            exit.findViewById(id).performClick();
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void webLoadsPrivacyLinkFromServerAnswer() throws Exception {
        start(MainActivity.class);
        await(() -> !ConfigLinks.privacyLink.isEmpty());
        WebActivity web = start(WebActivity.class);
        assertEquals("http://127.0.0.1:8045/privacy.html", shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "market://details?id=x"));
    }
}
