/*
 * Creates directories and empty files on local paths and turns files into Uris that other apps can
 * open. ensureDirectory and prepareFile do the directory work that the other create methods reuse.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 目录、文件的创建，以及给其它应用（相机、裁剪、安装器、PDF 阅读器）用的文件 Uri
 */
public class FileUtil {

    /**
     * FileProvider 的 authority：包名 + ".fileProvider"（清单中声明，路径见 res/xml/file_paths.xml）
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }

    /**
     * 目录不存在时连同上级目录一起创建
     */
    public static File ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The File is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * createDir and getDirectory both just call ensureDirectory.
     */
    public static File createDir(String path) {
        return ensureDirectory(path);
    }

    public static File getDirectory(String path) {
        return ensureDirectory(path);
    }

    /**
     * 确保文件所在目录存在，之后即可写入该文件
     */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so nothing is created for it.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 创建空文件（已存在则不动）
     */
    public static void createFile(String path) throws IOException {
        prepareFile(path);
        // createNewFile returns false without error when the file already exists, leaving its
        // contents untouched.
        new File(path).createNewFile();
    }

    /**
     * 经 FileProvider 得到 content:// Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /**
     * Android 7.0 起用 FileProvider 的 content:// Uri，之前用 file:// Uri
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile(context, file);
        }
        return Uri.fromFile(file);
    }
}
