package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;

public abstract class IndicatorLoader {
    public int color;
    public Callback callback;
    public int width = (int) (48 * Resources.getSystem().getDisplayMetrics().density);
    public int height = width;

    public interface Callback {
        void requestRedraw();
    }

    public abstract void draw(Canvas canvas);

    public abstract void prepare();

    public abstract void reset();

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
