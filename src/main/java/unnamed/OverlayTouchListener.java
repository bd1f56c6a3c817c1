package unnamed;

import android.view.MotionEvent;
import android.view.View;

import garnotix.applock.fingerprint.service.GuideOverlayService;

// A tap anywhere on the guide overlay closes it.
public class OverlayTouchListener implements View.OnTouchListener {
    public final GuideOverlayService service;

    public OverlayTouchListener(GuideOverlayService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            service.stopSelf();
        }
        return true;
    }
}
