// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the SDK's runtime state: the app context
// (set by ECDevice.init), main-thread handler, tone player and sync version. The stand-in binds no client
// service, contact sync or call PendingIntent, so the SDK code takes its broadcast paths.
package com.yuntongxun.ecsdk.core.service;

import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.media.tone.TonePlayer;

public final class ContextHolder {
    private static Context context;
    private static Handler handler;
    private static TonePlayer tonePlayer;
    private static ECVoIPCallManager voipManager;
    private static int syncVersion;

    public static void setContext(Context appContext) {
        context = appContext;
        voipManager = new ECVoIPCallManager();
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public static ClientService getClientService() {
        return null;
    }

    public static ContactSync getPendingSync() {
        return null;
    }

    public static PendingIntent getCallPendingIntent() {
        return null;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static ECVoIPCallManager getVoIPManager() {
        return voipManager;
    }

    public static void setTonePlayer(TonePlayer player) {
        tonePlayer = player;
    }

    public static void onCallEnded() {
        if (tonePlayer != null) {
            tonePlayer.stop();
        }
    }

    public static int getServerVersion(int defaultVersion) {
        return syncVersion > 0 ? syncVersion : defaultVersion;
    }

    public static void updateSyncVersion(int version) {
        syncVersion = version;
    }

    public static boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isHistorySyncLimited() {
        return false;
    }
}
