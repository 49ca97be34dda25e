/*
 * Resolves a Uri to a path on disk that can be opened as a File. getPath returns file-scheme and
 * scheme-less Uris as they are. Otherwise it asks the content resolver for the media store DATA
 * column and keeps that path only if the file is readable. Every other case falls to copyToCache,
 * which names the copy through getFileName and streams the content into cache/picked. Query
 * exceptions are swallowed, so each step gives way to the next.
 */
package com.peltavio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content Uri into a readable file path: the media store's path when it has one,
 * else a copy of the content in the app's cache.
 */
public class Filepath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme is taken as a bare path, so "/sdcard/a.jpg" parsed as a Uri comes back as
        // "/sdcard/a.jpg".
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try {
            // Only the DATA column is requested, so column 0 of the first row is the path; if the
            // query throws, the catch sends control on to the copy.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                // A path is kept only when it names a readable file; a null, stale or unreadable
                // path falls through to the copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        }
        // Returns null when the copy cannot be made.
        return copyToCache(context, uri);
    }

    /**
     * Returns the provider's display name, or else the Uri's last path segment, which can itself
     * be null.
     */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                String name = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (name != null) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /**
     * Copies the content into cache/picked and returns its absolute path, or null if opening or
     * copying fails; a later copy with the same name overwrites the earlier file.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = getFileName(context, uri);
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        // new File(name).getName() strips any directory part of the display name, so "a/b.jpg"
        // becomes "b.jpg" and the copy stays in the picked folder; without a name a timestamped
        // one is used.
        File out = new File(dir, name == null ? "file_" + System.currentTimeMillis() : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            // Streams in 8 KB chunks until read returns -1, so the whole file is never held in
            // memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
