/*
 * Computes fixed directory paths once, on first use of the class: message, config, camera and
 * video folders under external storage, and folders under the app's private data directory. Every
 * derived path ends in a slash.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;
import android.os.Environment;

import com.yuntongxun.ecsdk.core.service.ContextHolder;

public final class StoragePaths {
    public static final String appFilesRoot;
    public static final String cameraRoot;
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String internalMsgRoot;
    public static final String msgRoot = (externalStorageRoot + "/yuntongxun/ECSDK_Msg/");
    public static final String configRoot = (msgRoot + "config/");
    public static final String videoRoot;

    static {
        String str = "/";
        cameraRoot = msgRoot + "Camera" + str;
        videoRoot = msgRoot + "Video" + str;
        Context context = ContextHolder.getContext();
        // Without a context from ContextHolder the static initializer throws, so class
        // initialization fails and the class stays unusable.
        if (context == null) {
            throw new RuntimeException("YuntxApplicationContext not initialized.");
        }
        appFilesRoot = context.getFilesDir().getParentFile().getAbsolutePath() + str;
        internalMsgRoot = appFilesRoot + "ECSDK_Msg/";
    }
}
