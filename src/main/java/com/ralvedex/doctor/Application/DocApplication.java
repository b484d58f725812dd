/*
 * Holds app-wide state in static fields that onCreate fills at startup: the server address from
 * resources, storage folders under the external (or else internal) files folder, and display size;
 * it also starts Fresco and registers the push service. Other code reads these fields directly and
 * reaches the Application through static accessors, which return null until onCreate has run. The
 * many restore and init methods all funnel into restoreLoginInfo, and the bitmap helpers put a
 * memory cache in front of a file named by the md5 of the URL.
 */
package com.ralvedex.doctor.Application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.BitmapUtils2;
import com.ralvedex.doctor.util.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序入口：保存登录信息、服务器地址、存储目录和聊天图片缓存
 */
public class DocApplication extends Application {

    /**
     * Set in onCreate; getInstance, getAppContext and getContext all return it.
     */
    private static DocApplication instance;

    // 服务器地址，取自 R.string.server_url
    public static String serverUrl;
    /**
     * Set in onCreate: baseUrl adds a trailing '/', while domain, BASE_URL and SERVER_URL hold the
     * plain server URL.
     */
    public static String baseUrl;
    public static String domain;
    public static String BASE_URL;
    public static String SERVER_URL;
    public static String environment = "release";
    public static boolean showTestTip = true;
    public static String versionNumber = "1";

    // 登录信息
    public static String doctorId;
    public static String secretKey;
    public static String doctorName;
    public static String loginName;
    public static String loginPassword;
    public static String jobTitle;
    public static String hospitalId;
    public static String hospitalName;
    public static boolean rememberPassword;
    public static String defaultPassword = "123456";
    /**
     * Takes defaultPassword's value at class load; assigning either field later leaves the other
     * unchanged.
     */
    public static String initialPassword = defaultPassword;
    public static String doctorPhone;
    public static String voipAccount;
    public static String imTitle;

    // 版本
    public static int versionCode;
    public static String versionName;
    public static String codeVersion = "1";
    public static boolean versionChecked;

    // 屏幕
    public static int screenWidth;
    public static int screenHeight;
    public static int displayWidth;
    public static int displayHeight;

    // 存储目录
    public static String appDir;
    public static String portraitDir;
    public static String dbDir;
    public static String dbPath;
    public static String databasePath;
    public static String photoDir;
    public static String imageDir;
    public static String IMAGE_DIR;
    public static String voiceDir;
    public static String VOICE_DIR;
    public static String imageCacheDir;
    public static String compressedImageDir;
    public static String cacheDirPath;
    public static String dataDirPath;
    public static String fileDir;
    public static String downloadDir;
    public static String apkFileName = "doctor.apk";

    // 聊天图片
    public static Map<String, Bitmap> chatCache = new HashMap<String, Bitmap>();
    public static Map<String, Bitmap> chatTempCache = new HashMap<String, Bitmap>();
    public static Map<Integer, Integer> imagePositions = new HashMap<Integer, Integer>();
    /**
     * imagePositionMap and imageIndexes are the same map object as imagePositions, so a change
     * through one name shows through all three; imageMessageMap likewise shares imageMessages.
     */
    public static Map<Integer, Integer> imagePositionMap = imagePositions;
    public static Map<Integer, Integer> imageIndexes = imagePositions;
    public static Map<Integer, IMMessage> imageMessages = new HashMap<Integer, IMMessage>();
    public static Map<Integer, IMMessage> imageMessageMap = imageMessages;

