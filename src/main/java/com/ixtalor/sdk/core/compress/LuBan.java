/*
 * Writes a smaller JPEG copy of an image file into the app's cache folder. with makes a fresh
 * instance holding the context. get reads only the image bounds, doubles the sample size until the
 * longer side fits the limit, decodes at that size, then compresses at quality 60 into a file
 * named with the current time.
 */
package com.ixtalor.sdk.core.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtalor.sdk.core.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture in the cache folder: no side over 1280 pixels, quality 60.
 */
public class LuBan {
    private static final int MAX_SIDE = 1280;
    private final Context context;

    private LuBan(Context context) {
        this.context = context;
    }

    public static LuBan with(Context context) {
        return new LuBan(context);
    }

    /**
     * The compressed copy, or null when the picture can't be read or written.
     */
    public File get(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, so no full-size bitmap is ever held in
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Integer division, so a 4000x3000 picture tries 1 (4000), 2 (2000) and 4 (1000), and
        // decodes at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Two calls in the same millisecond get the same name, and the later write replaces the
        // earlier file.
        File result = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(result)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            return result;
        } catch (IOException e) {
            LogHelper.e("压缩图片失败：" + e.getMessage());
            return null;
        } finally {
            // The bitmap is freed whether or not the write succeeded, once compress has used it.
            bitmap.recycle();
        }
    }
}
