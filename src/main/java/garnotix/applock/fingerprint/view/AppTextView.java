package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.WallpaperLoader;

public class AppTextView extends TextView {
    @SuppressLint("NewApi")
    public AppTextView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        if (!isInEditMode()) {
            setTypeface(WallpaperLoader.getTypeface(context));
        }
    }

    public AppTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (!isInEditMode()) {
            setTypeface(WallpaperLoader.getTypeface(context));
        }
    }

    public AppTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            setTypeface(WallpaperLoader.getTypeface(context));
        }
    }

    public AppTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeface(WallpaperLoader.getTypeface(context));
        }
    }
}
