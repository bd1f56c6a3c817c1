/*
 * Hosts an IndicatorLoader and forwards the view lifecycle to it. Measuring uses the indicator's
 * width and height as the desired size; layout passes in the final size and then calls prepare and
 * reset; onDraw lets the indicator paint onto the canvas. The indicator asks for redraws through
 * the Callback interface, which this view implements by invalidating. The callback is set only
 * while the view is attached, so redraw requests stop reaching the view after it is detached.
 */
package garnotix.applock.fingerprint.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DefaultIndicatorLoader;
import unnamed.IndicatorLoader;

public class LoadingView extends View implements IndicatorLoader.Callback {
    public IndicatorLoader indicator;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initIndicator();
    }

    public LoadingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initIndicator();
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initIndicator();
    }

    public LoadingView(Context context) {
        super(context);
        initIndicator();
    }

    @Override
    public void requestRedraw() {
        invalidate();
    }

    public final void initIndicator() {
        this.indicator = new DefaultIndicatorLoader();
        // Fixed ARGB colour int for the indicator.
        this.indicator.color = -7617718;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the callback only when none is present, so a callback assigned elsewhere is kept.
        if (this.indicator != null && this.indicator.callback == null) {
            this.indicator.callback = this;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.indicator != null && this.indicator.callback != null) {
            this.indicator.callback = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.indicator.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is pushed before prepare and reset so that both of them see the laid-out width
        // and height.
        this.indicator.setSize(getWidth(), getHeight());
        this.indicator.prepare();
        this.indicator.reset();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the indicator size under UNSPECIFIED, the smaller of it and the spec
        // size under AT_MOST, and the spec size under EXACTLY.
        setMeasuredDimension(View.resolveSize(this.indicator.width, widthMeasureSpec), View.resolveSize(this.indicator.height, heightMeasureSpec));
    }
}
