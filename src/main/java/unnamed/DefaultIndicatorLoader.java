package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

public class DefaultIndicatorLoader extends IndicatorLoader implements ValueAnimator.AnimatorUpdateListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public ValueAnimator animator;
    public float angle;

    @Override
    public void draw(Canvas canvas) {
        if (animator != null && !animator.isStarted() && callback != null) {
            animator.start();
        }
        paint.setColor(color);
        canvas.drawArc(bounds, angle, 270, false, paint);
    }

    // Fits the ring into the current size.
    @Override
    public void prepare() {
        float stroke = Math.min(width, height) / 10f;
        float radius = (Math.min(width, height) - stroke) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        bounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
        }
    }

    // Starts the spin over.
    @Override
    public void reset() {
        animator.cancel();
        angle = 0;
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (callback == null) {
            animation.cancel();
            return;
        }
        angle = (Float) animation.getAnimatedValue();
        callback.requestRedraw();
    }
}
