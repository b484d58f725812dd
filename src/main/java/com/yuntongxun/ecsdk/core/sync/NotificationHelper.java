package com.yuntongxun.ecsdk.core.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.ReceiverActions;
import com.yuntongxun.ecsdk.core.client.ClientManager;
import com.yuntongxun.ecsdk.core.client.ContactClient;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.service.ContactSync;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.ecsdk.core.setup.SetupConfig;
import com.yuntongxun.ecsdk.core.storage.ContactDao;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;

import java.util.HashMap;

/**
 * Builds and shows the new-message notification.
 */
public class NotificationHelper {

    /**
     * Only reset() clears this map; it otherwise grows by one entry per distinct sender. A null
     * userId is a valid key.
     */
    private HashMap<String, Integer> unreadByUser;// 未读消息个数（根据用户）
    Context context;
    private CountSource countSource;
    HashMap<String, NotifyInfo> pendingContacts;
    private static final String TAG = Logger2.tagOf(NotificationHelper.class);
    private static NotificationHelper instance = new NotificationHelper();
    private int sourceCount = 0;
    final ContactSync.ContactSyncListener syncListener = new ContactSyncHandler(this);

    /**
     * Returns an empty title when there is no context.
     */
    private static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        return ai.loadLabel(pm).toString();
    }

    /**
     * The last source set wins; SyncTask.setMessageStore is the caller here.
     */
    public static void setCountSource(CountSource countSource) {
        if (instance == null) {
            return;
        }
        instance.countSource = countSource;
    }

    public interface CountSource {
        int getCount();
    }

    private NotificationHelper() {
        unreadByUser = new HashMap<String, Integer>();
        pendingContacts = new HashMap<String, NotifyInfo>();
    }

    public final void reset() {
        sourceCount = 0;
        unreadByUser.clear();
    }

    public static final class NotifyInfo {
        String userId;
        String nickName;
        String content;
        int msgType;// 消息类型
        String sessionId;
        public boolean isSystem;

        /**
         * Only null counts as missing; an empty nickname is used as is.
         */
        public final boolean hasNickName() {
            return nickName != null;
        }

    }


    final void showNotification(Context context, NotifyInfo notifyInfo) {
        if (notifyInfo == null) {
            return;
        }
        // A known nickname for a sender with no local contact is stored as a new contact. Any
        // failure is logged and the notification still shows.
        if (notifyInfo.hasNickName()) {
            String userId = notifyInfo.userId;
            String nickName = notifyInfo.nickName;
            try {
                ContactClient mContactClient = ClientManager.getInstance();
                if (mContactClient != null) {
                    ContactDao contactDao = mContactClient.getContactDao();
                    if (!contactDao.hasContact(userId)) {
                        PersonInfo info = new PersonInfo();
                        info.setUserId(userId);
                        info.setNickName(nickName);
                        contactDao.insertContact(info, "");
                    }
                }
            } catch (Exception e) {
                Logger2.logException(TAG, e, "get Exception on insertContact");
            }
        }
        // The total comes from the count source, which is the store's unnotified count, not this
        // helper's own tally. With no source it is 0.
        sourceCount = countSource != null ? countSource.getCount() : 0;
        unreadByUser.put(notifyInfo.userId, unreadByUser.get(notifyInfo.userId) == null ? 1 : unreadByUser.get(notifyInfo.userId) + 1);
        Logger2.i(TAG, "showNotification pushContent：" + notifyInfo.content + ", fromUserName: " + notifyInfo.userId + " ,msgType: " + notifyInfo.msgType);

        String fromUserName = null;
        if (notifyInfo.nickName == null) {
            fromUserName = notifyInfo.userId;
        } else {
            fromUserName = notifyInfo.nickName;
        }

        Intent onClickIntent = new Intent(ReceiverActions.ACTION_NOTIFICATION_CLICK);
        onClickIntent.putExtra("sdk_notify_option_type", 7);
        onClickIntent.putExtra("notification_type", 33);
        onClickIntent.putExtra("Main_from_username", fromUserName);
        onClickIntent.putExtra("Main_Session", notifyInfo.sessionId);
        onClickIntent.putExtra("MainUI_User_Last_Msg_Type", notifyInfo.msgType);

        /**
         * 通知点击事件，广播类型intent
         */
        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 1, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String ticker;
        if (notifyInfo.msgType == ECMessage.Type.TXT.ordinal()) {
            ticker = String.format("%s发来1条消息", fromUserName);
        } else if (notifyInfo.msgType == ECMessage.Type.IMAGE.ordinal()) {
            ticker = String.format("%s发来1张图片", fromUserName);
        } else if (notifyInfo.msgType == ECMessage.Type.VOICE.ordinal()) {
            ticker = String.format("%s发来1段语音", fromUserName);
        } else if (notifyInfo.msgType == ECMessage.Type.FILE.ordinal()) {
            ticker = String.format("%s发来1个文件", fromUserName);
        } else {
            ticker = getAppName(context);
        }

        int nickSize = unreadByUser.size();
        int countSize = sourceCount;
        // view body
        String contentText = notifyInfo.content;
        // More than one sender switches the title to the app name and summarises senders and
        // messages. One sender with several messages shows only the count. Types not listed keep
        // the given content.
        if (nickSize > 1) {
            fromUserName = getAppName(context);
            contentText = String.format("%1$d个联系人发来%2$d条消息", nickSize, countSize);
        } else if (countSize > 1) {
            contentText = String.format("发来%d条消息", countSize);
            // 同一个人
        } else {

            if (notifyInfo.msgType == ECMessage.Type.TXT.ordinal()) {
                contentText = notifyInfo.content;
            } else if (notifyInfo.msgType == ECMessage.Type.FILE.ordinal()) {
                contentText = "[文件]";
            } else if (notifyInfo.msgType == ECMessage.Type.VOICE.ordinal()) {
                contentText = "[语音]";
            } else if (notifyInfo.msgType == ECMessage.Type.IMAGE.ordinal()) {
                contentText = "[图片]";
            }
        }

        // Check sound|vibrate|ring
        int defaults = Notification.DEFAULT_VIBRATE;
        // When silence is set, no custom ringtone is applied and only the vibrate bit survives
        // masking.
        boolean isSilence = false;
        String ringtone = SetupConfig.getRingtoneUri();

        boolean isRing = SetupConfig.isRingEnabled();
        boolean isVibrate = SetupConfig.isVibrateEnabled();

        if (!isVibrate || !isRing) {
            if (isVibrate && !isRing) {
                // only vibrate
                boolean silentSupport = DeviceCapability.isSilentSupported(ringtone);
                if (silentSupport) {
                    defaults = Notification.DEFAULT_SOUND;
                } else {
                    defaults = Notification.DEFAULT_LIGHTS;
                }
            } else if (!isVibrate && isRing) {
                // only ring
                isSilence = true;
            } else if (!isVibrate && !isRing) {
                // no ring no vibrate
                isSilence = true;
                defaults = Notification.DEFAULT_LIGHTS;
            }
        } else {
            // ring and vibrate
            boolean silentSupport = DeviceCapability.isSilentSupported(ringtone);
            if (silentSupport) {
                defaults = Notification.DEFAULT_ALL;
            }
        }

        Notification notification = null;
        // API 12 and above use Notification.Builder; older versions fill the legacy fields
        // directly.
        if (Build.VERSION.SDK_INT > 11) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setLights(16711936, 300, 1000)
                    .setSmallIcon(SetupConfig.getSmallIcon())
                    .setLargeIcon(SetupConfig.getLargeIcon())
                    .setTicker(ticker)
                    .setContentTitle(fromUserName)
                    .setContentText(contentText)
                    .setContentIntent(onClickPendingIntent);
            if(isSilence){
                // Masking keeps only the vibrate bit: DEFAULT_ALL becomes DEFAULT_VIBRATE, and
                // DEFAULT_LIGHTS becomes 0.
                defaults &= Notification.DEFAULT_VIBRATE;
            }else{
                if (defaults != Notification.DEFAULT_SOUND && (ringtone != SetupConfig.DEFAULT_SOUND)) {
                    builder.setSound(Uri.parse(ringtone));
                    // With a custom ringtone set, the default sound bit is dropped so the ringtone
                    // URI is what plays.
                    defaults &= Notification.DEFAULT_VIBRATE;
                }
            }
            Logger2.d("ECSDK.NotificationBuilder", "defaults flag " + defaults);
            builder.setDefaults(defaults);
            notification = builder.getNotification();
        } else {
            notification = new Notification();
            notification.ledARGB = 16711936;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.icon = SetupConfig.getSmallIcon();
            notification.largeIcon = SetupConfig.getLargeIcon();
            notification.tickerText = ticker;
            Logger2.d("ECSDK.NotificationBuilder", "defaults flag " + defaults);
            if(isSilence){
                defaults &= Notification.DEFAULT_VIBRATE;
            }else{
                if (defaults != Notification.DEFAULT_SOUND && !ringtone.equals(SetupConfig.DEFAULT_SOUND)) {
                    notification.sound = Uri.parse(ringtone);
                    defaults &= Notification.DEFAULT_VIBRATE;
                }
            }
            notification.defaults = defaults;
            notification.setLatestEventInfo(context, fromUserName, contentText, onClickPendingIntent);
        }
        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each new notification replace the previous one, which is why the text
        // shows totals rather than a single message.
        manager.notify(35, notification);
    }

    /**
     * Returns true only when a contact client exists and has no nickname for the user, which means
     * a contact sync is needed. The nickname field is overwritten even with null. Errors return
     * false, so the caller shows the notification at once.
     */
    static boolean fillNickName(NotifyInfo notifyInfo) {
        try {
            ContactClient mContactClient = ClientManager.getInstance();
            if (mContactClient != null) {
                ContactDao contactDao = mContactClient.getContactDao();
                notifyInfo.nickName = contactDao.getNickname(notifyInfo.userId);
                return notifyInfo.nickName == null;
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e, "get Exception on insertContact");
        }
        return false;
    }

    public final void postNotification(Context context, NotifyInfo notifyInfo) {
        // Saved so a notification deferred for contact sync can later be shown with the same
        // context.
        this.context = context;

        // no need sync contact
        if (notifyInfo.hasNickName() || !fillNickName(notifyInfo)) {
            showNotification(context, notifyInfo);
            return;
        }

        // Only one sync is pending per user. Later messages from that user are not shown while it
        // waits.
        if (pendingContacts.containsKey(notifyInfo.userId)) {
            // waiting...
            return;
        }
        // With no pending sync available, the notification is shown at once with the userId as its
        // title.
        if (ContextHolder.getPendingSync() != null) {
            pendingContacts.put(notifyInfo.userId, notifyInfo);
            Logger2.d(TAG, "start sync contact nickName userId %s", notifyInfo.userId);
            ContactSync.syncContact(notifyInfo.userId, syncListener);
            return;
        }
        showNotification(context, notifyInfo);
    }

    public static NotificationHelper getInstance() {
        return instance;
    }
}
