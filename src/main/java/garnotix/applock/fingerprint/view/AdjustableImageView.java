package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView"})
public class AdjustableImageView extends ImageView {
    public boolean adjustViewBounds;

    @SuppressLint({"NewApi"})
    public AdjustableImageView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @SuppressLint({"NewApi"})
    public AdjustableImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public AdjustableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdjustableImageView(Context context) {
        super(context);
    }

    // True when an enclosing ViewGroup delays child pressed state (i.e. it scrolls).
    @SuppressLint({"NewApi"})
    public final boolean hasScrollingParent() {
        ViewParent parent = getParent();
        while (parent != null && parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    public void onMeasure(int i, int i2) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(i, i2);
        } else if (this.adjustViewBounds) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int size = View.MeasureSpec.getSize(i2);
            int size2 = View.MeasureSpec.getSize(i);
            int heightMode = View.MeasureSpec.getMode(i2);
            int widthMode = View.MeasureSpec.getMode(i);
            if (heightMode == 1073741824 && widthMode != 1073741824) {
                int width = (intrinsicWidth * size) / intrinsicHeight;
                if (hasScrollingParent()) {
                    setMeasuredDimension(width, size);
                } else {
                    setMeasuredDimension(Math.min(width, size2), Math.min(size, size));
                }
            } else if (widthMode != 1073741824 || heightMode == 1073741824) {
                super.onMeasure(i, i2);
            } else {
                int height = (intrinsicHeight * size2) / intrinsicWidth;
                if (hasScrollingParent()) {
                    setMeasuredDimension(size2, height);
                } else {
                    setMeasuredDimension(Math.min(size2, size2), Math.min(height, size));
                }
            }
        } else {
            super.onMeasure(i, i2);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean z) {
        this.adjustViewBounds = z;
        super.setAdjustViewBounds(z);
    }
}
