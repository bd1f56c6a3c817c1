/*
 * Shows one of several full-screen guide layouts, chosen by the "overlay_id" extra, and closes
 * itself when its dismiss controls are tapped.
 */
package garnotix.applock.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GuideActivity extends AppCompatActivity implements OnClickListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without the extra, the usage guide layout is shown.
        int layoutId = getIntent().getIntExtra("overlay_id", R.layout.activity_usage_guide);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(layoutId);
        if (layoutId == R.layout.activity_permission_list_guide) {
            findViewById(R.id.tv_got_it).setOnClickListener(this);
            findViewById(R.id.iv_close).setOnClickListener(this);
        } else if (layoutId == R.layout.activity_permission_text_guide) {
            findViewById(R.id.tv_got_it).setOnClickListener(this);
            TextView text = findViewById(R.id.tv_guide);
            Intent intent = getIntent();
            if (intent != null) {
                int textResId = intent.getIntExtra("text_resource_id", -1);
                // Only positive ids are used, so the -1 default keeps the layout's own text.
                if (textResId > 0) {
                    text.setText(textResId);
                }
            }
        } else {
            // Any other layout closes when the view with id content is tapped.
            findViewById(R.id.content).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Called after super.finish so the override applies to this closing transition.
        super.finish();
        overridePendingTransition(-1, -1);
    }
}
