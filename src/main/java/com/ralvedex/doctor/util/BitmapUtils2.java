/*
 * Fetches an image from a URL into a local file and decodes it scaled to the screen size held by
 * DocApplication. getBitmap tries the file first and falls back to downloadBitmap, which streams
 * the response to disk and then decodes the saved file through decode. Only getBitmap puts the
 * result into BitmapCache.
 */
package com.ralvedex.doctor.util;

import android.graphics.Bitmap;

import com.ralvedex.doctor.Application.DocApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载到本地文件后解码（按屏幕尺寸采样）
 */
public class BitmapUtils2 {

    /**
     * 下载 url 存为 filePath 并解码；失败返回 null。不放入内存缓存
     */
    public static Bitmap downloadBitmap(String url, String filePath) {
        File file = new File(filePath);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Creates any missing parent directories before the FileOutputStream opens the file.
            FileUtil.prepareFile(filePath);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an HTTP error status that getInputStream reports as an
            // IOException, removes the partial file so a later getBitmap does not decode a
            // truncated image.
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return decode(filePath);
    }

    /**
     * 先读本地文件，没有再下载；成功的结果按 url 的 MD5 放入 BitmapCache
     */
    public static Bitmap getBitmap(String url, String filePath) {
        File file = new File(filePath);
        // A missing file, an empty file or one that fails to decode leads to a fresh download that
        // overwrites it; the cache key is the MD5 of the url, not the path.
        Bitmap bitmap = file.exists() && file.length() > 0 ? decode(filePath) : null;
        if (bitmap == null) {
            bitmap = downloadBitmap(url, filePath);
        }
        if (bitmap != null) {
            BitmapCache.getInstance().put(Md5Util.md5(url), bitmap);
        }
        return bitmap;
    }

    private static Bitmap decode(String filePath) {
        return BitmapUtils.decodeSampledBitmap(filePath, DocApplication.displayWidth, DocApplication.displayHeight);
    }
}
