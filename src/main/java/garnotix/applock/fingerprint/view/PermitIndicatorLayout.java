/*
 * LinearLayout that paints a status dot behind its children at a fixed horizontal offset, centred
 * vertically. setChecked switches between two looks. Checked shows a dot in enabledColor circled
 * by a stroked ring; unchecked shows a lone dot in disabledColor. initView loads sizes and colours
 * once: from resources and dp conversion at runtime, or from fixed pixel values in the layout
 * editor.
 */
package garnotix.applock.fingerprint.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import garnotix.applock.fingerprint.R;

import androidx.core.content.ContextCompat;
import unnamed.AppUtils;

public class PermitIndicatorLayout extends LinearLayout {
    public boolean checked;
    public float centerX;
    public int disabledColor;
    public int dotRadius;
    public int enabledColor;
    public Paint fillPaint;
    public float strokeWidth;
    public Paint strokePaint;
    public int ringRadius;

    public PermitIndicatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public PermitIndicatorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public PermitIndicatorLayout(Context context) {
        super(context);
        initView();
    }

    @SuppressLint({"NewApi"})
    public final void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forced left-to-right so the children keep their position relative to the dot, which
            // is drawn at centerX from the left edge in right-to-left locales as well.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        // ViewGroups skip onDraw by default; clearing this flag lets the dot be painted.
        setWillNotDraw(false);
        if (isInEditMode()) {
            // Fixed pixel values for the layout editor preview, used there instead of resource
            // lookups and dp conversion.
            this.enabledColor = -13722379;
            this.disabledColor = -8207111;
            this.ringRadius = 9;
            this.dotRadius = 5;
            this.strokeWidth = 2.0f;
            this.centerX = 56.0f;
        } else {
            this.enabledColor = ContextCompat.getColor(getContext(), R.color.indicator_enable);
            this.disabledColor = ContextCompat.getColor(getContext(), R.color.indicator_disable);
            this.ringRadius = AppUtils.dpToPxInt(getContext(), 4.2f);
            this.dotRadius = AppUtils.dpToPxInt(getContext(), 2.2f);
            this.strokeWidth = AppUtils.dpToPx(getContext(), 0.85f);
            // The dot's centre sits 28 dp from the left, the same x that PermitLinearLayout uses
            // for its connector lines.
            this.centerX = AppUtils.dpToPx(getContext(), 28.0f);
        }
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(this.enabledColor);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is drawn after the dot with the stroke paint, whose colour is fixed to
        // enabledColor in initView.
        if (this.checked) {
            this.fillPaint.setColor(this.enabledColor);
            canvas.drawCircle(this.centerX, ((float) getHeight()) / 2.0f, (float) this.dotRadius, this.fillPaint);
            canvas.drawCircle(this.centerX, ((float) getHeight()) / 2.0f, (float) this.ringRadius, this.strokePaint);
            return;
        }
        this.fillPaint.setColor(this.disabledColor);
        canvas.drawCircle(this.centerX, ((float) getHeight()) / 2.0f, (float) this.dotRadius, this.fillPaint);
    }

    public void setChecked(boolean checked) {
        // invalidate is needed because the checked state only affects onDraw, not the layout.
        this.checked = checked;
        invalidate();
    }
}
