package com.peltavio.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Path of a picked Uri; the same work as Filepath.getPath, under the name the pickers use.
 */
public class FetchPath {

    public static String getPath(Context context, Uri uri) {
        return Filepath.getPath(context, uri);
    }
}
