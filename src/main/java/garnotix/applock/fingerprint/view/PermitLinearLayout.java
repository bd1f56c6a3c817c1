/*
 * Lays out up to three permission rows (usage access, overlay and auto-run) joined by vertical
 * connector lines, and can play a hand image sliding across one row's switch. onFinishInflate
 * finds the rows, icons and switches by id. onLayout rebuilds the line segments from whichever
 * rows are visible, and dispatchDraw paints the lines, plus the hand while the animator runs,
 * above the children. startHandAnimation picks the row from a switch id; if that row has no
 * position yet it stores the id, and onWindowFocusChanged retries once focus changes. The layout
 * is its own update listener and moves handX on each frame.
 */
package garnotix.applock.fingerprint.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import garnotix.applock.fingerprint.R;

import androidx.core.content.ContextCompat;
import unnamed.AppUtils;

public class PermitLinearLayout extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
    public View autoRunLayout;
    public ImageView autoRunIcon;
    public SwitchCompat autoRunSwitch;
    public ValueAnimator animator;
    public SwitchCompat appUsageSwitch;
    public View usageStatLayout;
    public ImageView usageIcon;
    public Bitmap handBitmap;
    public float handX;
    public float handY;
    public float padding;
    /**
     * Switch id waiting for a retry; -1 means none, and any value above 0 triggers
     * startHandAnimation on the next focus change.
     */
    public int pendingSwitchId = -1;
    public View alertWindowLayout;
    public ImageView overdrawIcon;
    public SwitchCompat overdrawSwitch;
    public Paint linePaint;
    /**
     * Two line segments stored as x0,y0,x1,y1 for Canvas.drawLines; zero entries mark unused
     * slots, and onLayout reads them back to decide which slot to fill.
     */
    public float[] lineCoords;
    /**
     * x of every connector line, 28 dp from the left.
     */
    public int lineStartX;

    public PermitLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDrawing();
    }

    public PermitLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDrawing();
    }

    public PermitLinearLayout(Context context) {
        super(context);
        initDrawing();
    }

    public final void initDrawing() {
        setWillNotDraw(false);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(ContextCompat.getColor(getContext(), R.color.indicator_disable));
        this.linePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1.0f));
        this.padding = AppUtils.dpToPx(getContext(), 6.0f);
        this.lineStartX = AppUtils.dpToPxInt(getContext(), 28.0f);
        // Decoded once here and reused for every animation frame.
        this.handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.permission_hand);
        this.lineCoords = new float[8];
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the lines and the hand appear on top of the rows.
        canvas.drawLines(this.lineCoords, this.linePaint);
        if (this.animator != null && this.animator.isRunning()) {
            canvas.drawBitmap(this.handBitmap, this.handX, this.handY, null);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Only x moves; handY is fixed by startHandAnimation, so the hand slides horizontally
        // along a single row.
        this.handX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onLayout and startHandAnimation read these fields, so each id has to resolve to a child
        // of this layout.
        this.usageStatLayout = findViewById(R.id.ll_usage);
        this.alertWindowLayout = findViewById(R.id.ll_overdraw);
        this.autoRunLayout = findViewById(R.id.ll_autoRun);
        this.usageIcon = findViewById(R.id.iv_usage);
        this.overdrawIcon = findViewById(R.id.iv_overdraw);
        this.autoRunIcon = findViewById(R.id.iv_autorun);
        this.appUsageSwitch = findViewById(R.id.sc_app_usage);
        this.overdrawSwitch = findViewById(R.id.sc_overdraw);
        this.autoRunSwitch = findViewById(R.id.sc_auto_run);
    }

    // Builds the connector line segments between the visible permission rows.
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared on every layout so that segments belonging to rows that have since been hidden
        // do not remain.
        for (int i = 0; i < this.lineCoords.length; i++) {
            this.lineCoords[i] = 0.0f;
        }
        // Slots 0 and 1 hold the start point of the first visible row, pushed down by padding so
        // the line begins just below the row's centre.
        if (this.usageStatLayout.getVisibility() == View.VISIBLE) {
            this.lineCoords[0] = (float) this.lineStartX;
            this.lineCoords[1] = this.usageStatLayout.getHeight() / 2.0f + this.usageStatLayout.getY() + this.padding;
        }
        if (this.alertWindowLayout.getVisibility() == View.VISIBLE) {
            // If the usage row already set a start point, the overlay row ends that segment just
            // above its centre; otherwise the overlay row is the first row and starts the segment.
            if (this.lineCoords[0] > 0.0f) {
                this.lineCoords[2] = (float) this.lineStartX;
                this.lineCoords[3] = this.alertWindowLayout.getHeight() / 2.0f + this.alertWindowLayout.getY() - this.padding;
            } else {
                this.lineCoords[0] = (float) this.lineStartX;
                this.lineCoords[1] = this.alertWindowLayout.getHeight() / 2.0f + this.alertWindowLayout.getY() + this.padding;
            }
        }
        if (this.autoRunLayout.getVisibility() == View.VISIBLE) {
            // A filled lineCoords[3] means the first segment already ends at the overlay row, so a
            // second segment runs from just below the overlay centre to just above the auto-run
            // centre. With only a start point set, auto-run ends the first segment instead, e.g.
            // when usage and auto-run are visible and overlay is gone.
            if (this.lineCoords[3] > 0.0f) {
                this.lineCoords[4] = (float) this.lineStartX;
                this.lineCoords[5] = this.alertWindowLayout.getHeight() / 2.0f + this.alertWindowLayout.getY() + this.padding;
                this.lineCoords[6] = (float) this.lineStartX;
                this.lineCoords[7] = this.autoRunLayout.getHeight() / 2.0f + this.autoRunLayout.getY() - this.padding;
            } else if (this.lineCoords[0] > 0.0f) {
                this.lineCoords[2] = (float) this.lineStartX;
                this.lineCoords[3] = this.autoRunLayout.getHeight() / 2.0f + this.autoRunLayout.getY() - this.padding;
            }
        }
        // If x of the first end point is still 0, fewer than two rows are visible. The lone start
        // point is cleared so no line is drawn, and the one visible row, if any, shows its icon
        // with the launcher image.
        if (this.lineCoords[2] == 0.0f) {
            this.lineCoords[0] = 0.0f;
            this.lineCoords[1] = 0.0f;
            if (this.usageStatLayout.getVisibility() == View.VISIBLE) {
                this.usageIcon.setVisibility(View.VISIBLE);
                this.usageIcon.setImageResource(R.mipmap.ic_launcher);
            } else if (this.alertWindowLayout.getVisibility() == View.VISIBLE) {
                this.overdrawIcon.setVisibility(View.VISIBLE);
                this.overdrawIcon.setImageResource(R.mipmap.ic_launcher);
            } else if (this.autoRunLayout.getVisibility() == View.VISIBLE) {
                this.autoRunIcon.setVisibility(View.VISIBLE);
                this.autoRunIcon.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only a positive id is retried. The field is cleared before the call, so a row that still
        // has no position stores the id again and waits for the next focus change.
        if (this.pendingSwitchId > 0) {
            int switchId = this.pendingSwitchId;
            this.pendingSwitchId = -1;
            startHandAnimation(switchId);
        }
    }

    public void startHandAnimation(int switchId) {
        SwitchCompat switchCompat = null;
        switch (switchId) {
            case R.id.sc_app_usage:
                switchCompat = this.appUsageSwitch;
                // handY is the row's vertical centre in this layout's coordinates, since getY is
                // relative to the parent.
                this.handY = this.usageStatLayout.getY() + ((float) (this.usageStatLayout.getHeight() / 2));
                break;
            case R.id.sc_auto_run:
                switchCompat = this.autoRunSwitch;
                this.handY = this.autoRunLayout.getY() + ((float) (this.autoRunLayout.getHeight() / 2));
                break;
            case R.id.sc_overdraw:
                switchCompat = this.overdrawSwitch;
                this.handY = this.alertWindowLayout.getY() + ((float) (this.alertWindowLayout.getHeight() / 2));
                break;
        }
        // Not laid out yet: retry once the window gains focus.
        if (this.handY <= 0.0f) {
            this.pendingSwitchId = switchId;
            return;
        }
        // A running animation is cancelled first so that only one hand is shown at a time.
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
            invalidate();
        }
        // The hand slides from the switch's left edge across two thirds of its width, e.g. x 300
        // and width 90 run from 300 to 360. The integer division happens first, so a width of 100
        // gives 66.
        this.animator = ValueAnimator.ofFloat(new float[]{switchCompat.getX(), switchCompat.getX() + ((float) ((switchCompat.getWidth() / 3) * 2))});
        this.animator.addUpdateListener(this);
        // Two repeats make three passes of 1100 ms each, after a 120 ms delay before the first
        // pass.
        this.animator.setRepeatCount(2);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setDuration(1100);
        this.animator.setStartDelay(120);
        this.animator.start();
    }
}
