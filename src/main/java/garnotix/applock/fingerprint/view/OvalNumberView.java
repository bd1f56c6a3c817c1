/*
 * Draws a number inside a ring, with a white disc that grows or shrinks behind it. showAnimation
 * and hideAnimation drive animationProgress between 0 and 1 and redraw on each frame; onDraw
 * scales the disc radius by that progress and hides the number while animating is true. The start
 * and end callbacks swap the text colour between defaultColor and activeColor. After showAnimation
 * the number sits in the primary colour on a full disc; after hideAnimation it is white with no
 * disc. The geometry comes from onSizeChanged, so centerX and centerY stay 0 until the first size
 * change.
 */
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
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import garnotix.applock.fingerprint.R;

import androidx.core.content.ContextCompat;
import unnamed.AppUtils;

public class OvalNumberView extends View {
    /**
     * Text colour at the end of showAnimation; initPaints overwrites it with colorPrimary, so the
     * WHITE set in the constructors lasts only until initPaints runs.
     */
    public int activeColor;
    /**
     * True while update frames are arriving, and onDraw skips the number then; it is reset to
     * false at start and at end, so the number still shows before the first update.
     */
    public boolean animating;
    /**
     * 0 means no disc and 1 means a disc reaching the inner edge of the ring; it starts at 0, so
     * no disc is drawn until showAnimation runs.
     */
    public float animationProgress;
    public float centerX;
    /**
     * Also serves as the ring's outer radius in onDraw.
     */
    public float centerY;
    public int defaultColor;
    public Paint fillPaint;
    /**
     * Value shown in the centre, 1 by default; set it through setupNumber so the view redraws.
     */
    public int number;
    public Paint strokePaint;
    public float strokeWidth;
    /**
     * Scratch rectangle reused in onDraw, first for the clip bounds and then for the text bounds,
     * so no new Rect is allocated per frame.
     */
    public Rect textBounds;
    public Paint textPaint;

    public OvalNumberView(Context context) {
        this(context, null);
    }

    public OvalNumberView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OvalNumberView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.textPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        this.textBounds = new Rect();
        this.number = 1;
        this.defaultColor = Color.WHITE;
        this.activeColor = Color.WHITE;
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OvalNumberView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.textPaint = new Paint();
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        this.textBounds = new Rect();
        this.number = 1;
        this.defaultColor = Color.WHITE;
        this.activeColor = Color.WHITE;
        initPaints();
    }

    public void showAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Set on every frame so that onDraw hides the number while the disc changes size.
                OvalNumberView.this.animating = true;
                OvalNumberView.this.animationProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OvalNumberView.this.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The number stays visible in the default colour until the first update frame
                // arrives.
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.defaultColor);
                OvalNumberView.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.activeColor);
                OvalNumberView.this.invalidate();
            }
        });
        // Accelerating curve: the disc grows slowly at first and fastest near full size; it runs
        // 450 ms here, against 300 ms for hiding.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(450);
        animator.start();
    }

    public final void initPaints() {
        // Replaces the white set by the constructors, so activeColor ends up as the primary colour
        // once construction is done.
        this.activeColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(AppUtils.dpToPx(getContext(), 24.0f));
        this.textPaint.setColor(this.defaultColor);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.parseColor("#bfffffff"));
        // Also kept in a field because onDraw uses it to inset both circles from the view's edge.
        this.strokeWidth = AppUtils.dpToPx(getContext(), 2.6f);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeWidth(0.0f);
    }

    public void hideAnimation() {
        // Runs the disc from full size down to nothing, with the colour swap reversed compared
        // with showAnimation.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                OvalNumberView.this.animating = true;
                OvalNumberView.this.animationProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OvalNumberView.this.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                OvalNumberView.this.animating = false;
                // Starts in the active colour so the number matches the full disc until the frames
                // begin.
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.activeColor);
                OvalNumberView.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                OvalNumberView.this.animating = false;
                OvalNumberView.this.textPaint.setColor(OvalNumberView.this.defaultColor);
                OvalNumberView.this.invalidate();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc radius is (centerY - strokeWidth) * progress, so at progress 1 it stops inside
        // the ring, e.g. width 100 and stroke 4 give centerY 50 and a disc radius of 46.
        canvas.drawCircle(this.centerX, this.centerY, (this.centerY - this.strokeWidth) * this.animationProgress, this.fillPaint);
        // A ring radius of centerY - strokeWidth/2 keeps the whole stroke inside the view: with
        // centerY 50 and stroke 4 the radius is 48 and the stroke spans 46 to 50.
        canvas.drawCircle(this.centerX, this.centerY, this.centerY - (this.strokeWidth / 2.0f), this.strokePaint);
        if (!this.animating) {
            String text = String.valueOf(this.number);
            // The clip bounds give the size of the drawing area; the same Rect is then overwritten
            // with the text's own bounds, so its width and height are read out first.
            canvas.getClipBounds(this.textBounds);
            int height = this.textBounds.height();
            int width = this.textBounds.width();
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            // Center the text inside the clip bounds.
            float textX = (((float) width) / 2.0f) - (((float) this.textBounds.width()) / 2.0f);
            // Subtracting left removes the glyph's side bearing, so the drawn ink is centred
            // rather than the text origin.
            textX -= (float) this.textBounds.left;
            float textBottom = (((float) height) / 2.0f) + (((float) this.textBounds.height()) / 2.0f);
            // Baseline = vertical centre + half the text height - bounds.bottom, e.g. height 100
            // with text bounds top -30 and bottom 2: 50 + 16 - 2 = 64, so the ink spans 34 to 66
            // around the centre 50.
            canvas.drawText(text, textX, textBottom - ((float) this.textBounds.bottom), this.textPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both centres are taken from w, so the ring radius in onDraw is half the width and the
        // circles are laid out as if the view were square.
        this.centerX = ((float) w) / 2.0f;
        this.centerY = ((float) w) / 2.0f;
    }

    public void setupNumber(int number) {
        // Only redraws; the animation state and the text colour are left as they are.
        this.number = number;
        invalidate();
    }
}
