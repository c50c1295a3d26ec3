/*
 * Turns an image Uri into a file path. A file Uri gives its path directly; any other Uri is looked
 * up in the media store's DATA column.
 */
package com.obmenex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageProcessing {

    /** The file path behind a picked or edited image's Uri. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor or an empty result gives null, and callers need to handle that.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Runs even when getColumnIndexOrThrow throws, so the cursor is always closed.
            cursor.close();
        }
    }
}
