/*
 * Turns taps on ten digit buttons into a password string of at most twelve characters and reports
 * it to a PadListener after every change. digitMap links each digit button id to the digit that
 * button shows and enters. Because of this, shuffleDigits can scramble the keypad while each tap
 * still enters the digit on the pressed button. sizeToScreen or sizeToScreenAspect size the view
 * from the screen and give each visible child side margins, and onLayout then places the children
 * in cells. A listener must be set with setPadButtonListener, since digit input, clearInput and
 * deleteLastDigit do nothing without it.
 */
package garnotix.applock.fingerprint.passcodelock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import garnotix.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.Collections;

import android.util.SparseArray;

import androidx.core.view.ViewCompat;

public class KeypadLayout extends ViewGroup {
    /**
     * Starts empty; only the click listener lengthens it, while resetInput, clearInput and
     * deleteLastDigit shorten or empty it.
     */
    public String inputPassword = "";
    public PadListener listener;
    /**
     * Keys are the ids in passcodeButtonIds and values the digits 0 to 9; shuffleDigits rebuilds
     * it on each call.
     */
    public SparseArray<Integer> digitMap = new SparseArray<>(10);
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A tap is ignored unless a listener exists and reports valid input, the view is a
            // Button whose id is in digitMap, and fewer than 12 characters are entered; each
            // mapped digit adds one character, so the password never exceeds 12 digits.
            if (KeypadLayout.this.listener != null && KeypadLayout.this.listener.isInputValid() && (v instanceof Button) && KeypadLayout.this.digitMap.get(v.getId()) != null && KeypadLayout.this.inputPassword.length() < 12) {
                KeypadLayout.this.inputPassword = KeypadLayout.this.inputPassword + KeypadLayout.this.digitMap.get(v.getId());
                KeypadLayout.this.listener.onInputChanged(KeypadLayout.this.inputPassword);
            }
        }
    };
    /**
     * Order matters: shuffleDigits pairs the i-th id with the i-th digit of its list, so without
     * shuffling passcode_btn0 enters 0 and passcode_btn9 enters 9.
     */
    public static int[] passcodeButtonIds = new int[]{R.id.passcode_btn0, R.id.passcode_btn1, R.id.passcode_btn2, R.id.passcode_btn3, R.id.passcode_btn4, R.id.passcode_btn5, R.id.passcode_btn6, R.id.passcode_btn7, R.id.passcode_btn8, R.id.passcode_btn9};

    public interface PadListener {
        boolean isInputValid();

        void onInputChanged(String input);
    }

    @SuppressLint("NewApi")
    public KeypadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sizeToScreen(120.0F);
    }

    public KeypadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeypadLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public KeypadLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        sizeToScreen(120.0F);
    }

    /**
     * Makes the view a square whose side is the screen width minus reservedDp; in landscape the
     * width is first capped at the smaller of half the width and the full height. At density 2 on
     * a 1080 px wide portrait screen with 120 dp, 240 px are reserved, giving 840 by 840 and 16 px
     * child margins. On a 1920 by 1080 landscape screen the width becomes min(960, 1080) = 960,
     * giving 720 by 720. Nothing happens while no layout params are attached.
     */
    public void sizeToScreen(float reservedDp) {
        float landscapeWidthScale = 0.5F;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            float density = getResources().getDisplayMetrics().density;
            int aspectMargin = (int) (8.0F * density);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            float reserved = density * reservedDp;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                screenWidth = Math.min((int) (screenWidth * landscapeWidthScale), getResources().getDisplayMetrics().heightPixels);
            layoutParams.width = layoutParams.height = (int) (1.0F * (screenWidth - reserved));
            setLayoutParams(layoutParams);

            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                if (view.getVisibility() != View.GONE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    lp.leftMargin = aspectMargin;
                    lp.rightMargin = aspectMargin;
                    view.setLayoutParams(lp);
                }
            }
            postInvalidate();
        }
    }

    /**
     * Same sizing, but the height is three quarters of the width and the side margin comes from
     * aspectMarginDp; at density 2, 1080 px wide and 120 dp reserved, the view becomes 840 by 630.
     */
    public void sizeToScreenAspect(float reservedDp, float aspectMarginDp) {
        float landscapeWidthScale = 0.5F;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            float density = getResources().getDisplayMetrics().density;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int aspectMargin = (int) (aspectMarginDp * density);
            float reserved = density * reservedDp;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                screenWidth = Math.min((int) (screenWidth * landscapeWidthScale), getResources().getDisplayMetrics().heightPixels);
            screenWidth -= reserved;
            layoutParams.width = (int) (1.0F * screenWidth);
            layoutParams.height = (int) ((float) screenWidth * 0.75F);
            setLayoutParams(layoutParams);

            for (int i = 0; i < getChildCount(); ++i) {
                View view = getChildAt(i);
                if (view.getVisibility() != View.GONE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    lp.leftMargin = aspectMargin;
                    lp.rightMargin = aspectMargin;
                    view.setLayoutParams(lp);
                }
            }
            postInvalidate();
        }
    }

    /**
     * Together with the three generateLayoutParams overrides, this keeps every child on
     * MarginLayoutParams, which the casts in the sizing methods and onLayout rely on.
     */
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public void setPadButtonListener(PadListener listener) {
        this.listener = listener;
    }

    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(this.getContext(), attrs);
    }

    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    /**
     * Outside layout previews each digit button gets the shared click listener and 30 sp text; the
     * clear button gets only 24 sp text and no listener here.
     */
    public void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            for (int id : passcodeButtonIds) {
                Button button = findViewById(id);
                button.setOnClickListener(buttonClickListener);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
                if (!isInEditMode())
                    button.setShadowLayer(1.0f, -1.0f, 1.0f, Integer.MIN_VALUE);
            }
        }

        Button button = findViewById(R.id.passcode_btn_clear);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        if (!isInEditMode())
            button.setShadowLayer(1.0f, -1.0f, 1.0f, Integer.MIN_VALUE);

        // Builds digitMap and the button labels; until this runs, no id is mapped and every tap is
        // ignored.
        shuffleDigits(false);
    }

    // Lays the visible children out in a 3 x 4 grid, each centered as a square in its cell.
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int col = 0;
        int row = 0;
        // For example, 300 by 400 px with no padding gives 100 by 100 cells.
        int cellWidth = (Math.round(right - left - paddingLeft - paddingRight)) / 3;
        int cellHeight = (Math.round(bottom - top - paddingTop - paddingBottom)) / 4;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int childTop = paddingTop + lp.topMargin + row * cellHeight;
                int childBottom = childTop - lp.topMargin - lp.bottomMargin + cellHeight;
                // In right-to-left layouts the column is mirrored as 2 - col, so the first child
                // of each row lands in the rightmost cell.
                int childLeft = (isRtl ? 2 - col : col) * cellWidth + paddingLeft + lp.leftMargin;
                int childRight = childLeft - lp.leftMargin - lp.rightMargin + cellWidth;
                int width = childRight - childLeft;
                int height = childBottom - childTop;
                // The longer side is trimmed equally at both ends to make the child square: a 268
                // by 200 box moves left and right in by 34 each, ending 200 by 200.
                if (width > height) {
                    int widthDiff = (width - height) / 2;
                    childLeft += widthDiff;
                    childRight -= widthDiff;
                    width = height;
                } else if (width < height) {
                    int heightDiff = (height - width) / 2;
                    childTop += heightDiff;
                    childBottom -= heightDiff;
                    height = width;
                }

                // Children are re-measured with EXACTLY specs only when their measured size
                // differs from the square they will occupy.
                if (width != child.getMeasuredWidth() || height != child.getMeasuredHeight()) {
                    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }

                child.layout(childLeft, childTop, childRight, childBottom);
                ++col;
                // Moves across three columns, then down a row: the fourth visible child goes to
                // row 1, column 0, and after the twelfth the row wraps to 0, so any further
                // children share the first cells.
                row = (col / 3 + row) % 4;
                col %= 3;
            }
        }
    }

    /**
     * Only the ten digit buttons are toggled; the clear button keeps its own enabled state.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int id : passcodeButtonIds)
            this.findViewById(id).setEnabled(enabled);
    }

    /**
     * Fills a list with 0 to 9, shuffles it when asked, maps the i-th button id to the i-th digit,
     * then labels each button with its mapped digit; the typed password is left as it is.
     */
    public void shuffleDigits(boolean shuffle) {
        this.digitMap.clear();
        ArrayList<Integer> digits = new ArrayList<>();

        int i;
        for (i = 0; i < KeypadLayout.passcodeButtonIds.length; ++i)
            digits.add(i);
        if (shuffle)
            Collections.shuffle(digits);

        i = 0;

        for (Integer digit : digits) {
            this.digitMap.put(KeypadLayout.passcodeButtonIds[i], digit);
            ++i;
        }

        for (int j = 0; j < KeypadLayout.passcodeButtonIds.length; ++j) {
            ((Button) this.findViewById(KeypadLayout.passcodeButtonIds[j])).setText(String.valueOf(this.digitMap.get(KeypadLayout.passcodeButtonIds[j])));
        }
    }

    /**
     * Empties the input without notifying the listener, unlike clearInput.
     */
    public void resetInput() {
        this.inputPassword = "";
    }

    /**
     * Notifies only when something was cleared, so clearing empty input sends no callback.
     */
    public void clearInput() {
        if (this.listener != null && this.inputPassword.length() > 0) {
            this.inputPassword = "";
            this.listener.onInputChanged(this.inputPassword);
        }
    }

    /**
     * Removes one character and notifies the listener; empty input or a missing listener leaves
     * everything unchanged.
     */
    public void deleteLastDigit() {
        if (this.listener != null) {
            int length = this.inputPassword.length();
            if (length > 0) {
                this.inputPassword = this.inputPassword.substring(0, length - 1);
                this.listener.onInputChanged(this.inputPassword);
            }
        }
    }

    public String getInputPassword() {
        return this.inputPassword;
    }


    /**
     * Colors the clear button as well as the ten digit buttons.
     */
    public void setColor(int keyPadTextColor) {
        for(int id : passcodeButtonIds) {
            ((Button) this.findViewById(id)).setTextColor(keyPadTextColor);
        }
        ((Button) this.findViewById(R.id.passcode_btn_clear)).setTextColor(keyPadTextColor);
    }
}
