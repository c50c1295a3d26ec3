/*
 * Shrinks an image file by decoding it at a reduced sample size and writing the result as a new
 * JPEG on external storage.
 */
package com.obmenex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

    private static final int MAX_SIDE = 816;

    /** Scales the image down to at most MAX_SIDE pixels a side, saves it as JPEG and returns the new file's path. */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side fits. For a 4000x3000 image, 4000, 2000 and
        // 1000 are all over 816, and 500 is not, so the decode uses 8 and gives 500x375.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Files go in Obmenex/Images under external storage; mkdirs leaves an existing folder as
        // it is.
        File dir = new File(Environment.getExternalStorageDirectory(), "Obmenex/Images");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the original path is returned, so the caller falls back to the
            // unshrunk file.
            return path;
        }
        return file.getAbsolutePath();
    }
}
