// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the device entry point. No cloud is
// reached: init() (called by the kit's a_2.a) signs the account in at once, getUserState answers on the main
// thread, and deliverMessage() hands an incoming message to the app's ECNotifyReceiver as the SDK does.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.core.ReceiverActions;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.ecsdk.core.setup.UserSettings;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public class ECDevice {

    public interface OnGetUserStateListener {
        void onGetUserState(ECError error, ECUserState state);
    }

    private static boolean initialized;
    private static ECVoIPSetupManager setupManager;

    public static void init(Context context, String account) {
        ContextHolder.setContext(context.getApplicationContext());
        UserSettings.setAccount(account);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized ECVoIPSetupManager getECVoIPSetupManager() {
        if (setupManager == null) {
            setupManager = new ECVoIPSetupManager();
        }
        return setupManager;
    }

    /**
     * Without a signed-in account the state is null. Only the signed-in account is online: no
     * other user's presence can be had without the cloud.
     */
    public static void getUserState(final String userId, final OnGetUserStateListener listener) {
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onGetUserState(new ECError(ECError.NOT_LOGGED_IN, "not logged in"), null);
                    return;
                }
                listener.onGetUserState(new ECError(ECError.SUCCESS, ""),
                        new ECUserState(userId != null && userId.equals(UserSettings.getAccount())));
            }
        });
    }

    public static void deliverMessage(Context context, ECMessage message) {
        Intent intent = new Intent(ReceiverActions.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("sdk_notify_option_type", 2);
        intent.putExtra("sdk_notify_message_type", 17);
        intent.putExtra("sdk_im_message", message);
        context.sendBroadcast(intent);
    }
}
