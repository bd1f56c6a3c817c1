/*
 * ImageView whose measured height is 1.55 times its measured width, so its proportions stay fixed
 * whatever height the parent offers.
 */
package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WallpaperImage extends ImageView {
    @SuppressLint({"NewApi"})
    public WallpaperImage(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public WallpaperImage(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public WallpaperImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WallpaperImage(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt from the width size times 1.55 using the width's mode, so
        // ImageView measures against a matching pair, e.g. width 400 gives a height spec of 620.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * 1.55f), MeasureSpec.getMode(widthMeasureSpec)));
        // The final height is recomputed from the measured width, which may differ from the spec
        // size, and truncated to an int: 333 px wide gives 516.
        setMeasuredDimension(getMeasuredWidth(), (int) (((float) getMeasuredWidth()) * 1.55f));
    }
}
