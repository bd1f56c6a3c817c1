/*
 * Shows the page at ConfigLinks.privacyLink in a full-screen WebView with JavaScript enabled; that
 * link may have been replaced by the privacy_link value fetched on the home screen. Load errors
 * appear as short toasts, http and https links load inside the view, and other schemes are handed
 * to outside apps.
 */
package garnotix.applock.fingerprint.Splash.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.applock.fingerprint.R;

import unnamed.ConfigLinks;

public class WebActivity extends AppCompatActivity {


    public WebView webView;


    @Override
    public void onBackPressed() {

        // Back closes the screen at once rather than stepping back through the WebView history.
        finish();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        webView = findViewById(R.id.wvPrivacyPolicy);


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description is shown as a short toast, and the page stays open.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any other scheme, such as mailto: or tel:, is handed to an app through
                // ACTION_VIEW. If no app can take it, the exception is swallowed and the current
                // page stays.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app handles this link: stay on the page
                }
                // Returning true in both cases tells the WebView not to load the link itself.
                return true;
            }

        });

        webView.loadUrl(ConfigLinks.privacyLink);


    }


}
