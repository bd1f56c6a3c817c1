package garnotix.applock.fingerprint.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import garnotix.applock.fingerprint.R;

import androidx.core.content.ContextCompat;
import unnamed.WallpaperLoader;

public class OvalNumberView extends View {
    public int activeColor;
    public boolean animating;
    public float animationProgress;
    public float centerX;
    public float centerY;
    public int defaultColor;
    public Paint fillPaint;
    public int number;
    public Paint strokePaint;
    public float strokeWidth;
    public Rect textBounds;
    public Paint textPaint;

    public OvalNumberView(Context context) {
        this(context, null);
    }

    public OvalNumberView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OvalNumberView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.textPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        this.textBounds = new Rect();
        this.number = 1;
        this.defaultColor = -1;
        this.activeColor = -1;
        initPaints();
    }

    @TargetApi(21)
    public OvalNumberView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.textPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        this.textBounds = new Rect();
        this.number = 1;
        this.defaultColor = -1;
        this.activeColor = -1;
        initPaints();
    }

    public void showAnimation() {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                OvalNumberView.this.animating = true;
                OvalNumberView.this.animationProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OvalNumberView.this.invalidate();
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.defaultColor);
                OvalNumberView.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.activeColor);
                OvalNumberView.this.invalidate();
            }
        });
        ofFloat.setInterpolator(new AccelerateInterpolator());
        ofFloat.setDuration(450);
        ofFloat.start();
    }

    public final void initPaints() {
        this.activeColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(WallpaperLoader.dpToPx(getContext(), 24.0f));
        this.textPaint.setColor(this.defaultColor);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.parseColor("#bfffffff"));
        this.strokeWidth = WallpaperLoader.dpToPx(getContext(), 2.6f);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(-1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeWidth(0.0f);
    }

    public void hideAnimation() {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                OvalNumberView.this.animating = true;
                OvalNumberView.this.animationProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OvalNumberView.this.invalidate();
            }
        });
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.activeColor);
                OvalNumberView.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.defaultColor);
                OvalNumberView.this.invalidate();
            }
        });
        ofFloat.setInterpolator(new AccelerateInterpolator());
        ofFloat.setDuration(300);
        ofFloat.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(this.centerX, this.centerY, (this.centerY - this.strokeWidth) * this.animationProgress, this.fillPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.centerY - (this.strokeWidth / 2.0f), this.strokePaint);
        if (!this.animating) {
            String valueOf = String.valueOf(this.number);
            canvas.getClipBounds(this.textBounds);
            int height = this.textBounds.height();
            int width = this.textBounds.width();
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.getTextBounds(valueOf, 0, valueOf.length(), this.textBounds);
            // Center the text inside the clip bounds.
            float f = (((float) width) / 2.0f) - (((float) this.textBounds.width()) / 2.0f);
            f -= (float) this.textBounds.left;
            float height2 = (((float) height) / 2.0f) + (((float) this.textBounds.height()) / 2.0f);
            canvas.drawText(valueOf, f, height2 - ((float) this.textBounds.bottom), this.textPaint);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.centerX = ((float) i) / 2.0f;
        this.centerY = ((float) i) / 2.0f;
    }

    public void setupNumber(int i) {
        this.number = i;
        invalidate();
    }
}
