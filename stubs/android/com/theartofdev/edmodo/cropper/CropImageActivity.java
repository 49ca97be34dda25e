// Stand-in for Android-Image-Cropper 2.8 (com.theartofdev.edmodo.cropper): the crop screen; "Crop" saves the cropped picture to the cache and returns its file Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source image when created and finishes at once with code 204 and the error if that
 * fails. The Crop item saves the bitmap as a JPEG in the cache and returns its file Uri. Unlike
 * the library's screen, this one has no movable window, rotation or flip, so the result is the
 * whole image re-encoded.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final int MENU_CROP = 1;
    private CropImageView cropImageView;
    private Uri source;
    private Exception loadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        cropImageView = new CropImageView(this);
        setContentView(cropImageView);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        String guidelines = getIntent().getStringExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);
        if (guidelines != null) {
            cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
        }
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                // decodeStream returns null for data it cannot read as an image, so this turns
                // that case into an error result instead of an empty crop.
                throw new IOException("Failed to decode image: " + source);
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            loadError = e;
            finishWith(null, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CROP, 0, "Crop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CROP) {
            crop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Writes the cropped picture as a JPEG file in the cache directory and returns it. */
    public void crop() {
        if (loadError != null) {
            return;
        }
        try {
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            OutputStream os = new FileOutputStream(out);
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            finishWith(Uri.fromFile(out), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent result = new Intent()
                .putExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE, source)
                .putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, uri)
                .putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_ERROR, error);
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
