/*
 * ImageView that measures itself as a square by handing the width spec to ImageView as both the
 * width and the height spec.
 */
package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImage extends ImageView {
    @SuppressLint({"NewApi"})
    public SquareImage(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public SquareImage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public SquareImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImage(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded; with an EXACTLY width spec both sides resolve to
        // the same size, e.g. 200 px wide gives 200 x 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
