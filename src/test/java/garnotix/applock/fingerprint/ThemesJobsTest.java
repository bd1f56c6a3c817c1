package garnotix.applock.fingerprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;
import garnotix.applock.fingerprint.service.AppLockService;
import unnamed.AppAccessStore;
import unnamed.ColorPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemesJobsTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    MultiProcessPreferences.Preferences prefs() {
        return MultiProcessPreferences.getPreferences(RuntimeEnvironment.getApplication());
    }

    static void pick(View opener, int color) {
        opener.performClick();
        ColorPickerDialog d = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        d.colorPicker.setColor(color);
        d.findViewById(R.id.bt_color_ok).performClick();
        assertFalse(d.isShowing());
    }

    static void await(ImageView v, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300 && !type.isInstance(v.getDrawable()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(v.getDrawable()), type.isInstance(v.getDrawable()));
    }

    static File jpeg(File dir, int color) throws Exception {
        File f = new File(dir, "crop" + color + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    static Intent cropResult(Uri uri, Exception error) {
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(uri, error));
    }

    ThemesActivity themes() {
        return Robolectric.buildActivity(ThemesActivity.class).setup().get();
    }

    @Test
    public void colourPickerOkStoresAndPreviewsColour() {
        ThemesActivity a = themes();
        a.findViewById(R.id.theme_color).performClick();
        assertEquals(0xff2196f3, ((ColorPickerDialog) ShadowDialog.getLatestDialog()).colorPicker.getColor());
        pick(a.findViewById(R.id.theme_color), Color.RED);
        assertEquals(Color.RED, prefs().getInt("color_wallpaper_0", 0));
        assertEquals(0, prefs().getInt("wallpaper_style0", -1));
        assertEquals(Color.RED, ((ColorDrawable) a.wallpaperView.getDrawable()).getColor());
        assertTrue(a.borderColor.isSelected() && !a.borderGradient.isSelected() && !a.borderGallery.isSelected());
    }

    @Test
    public void gradientEditorStoresEachChangeAndThemesPreviewsIt() {
        ActivityController<ThemesActivity> tc = Robolectric.buildActivity(ThemesActivity.class).setup();
        tc.get().findViewById(R.id.theme_gradient).performClick();
        Intent next = shadowOf(tc.get()).getNextStartedActivity();
        assertEquals(GradientEditorActivity.class.getName(), next.getComponent().getClassName());
        GradientEditorActivity g = Robolectric.buildActivity(GradientEditorActivity.class, next).setup().get();
        assertEquals(0, g.gradientType);
        pick(g.startColorView, Color.RED);
        pick(g.centerColorView, Color.GREEN);
        for (int i = 0; i < 4; i++) g.addItemButton.performClick();
        assertFalse(g.addItemButton.isEnabled());
        pick(g.addItemsLayout.getChildAt(1).findViewById(R.id.gradient_item), Color.BLUE);
        g.addItemsLayout.getChildAt(0).findViewById(R.id.iv_delete_item).performClick();
        assertTrue(g.addItemButton.isEnabled());
        g.rotateButton.performClick();
        int d = 0xff2196f3;
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, d, d};
        assertEquals("[-16776961,-14575885,-14575885]", prefs().getString("gradient_colors_end_0", null));
        assertEquals(5, prefs().getInt("gradient_total_count0", 0));
        assertEquals(1, prefs().getInt("wallpaper_style0", -1));
        assertEquals(GradientDrawable.Orientation.TR_BL.ordinal(), prefs().getInt("gradient_angle0", -1));
        GradientDrawable preview = (GradientDrawable) g.gradientPreview.getBackground();
        assertArrayEquals(colors, preview.getColors());
        assertEquals(GradientDrawable.Orientation.TR_BL, preview.getOrientation());
        tc.pause().resume();
        GradientDrawable shown = (GradientDrawable) tc.get().wallpaperView.getDrawable();
        assertArrayEquals(colors, shown.getColors());
        assertEquals(GradientDrawable.Orientation.TR_BL, shown.getOrientation());
        assertTrue(tc.get().borderGradient.isSelected());
    }

    @Test
    public void gradientEditorReopensWithEveryAddedColour() {
        MultiProcessPreferences.Editor e = prefs().edit();
        e.values.put("gradient_colors_end_0", "[-16776961,-256,-65281]");
        e.putInt("gradient_total_count0", 5).commit();
        GradientEditorActivity g = Robolectric.buildActivity(GradientEditorActivity.class,
                new Intent().putExtra("Type", 0)).setup().get();
        assertEquals(3, g.addItemsLayout.getChildCount());
        assertEquals(Color.MAGENTA, g.addItemsLayout.getChildAt(2).getTag());
        assertEquals("[-16776961,-256,-65281]", prefs().getString("gradient_colors_end_0", null));
    }

    @Test
    public void galleryCropResultBecomesImageWallpaper() throws Exception {
        ThemesActivity a = themes();
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        a.findViewById(R.id.theme_gallery).performClick();
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageOptions o = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        assertTrue(o.fixAspectRatio);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, o.aspectRatioX);
        assertEquals(a.getResources().getDisplayMetrics().heightPixels, o.aspectRatioY);
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent chooser = shadowOf(c).getNextStartedActivityForResult().intent;
        shadowOf(c).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(a.getCacheDir(), Color.RED))));
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        File wall = new File(a.getDir("files", 0), "image_wallpaper_0.jpg");
        assertEquals(wall.getPath(), prefs().getString("image_wallpaper_0", null));
        assertArrayEquals(Files.readAllBytes(new File(o.outputUri.getPath()).toPath()), Files.readAllBytes(wall.toPath()));
        assertEquals(2, prefs().getInt("wallpaper_style0", -1));
        assertTrue(a.borderGallery.isSelected());
        await(a.wallpaperView, BitmapDrawable.class);
        a.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, cropResult(null, new Exception("decode")));
        assertEquals("Error occured,Please retry", ShadowToast.getTextOfLatestToast());
        assertEquals(wall.getPath(), prefs().getString("image_wallpaper_0", null));
    }

    @Test
    public void missingStoragePermissionIsRequestedThenSettingsOpen() {
        ActivityController<ThemesActivity> tc = Robolectric.buildActivity(ThemesActivity.class).setup();
        ThemesActivity a = tc.get();
        View gallery = a.findViewById(R.id.theme_gallery);
        gallery.performClick(); // Android 13 on: no storage permission to ask for
        assertEquals(CropImageActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        gallery.performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(122, req.requestCode);
        assertEquals(STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        gallery.performClick();
        assertEquals(122, shadowOf(a).getNextStartedActivityForResult().requestCode);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        gallery.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_permit_ok).performClick();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        tc.pause().resume();
        assertEquals(CropImageActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void lockActivityAndOverlayShowEachChosenWallpaper() throws Exception {
        MultiProcessPreferences.Editor e = prefs().edit().putInt("lock_mode", 0);
        e.values.put("pattern_applock", "0123");
        e.putInt("wallpaper_style0", 0).putInt("color_wallpaper_0", Color.RED).commit();
        AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
        for (ImageView v : lockWallpapers(service)) {
            assertEquals(Color.RED, ((ColorDrawable) v.getDrawable()).getColor());
        }
        prefs().edit().putInt("wallpaper_style0", 1).putInt("gradient_angle0", 2).commit();
        for (ImageView v : lockWallpapers(service)) {
            assertArrayEquals(new int[]{0xff2196f3, -15108398}, ((GradientDrawable) v.getDrawable()).getColors());
            assertEquals(GradientDrawable.Orientation.RIGHT_LEFT, ((GradientDrawable) v.getDrawable()).getOrientation());
        }
        File wall = jpeg(service.getFilesDir(), Color.BLUE);
        AppAccessStore.instance.setWallpaperFile(0, wall);
        ImageView[] views = lockWallpapers(service);
        await(views[0], BitmapDrawable.class);
        assertSame(LockActivity.bitmapCache.get(wall.getPath()), ((BitmapDrawable) views[0].getDrawable()).getBitmap());
        await(views[1], BitmapDrawable.class);
        int px = ((BitmapDrawable) views[1].getDrawable()).getBitmap().getPixel(20, 30);
        assertTrue(Integer.toHexString(px), Color.blue(px) > 200 && Color.red(px) < 50);
        Bitmap old = LockActivity.bitmapCache.get(wall.getPath());
        assertTrue(jpeg(service.getFilesDir(), Color.RED).renameTo(wall)); // a second image under the same path
        AppAccessStore.instance.setWallpaperFile(0, wall);
        views = lockWallpapers(service);
        for (int i = 0; i < 300 && Color.red(((BitmapDrawable) views[1].getDrawable()).getBitmap().getPixel(20, 30)) < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(Color.red(((BitmapDrawable) views[1].getDrawable()).getBitmap().getPixel(20, 30)) > 200);
        await(views[0], BitmapDrawable.class);
        assertNotSame(old, ((BitmapDrawable) views[0].getDrawable()).getBitmap());
    }

    static ImageView[] lockWallpapers(AppLockService service) {
        Intent show = new Intent(service, AppLockService.class).setAction("applock.show")
                .putExtra("extra.package_to_lock", "com.example.locked");
        service.onStartCommand(new Intent(show).setAction("applock.hide"), 0, 2);
        service.onStartCommand(show, 0, 3);
        return new ImageView[]{Robolectric.buildActivity(LockActivity.class).setup().get().findViewById(R.id.image_wallpaper),
                service.layout.findViewById(R.id.image_wallpaper)};
    }
}
