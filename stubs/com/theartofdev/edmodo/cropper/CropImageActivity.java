// Stand-in for CropImageActivity of Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served):
// picks an image (ACTION_GET_CONTENT) when no source is given, cuts the centred window of the options'
// aspect ratio, writes it as a JPEG to the options' outputUri and returns a CropImage.ActivityResult
// (RESULT_OK, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error). It shows no crop view.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public Uri cropImageUri;
    public CropImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        cropImageUri = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (savedInstanceState == null) {
            if (cropImageUri == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                        CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
            } else {
                crop();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                cropImageUri = data.getData();
                crop();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    public void crop() {
        Intent result = new Intent();
        try {
            Uri outputUri = options.outputUri;
            InputStream in = getContentResolver().openInputStream(cropImageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + cropImageUri);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.fixAspectRatio) {
                if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                    width = (int) ((long) height * options.aspectRatioX / options.aspectRatioY);
                } else {
                    height = (int) ((long) width * options.aspectRatioY / options.aspectRatioX);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            OutputStream out = "file".equals(outputUri.getScheme()) ? new FileOutputStream(outputUri.getPath())
                    : getContentResolver().openOutputStream(outputUri);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(outputUri, null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