    // 广播与请求码：发送方与接收方的名字不同，取值相同
    public static final String CHAT_ACTION = "com.ralvedex.doctor.CHAT_MESSAGE";
    public static final String TEAM_CHAT_ACTION = "com.ralvedex.doctor.TEAM_CHAT_MESSAGE";
    /**
     * Points at the team chat action, not CHAT_ACTION; like servicePacksRefreshAction and
     * sendMessageRequestCode, it copies its value once at class load.
     */
    public static String imMessageAction = TEAM_CHAT_ACTION;
    public static String messageAction = "com.ralvedex.doctor.SYSTEM_MESSAGE";
    public static String servicePriceChangedAction = "com.ralvedex.doctor.SERVICE_PRICE_CHANGED";
    public static String servicePacksRefreshAction = servicePriceChangedAction;
    public static final String ACTION_ARCHIVE_UPDATED = "com.ralvedex.doctor.ARCHIVE_UPDATED";
    public static final String ACTION_REFRESH_APP_FILE = ACTION_ARCHIVE_UPDATED;
    public static final int REQUEST_CODE_SEND_MESSAGE = 1001;
    public static int sendMessageRequestCode = REQUEST_CODE_SEND_MESSAGE;
    public static String archiveSource = "android";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverUrl = getString(R.string.server_url);
        baseUrl = serverUrl + "/";
        domain = BASE_URL = SERVER_URL = serverUrl;

        File external = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used then.
        appDir = (external != null ? external : getFilesDir()).getPath();
        portraitDir = appDir + "/portraits/";
        dbDir = appDir + "/db";
        dbPath = databasePath = dbDir + "/doctor.db";
        photoDir = appDir + "/photo";
        imageDir = IMAGE_DIR = appDir + "/image";
        voiceDir = VOICE_DIR = appDir + "/voice/";
        imageCacheDir = appDir + "/imagecache/";
        compressedImageDir = appDir + "/compressed";
        cacheDirPath = appDir + "/cache";
        dataDirPath = appDir + "/data";
        fileDir = appDir + "/file/";
        downloadDir = appDir + "/download";
        // portraitDir and dbDir are not in this list, so onCreate does not create them.
        for (String dir : new String[]{photoDir, imageDir, voiceDir, imageCacheDir, compressedImageDir, cacheDirPath, dataDirPath, fileDir, downloadDir}) {
            new File(dir).mkdirs();
        }
        // A snapshot taken at startup; getScreenWidth instead reads the current width from a given
        // context.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;

        // Fresco must be initialized before any Fresco view or pipeline is used, hence before the
        // first activity.
        Fresco.initialize(this);
        // 阿里推送：登录后 bindAccount 需要先注册
        PushServiceFactory.init(this);
        // Both callbacks only log, so a failed registration does not stop startup.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("06Community_doctor", "推送注册成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("06Community_doctor", "推送注册失败：" + errorMessage);
            }
        });
    }

    public static DocApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Returns the static appDir, so it is null before onCreate.
     */
    public String getStoragePath() {
        return appDir;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 进程被回收后，从 BaseInfo 表恢复登录信息
     */
    public static void restoreLoginInfo() {
        // A null doctorId is taken as login info not yet loaded; once it is set, further calls do
        // nothing.
        if (doctorId == null) {
            AppHelper.initLoginState();
        }
    }

    /**
     * This and the following context overloads ignore their argument and only call
     * restoreLoginInfo.
     */
    public static void restoreLoginInfo(Context context) {
        restoreLoginInfo();
    }

    public static void restoreSession() {
        restoreLoginInfo();
    }

    public static void initApp(Context context) {
        restoreLoginInfo();
    }

    public static void initUserInfo(Context context) {
        restoreLoginInfo();
    }

    public static void loadUserInfo(Context context) {
        restoreLoginInfo();
    }

    public static void loadBaseInfo(Context context) {
        restoreLoginInfo();
    }

    /**
     * The md5 of the path is both the memory cache key and, in loadBitmap, the file name under
     * appDir.
     */
    public static String getCacheKey(String path) {
        return Md5Util.md5(path);
    }

    public static Bitmap loadBitmap(String url) {
        // Passes the URL and the local path appDir/<md5 of url> to BitmapUtils2.
        return BitmapUtils2.getBitmap(url, appDir + File.separator + Md5Util.md5(url));
    }

    public static Bitmap loadCachedBitmap(String url) {
        String key = getCacheKey(url);
        Bitmap bitmap = BitmapCache.getInstance().get(key);
        // A miss falls through to loadBitmap; only non-null results are cached, so a failed load
        // is tried again on the next call.
        if (bitmap == null) {
            bitmap = loadBitmap(url);
            if (bitmap != null) {
                BitmapCache.getInstance().put(key, bitmap);
            }
        }
        return bitmap;
    }
}
