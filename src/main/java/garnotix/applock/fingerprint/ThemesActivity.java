/*
 * Lets the user set the app lock wallpaper for profile 0 as a plain color, a gradient edited in
 * GradientEditorActivity, or a cropped gallery image, and previews it with a border on the chosen
 * option. The color option writes the color and style 0 straight into AppAccessStore's
 * preferences. The gallery option checks the storage permission and opens CropImageActivity
 * writing to a new timestamped file. It then copies the result to a fixed file and registers that
 * file with AppAccessStore. onResume redraws the preview from the stored style and restarts the
 * crop after a return from the permission settings screen.
 */
package garnotix.applock.fingerprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import garnotix.applock.fingerprint.provider.MultiProcessPreferences;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import unnamed.AppAccessStore;
import unnamed.ColorPickerDialog;
import unnamed.PermissionSettingsDialog;
import unnamed.PermitSettingsListener;
import unnamed.AppUtils;

/**
 * Displays available themes to choose from.
 */
public class ThemesActivity
extends BaseActivity
{
    /**
     * Textview which shows the wallpaper style text to users.
     */
    public TextView wallpaperStyleText;

    /** ImageView which will display selected wallpapers for applock. */
    public ImageView wallpaperView;

    /** Whether the settings screen was opened to grant the storage permission. */
    public boolean awaitingStorageSettings = false;

    /** Selection border of the color option. */
    public View borderColor;

    /** Selection border of the gradient option. */
    public View borderGradient;

    /** Selection border of the gallery image option. */
    public View borderGallery;

    /**
     * Selects exactly one border for 0 (color), 1 (gradient) or 2 (gallery). Any other value
     * clears all three, so a stored style such as 3 shows the image in onResume with no border
     * marked.
     */
    public void selectBorder(int selection){
        borderColor.setSelected(selection == 0);
        borderGradient.setSelected(selection == 1);
        borderGallery.setSelected(selection == 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read only when the returning intent carries data.
            CropImage.ActivityResult result = data != null ? data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT) : null;
            if (resultCode == RESULT_OK) {
                // The source is the crop output file chosen in startCropImage.
                File sourceFile = new File(result.getUri().getPath());

                int currentProfile = 0;
                Context context = getApplicationContext();
                File destinationFile = null;
                try {
                    File folder = context.getDir("files", Context.MODE_PRIVATE);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // Every pick is copied to the same name, image_wallpaper_0.jpg. An existing
                    // copy is deleted first so the new picture replaces it.
                    destinationFile = new File(folder, "image_wallpaper_" + currentProfile + ".jpg");
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                } catch (Exception e) {
                    // If the folder or file cannot be prepared, the copy is skipped and nothing is
                    // stored.
                    destinationFile = null;
                }

                if (destinationFile != null) {
                    try {
                        FileInputStream in = new FileInputStream(sourceFile);
                        FileOutputStream out = new FileOutputStream(destinationFile);

                        FileChannel inChannel = in.getChannel();
                        FileChannel outChannel = out.getChannel();
                        inChannel.transferTo(0, inChannel.size(), outChannel);

                        in.close();
                        out.close();

                        // Registers the fixed file as profile 0's wallpaper, which onResume reads
                        // back through getWallpaperFile.
                        AppAccessStore.instance.setWallpaperFile(currentProfile, destinationFile);

                        if (destinationFile.exists()) {
                            // Disk and memory caching are off because the path never changes
                            // between picks, so a cached entry for it could show the previous
                            // picture.
                            Glide.with(ThemesActivity.this).load(destinationFile)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                    .centerCrop().into(wallpaperView);
                        }
                        // The gallery border is marked only after a successful copy. An
                        // IOException leaves the selection unchanged.
                        selectBorder(2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                if (error != null && error.getMessage() != null) {
                    error.getMessage();
                }
                Toast.makeText(this, "Error occured,Please retry", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Sends the press through the OnBackPressedDispatcher, which runs any registered callbacks
        // before its default back handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Initializes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        configureSystemBars();

        setContentView(R.layout.activity_themes);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setupToolbar();

        wallpaperStyleText = findViewById(R.id.tv_wallpaper_style);
        wallpaperView = findViewById(R.id.iv_applock_wall);
        wallpaperView.setSelected(true);

        borderColor = findViewById(R.id.border_color);
        borderGradient = findViewById(R.id.border_gradient);
        borderGallery = findViewById(R.id.border_gallery);

        findViewById(R.id.theme_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens with profile 0's stored color. Each onColorChanged call saves and previews
                // the new color at once.
                new ColorPickerDialog(ThemesActivity.this, AppAccessStore.instance.getWallpaperColor(0), new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // If the preferences are not available, only the preview changes and
                        // nothing is saved.
                        MultiProcessPreferences.Preferences preferences = AppAccessStore.instance.preferences;
                        if (preferences != null) {
                            MultiProcessPreferences.Editor editor = preferences.edit();
                            // Stores the keys "color_wallpaper_0" and "wallpaper_style0". Style 0
                            // is the value onResume treats as a plain color.
                            editor.putInt("color_wallpaper_" + 0, color);
                            editor.putInt("wallpaper_style" + 0, 0);
                            editor.commit();
                        }
                        wallpaperView.setImageDrawable(new ColorDrawable(color));
                        selectBorder(0);
                    }
                }).show();
            }
        });

        findViewById(R.id.theme_gradient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes Type 0. The preview and border are refreshed by onResume when this screen
                // returns.
                startActivity(new Intent(ThemesActivity.this, GradientEditorActivity.class)
                        .putExtra("Type", 0));
            }
        });

        findViewById(R.id.theme_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, the request flow runs first. The crop then starts from
                // onRequestPermissionsResult or onResume once the permission is granted.
                if(isStoragePermissionMissing()){
                    requestStoragePermission();
                }else{
                    startCropImage();
                }
            }
        });

        wallpaperStyleText.setText(getString(R.string.select_wallpaper_style, getString(R.string.title_activity_main)));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    @SuppressLint("NewApi") public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 122) {
            // Recorded after the first answer, so requestStoragePermission can tell a later
            // request from the first one.
            getSharedPreferences("permission", Context.MODE_PRIVATE)
                    .edit().putBoolean("ask_storage", false).apply();

            // The crop starts only if the permission is now granted. A refusal ends the flow until
            // the next tap.
            if(!isStoragePermissionMissing()){
                startCropImage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (awaitingStorageSettings) {
            // Cleared before the check, so one return from the settings screen starts the crop at
            // most once.
            awaitingStorageSettings = false;

            if (!isStoragePermissionMissing()) {
                startCropImage();
            }
        }

        // 0: plain color, 1: gradient, otherwise an image from the gallery
        int mode = AppAccessStore.instance.getWallpaperStyle(0);
        if(mode == 0){
            wallpaperView.setImageDrawable(new ColorDrawable(AppAccessStore.instance.getWallpaperColor(0)));
        }else if(mode == 1){
            wallpaperView.setImageDrawable(AppUtils.getWallpaperDrawable(this, 0));
        }else{
            File file = AppAccessStore.instance.getWallpaperFile(0);
            // A gallery style whose file is null or gone leaves the view's current image in place.
            if (file != null && file.exists()) {
                Glide.with(this).load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .centerCrop().into(wallpaperView);
            }
        }
        selectBorder(mode);
    }

    @Override public void setupToolbar(){
        super.setupToolbar();
        // titleView is inherited and is used only after super.setupToolbar() has run.
        titleView.setText(R.string.title_themes);
    }

    /** Returns true when the storage permission still has to be requested (Android 13 on never grants it). */
    @SuppressLint("NewApi") public boolean isStoragePermissionMissing() {
        // For example, API 22 and API 33 both give false without any check. On API 30 it stays
        // true until WRITE_EXTERNAL_STORAGE is granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("NewApi") public void requestStoragePermission() {
        // The first request always shows the system prompt, because ask_storage defaults to true.
        // After an answer is recorded and the system offers no rationale, as after a "don't ask
        // again" refusal, PermissionSettingsDialog is shown instead of a prompt that would not
        // appear.
        if (!getSharedPreferences("permission", Context.MODE_PRIVATE).getBoolean("ask_storage", true) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new PermissionSettingsDialog(this, R.layout.dialog_permit_settings, new PermitSettingsListener(this)).show();
        }else{
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 122);
        }
    }


    public void startCropImage() {
        CropImageView.Guidelines initialGuidelines = CropImageView.Guidelines.ON;
        Uri uri = null;
        int currentProfile = 0;
        try {
            File folder = getDir("files", Context.MODE_PRIVATE);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The timestamp gives each crop its own output file, which onActivityResult copies to
            // the fixed wallpaper name.
            File f = new File(folder, "image_wallpaper" + System.currentTimeMillis() + "_" + currentProfile + ".jpg");
            uri = Uri.fromFile(f);
        }catch (Exception e){
        }
        // If the folder cannot be prepared, the crop is not started and the tap does nothing.
        if (uri!=null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            CropImageOptions options = new CropImageOptions();
            options.guidelines = initialGuidelines;
            // The crop frame keeps the screen's ratio, for example 1080 by 2400 pixels, so the
            // wallpaper has the screen's proportions.
            options.aspectRatioX = metrics.widthPixels;
            options.aspectRatioY = metrics.heightPixels;
            options.fixAspectRatio = true;
            options.outputUri = uri;
            // validate checks the option values before they are handed to the crop screen.
            options.validate();


            Intent intent = new Intent();
            intent.setClass(ThemesActivity.this, CropImageActivity.class);
            Bundle bundle = new Bundle();
            // With a null source, CropImageActivity lets the user choose the image itself.
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, null);
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
            // The result comes back in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            ThemesActivity.this.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
