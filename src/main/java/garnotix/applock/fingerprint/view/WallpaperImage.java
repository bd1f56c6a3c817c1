package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WallpaperImage extends ImageView {
    @SuppressLint({"NewApi"})
    public WallpaperImage(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public WallpaperImage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public WallpaperImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WallpaperImage(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(i)) * 1.55f), MeasureSpec.getMode(i)));
        setMeasuredDimension(getMeasuredWidth(), (int) (((float) getMeasuredWidth()) * 1.55f));
    }
}
