package com.bradezo.framework_library;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture resource sampled down to about the size it is shown at, so large pictures
 * do not take more memory than the screen needs.
 */
public final class BitmapLoad {
        public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(res, resId, options);
                // Halves the size while both sides stay at least the requested ones.
                int inSampleSize = 1;
                while (options.outWidth / (inSampleSize * 2) >= reqWidth
                        && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                        inSampleSize *= 2;
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // Mutable, as callers draw into it; scaling to the decoded size returns it unchanged.
                options.inMutable = true;
                return BitmapFactory.decodeResource(res, resId, options);
        }
}
