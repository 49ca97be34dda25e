/*
 * Produces a smaller JPEG copy of an image file. compressImage first reads only the image bounds,
 * then picks a power-of-two sample size so the decode is cheap. It then scales exactly so the
 * longer side is at most MAX_SIDE and writes the result into cache/compressed. An unreadable input
 * or a failed write returns the input path unchanged.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture down to at most 1280 px on its longer side and saves it as a JPEG (quality 80)
 * in the app's cache; returns the new file's path, or the original path if it cannot be read.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    public String compressImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while half the longer side is still at least 1280: a 5000 px
        // side gives 2, because 5000/2=2500 passes and 5000/4=1250 stops, so it decodes at 2500
        // px; a 1280 px side stays at 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Example: a 2500×1875 decode gives scale 0.512, so the bitmap becomes 1280×960; images
        // already within 1280 px keep scale 1 and are not rescaled.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        // The timestamp prefix keeps names apart across calls, and the regex drops the last
        // extension, so "photo.png" becomes "IMG_<millis>_photo.jpg".
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return path;
        }
        return out.getAbsolutePath();
    }
}
