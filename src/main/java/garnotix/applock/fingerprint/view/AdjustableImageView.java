/*
 * Extends ImageView so that, when adjustViewBounds is on and exactly one dimension is EXACTLY, the
 * other dimension is derived from the drawable's aspect ratio. The setter stores the flag in a
 * field, and onMeasure reads it from there. hasScrollingParent decides whether the derived size
 * may go past the size the parent offered. Inside a container that delays pressed state the full
 * proportional size is kept; elsewhere it is clamped to the spec size.
 */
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
    // Copy of the value passed to setAdjustViewBounds and read by onMeasure; it stays false until
    // that setter is called.
    public boolean adjustViewBounds;

    @SuppressLint({"NewApi"})
    public AdjustableImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @SuppressLint({"NewApi"})
    public AdjustableImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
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
        // Walks up through ViewGroup ancestors only; the loop stops at the first parent that is
        // not a ViewGroup, such as the view root, and the method then returns false.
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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.adjustViewBounds) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            // Height fixed, width free: the width follows the drawable ratio, e.g. an intrinsic
            // size of 200x100 at height 300 gives a width of 600.
            if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
                int width = (intrinsicWidth * heightSize) / intrinsicHeight;
                // Under a scrolling parent the unclamped width is kept; otherwise it is capped at
                // widthSize, e.g. 600 against an offered 480 yields 480.
                if (hasScrollingParent()) {
                    setMeasuredDimension(width, heightSize);
                } else {
                    setMeasuredDimension(Math.min(width, widthSize), Math.min(heightSize, heightSize));
                }
            } else if (widthMode != View.MeasureSpec.EXACTLY || heightMode == View.MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Width fixed, height free: intrinsicHeight * widthSize / intrinsicWidth, e.g.
                // 200x100 at width 400 gives 200, which is capped at heightSize unless a scrolling
                // parent is found.
                int height = (intrinsicHeight * widthSize) / intrinsicWidth;
                if (hasScrollingParent()) {
                    setMeasuredDimension(widthSize, height);
                } else {
                    setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(height, heightSize));
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Kept in this class's own field because onMeasure reads it here; super still receives the
        // value so ImageView applies its own handling as well.
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
