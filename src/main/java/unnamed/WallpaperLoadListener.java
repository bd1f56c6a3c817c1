package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import garnotix.applock.fingerprint.LockActivity;

public class WallpaperLoadListener implements RequestListener<Bitmap> {
    public final LockActivity activity;
    public final File file;

    public WallpaperLoadListener(LockActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        LockActivity.bitmapCache.remove(file.getAbsolutePath());
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        LockActivity.bitmapCache.put(file.getAbsolutePath(), resource);
        return false;
    }
}
