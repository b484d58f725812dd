/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose size is measured in bytes, and decodes
 * image files at a reduced sample size so large photos take less memory. The cache is created
 * lazily in the constructor that getInstance calls, so getInstance must run before put, get,
 * remove or clear use the shared static cache.
 */
package com.ralvedex.doctor.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

/**
 * 用于离线图片加载 缓存策略
 *
 */
public class BitmapCache {
	private static LruCache<String, Bitmap> cache;
	private static BitmapCache instance;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private BitmapCache() {
		//最大分配内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// One eighth of the VM's maximum heap in bytes, so a 256 MB limit gives a 32 MB budget.
		// This only works because sizeOf below also counts bytes, not entries.
		int cacheSize = maxMemory / 8;
		cache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return byteCountOf(key, bitmap);
			}

			protected int byteCountOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	@SuppressLint("NewApi")
	public void put(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, so a second put with the same key does not
		// replace the stored bitmap.
		if (get(key) == null) {
			cache.put(key, bitmap);
		}
	}

	@SuppressLint("NewApi")
	public void remove(String key, Bitmap bitmap) {
		// Only the key decides what is removed; the bitmap argument plays no part.
		if (get(key) != null) {
			cache.remove(key);
		}
	}

	@SuppressLint("NewApi")
	public void clear() {
		cache.evictAll();
	}

	@SuppressLint("NewApi")
	public Bitmap get(String key) {
		Bitmap bitmap = cache.get(key);
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		// 源图片的宽度
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The sample size is the width ratio rounded to the nearest integer. A 1000 px source with
		// reqWidth 300 gives round(3.33) = 3, while widths at or below reqWidth keep 1.
		if (width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String pathName, int reqWidth) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode fills outWidth without allocating pixels, so the second decode can use
		// the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		return bitmap;
	}
}
