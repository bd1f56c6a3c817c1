package garnotix.applock.fingerprint.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DefaultIndicatorLoader;
import unnamed.IndicatorLoader;

public class LoadingView extends View implements IndicatorLoader.Callback {
    public IndicatorLoader indicator;

    @TargetApi(21)
    public LoadingView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initIndicator();
    }

    public LoadingView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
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
        this.indicator.color = -7617718;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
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
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        this.indicator.setSize(getWidth(), getHeight());
        this.indicator.prepare();
        this.indicator.reset();
    }

    @Override
    public void onMeasure(int i, int i2) {
        setMeasuredDimension(View.resolveSize(this.indicator.width, i), View.resolveSize(this.indicator.height, i2));
    }
}
