/*
 * Three static helpers around bitmaps: load fetches an image at full size through Glide,
 * decodeBitmap reads a file with a sample size that caps its longest side, and saveBitmap writes a
 * bitmap as JPEG. Errors are logged, after which load returns null and saveBitmap simply returns.
 */
package com.gartelio.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps of the merchant's logo: loaded from its URL, read from a file, written as JPEG.
 */
public class AvatarLoader {

    /**
     * Cap on the longest side after sampling.
     */
    private static final int MAX_SIDE = 2048;

    /** Blocks until loaded, so it runs off the main thread; null when the image cannot be loaded. */
    public static Bitmap load(Activity activity, String url) {
        try {
            // SIZE_ORIGINAL on both sides asks for the image unscaled; get() waits for the result.
            return Glide.with(activity).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
            return null;
        }
    }

    /** Scaled down by powers of two until no side is longer than 2048 pixels. */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 5000 by 3000 file tries 1, then 2, then 4; 5000/4 is 1250, so sample is 4. A
        // file that cannot be read gives no positive size, so the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder uses power-of-two sample sizes, which is why the loop only doubles.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Creates missing parent folders first, since the stream cannot open a file in a folder
        // that does not exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // quality goes to compress as is, on its 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
    }
}
