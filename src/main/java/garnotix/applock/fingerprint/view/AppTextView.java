/*
 * TextView that applies the typeface returned by AppUtils.getTypeface in each of its constructors,
 * so text declared in XML or set in code renders in that font.
 */
package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AppUtils;

public class AppTextView extends TextView {
    @SuppressLint("NewApi")
    public AppTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // Skipped in the layout editor preview, where isInEditMode is true, so the font lookup
        // does not run there and the preview shows the default typeface.
        if (!isInEditMode()) {
            setTypeface(AppUtils.getTypeface(context));
        }
    }

    public AppTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            setTypeface(AppUtils.getTypeface(context));
        }
    }

    public AppTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            setTypeface(AppUtils.getTypeface(context));
        }
    }

    public AppTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            setTypeface(AppUtils.getTypeface(context));
        }
    }
}
