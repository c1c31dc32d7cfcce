/*
 * Finds and removes local copies of images in the app's file directories.
 */
package com.qualadex.android;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/** File utilities. */
public class Utils {

    /** Path of the image's local copy, named as its URL's last segment, or null. */
    public static String getImagePathIfExists(Context context, String url, boolean external) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The file name is the URL's last path segment, so a URL ending in /img/a.png is looked up
        // as a.png directly in the internal or external files directory.
        final File file = new File(external ? context.getExternalFilesDir(null) : context.getFilesDir(), Uri.parse(url).getLastPathSegment());
        return file.exists() ? file.getPath() : null;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a missing file goes unreported.
            new File(path).delete();
        }
    }
}
