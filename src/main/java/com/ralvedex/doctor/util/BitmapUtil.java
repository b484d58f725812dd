/*
 * Decodes image bytes at reduced resolution in two passes: the first reads only the dimensions,
 * and the second decodes with a sample size computed from them.
 */
package com.ralvedex.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * 按采样率解码图片数据。minSideLength：短边不小于此值（-1 不限）；maxNumOfPixels：像素总数上限（-1 不限）
     */
    public static Bitmap decodeScaledBytes(byte[] data, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 满足两个限制的最大采样率，8 以下取 2 的幂，以上取 8 的倍数
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest factor that keeps the pixel count within the limit, e.g. 4000x3000 with a
        // limit of 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initialSize;
        // When the two bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            initialSize = lowerBound;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        // Up to 8 the size rounds up to a power of two, so 6 becomes 8 and 3 becomes 4.
        if (initialSize <= 8) {
            int size = 1;
            while (size < initialSize) {
                size <<= 1;
            }
            return size;
        }
        // Above 8 it rounds up to a multiple of 8, e.g. (10 + 7) / 8 * 8 = 16.
        return (initialSize + 7) / 8 * 8;
    }
}
