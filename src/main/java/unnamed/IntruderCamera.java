package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

// Takes the front camera's photo of whoever fails to unlock, and records it.
public class IntruderCamera {
    public final Context context;
    public final AppAccessStore store;
    public final IntruderRepository repository;
    public Camera camera;
    public SurfaceTexture previewTexture;
    // a picture is on its way: release() waits for it
    public boolean capturing;
    public boolean releasePending;

    public IntruderCamera(Context context, AppAccessStore store) {
        this.context = context.getApplicationContext();
        this.store = store;
        this.repository = new IntruderRepository(this.context);
    }

    public void prepare() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                camera = Camera.open(i);
                // a picture needs a running preview; an offscreen texture serves
                previewTexture = new SurfaceTexture(10);
                camera.setPreviewTexture(previewTexture);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
            return;
        }
    }

    public void capture(final IntruderRecord record) {
        prepare();
        if (camera == null) {
            return;
        }
        try {
            capturing = true;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    save(record, data);
                    capturing = false;
                    if (releasePending) {
                        release();
                    }
                }
            });
        } catch (RuntimeException e) {
            capturing = false;
            e.printStackTrace();
        }
    }

    public void save(IntruderRecord record, byte[] jpeg) {
        try {
            File photo = repository.newPhotoFile(record.time);
            FileOutputStream out = new FileOutputStream(photo);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            record.photoPath = photo.getAbsolutePath();
            repository.add(record);
            MultiProcessPreferences.Preferences preferences = store.preferences;
            if (preferences != null) {
                MultiProcessPreferences.Editor editor = preferences.edit();
                editor.putInt("intruder_selfie_pending_count", preferences.getInt("intruder_selfie_pending_count", 0) + 1);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        releasePending = capturing;
        if (capturing) {
            return;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }
}
