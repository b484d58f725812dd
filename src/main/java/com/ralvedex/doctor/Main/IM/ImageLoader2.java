package com.ralvedex.doctor.Main.IM;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类
 */

public class ImageLoader2 {
    private static ImageLoader2 instance = new ImageLoader2();
    /**
     * A single worker decodes images one at a time, in the order they were requested.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private LruCache<String, Bitmap> memoryCache;

    public interface BitmapLoadListener {
        /**
         * 传回加载到的图片
         * @param bitmap 图片
         */
        void onBitmapLoaded(Bitmap bitmap, String url);
    }


    private ImageLoader2() {
        // Maximum memory available to the VM, in kilobytes.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = memClass / 4;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return calculateSize(key, value);
            }

            protected int calculateSize(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

    }

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public Bitmap loadBitmap(String url, BitmapLoadListener listener) {
        return loadBitmapAsync(url, null, listener);
    }

    /**
     * 获取缓存里的图片，不存在的话就在后台线程从文件解码
     *
     * @param url       图片地址
     * @param resize    期望大小
     * @param listener  回调接口
     * @return 缓存中的图片
     */
    public Bitmap loadBitmapAsync(final String url, final Point resize,
                                  final BitmapLoadListener listener) {
        Bitmap b = getCachedBitmap(url);
        // Created on the calling thread, so that thread must have a Looper. The listener is then
        // called on that same thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listener.onBitmapLoaded((Bitmap)msg.obj, url);
            }
        };

        // On a cache hit the cached bitmap is returned and the listener is never called. On a miss
        // this returns null and the result arrives later.
        if (b == null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    int width = 0;
                    int height = 0;
                    if (resize != null) {
                        width = resize.x;
                        height = resize.y;
                    }
                    Bitmap cb = decodeSampledBitmap(url, width, height);
                    Message msg = handler.obtainMessage();
                    msg.obj = cb;
                    handler.sendMessage(msg);
                    // The listener is notified before the bitmap is cached. A null decode result
                    // is sent to the listener but never cached.
                    cacheBitmap(url, cb);

                }
            });
        }
        return b;
    }

    /**
     * 存入缓存
     *
     * @param key    url
     * @param bitmap 图片
     */
    public void cacheBitmap(final String key, Bitmap bitmap) {
        Log.i("ImgCache", "key = " + key);
        Bitmap cacheBitmap = getCachedBitmap(key);
        // An existing entry is never replaced. The first bitmap cached for a key wins.
        if (cacheBitmap == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * 获取指定key的图片
     *
     * @param key
     * @return Bitmap
     */
    public Bitmap getCachedBitmap(String key) {
        Bitmap bmp = memoryCache.get(key);
        return bmp;
    }

    /**
     * 根据文件地址、期望宽高，返回按比例采样解码的图片
     *
     * @param pathName  文件地址
     * @param reqWidth  期望宽
     * @param reqHeight 期望高
     * @return 解码后的图片
     */
    private Bitmap decodeSampledBitmap(String pathName, int reqWidth,
                                       int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which the sample size needs; the second pass
        // decodes the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private int calculateSampleSize(BitmapFactory.Options options,
                                    int reqWidth, int reqHeight) {
        // Without a requested size, the image is decoded at full resolution.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        int inSampleSize = 1;

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

}
