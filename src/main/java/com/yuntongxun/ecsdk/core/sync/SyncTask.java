/*
 * Turns stored packets into client deliveries: onChanged, fired by storage changes or syncModule,
 * queries the cache store for a version range and parses each packet. With no network it posts
 * local notifications; otherwise it dispatches each message to the client service, or by
 * permission-guarded broadcast when none is bound. Synced messages of non-special subtypes are
 * batched and sent as one offline list after the loop. Only when every dispatch succeeds does it
 * trim old rows, mark the packets notified and save the highest version. Static helpers also relay
 * version-update notices and offline counts.
 */
package com.yuntongxun.ecsdk.core.sync;

import android.content.Intent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.MessageCodec;
import com.yuntongxun.ecsdk.core.MessageInfo;
import com.yuntongxun.ecsdk.core.NoticeEntry;
import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.ReceiverActions;
import com.yuntongxun.ecsdk.core.VersionStore;
import com.yuntongxun.ecsdk.core.jni.UpdateNotice;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.service.ClientService;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.ecsdk.core.setup.SetupConfig;
import com.yuntongxun.ecsdk.core.storage.BaseStorage;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers newly stored messages to the client service (or by broadcast),
 * or posts notifications for them while in notify mode.
 */
public class SyncTask implements NotificationHelper.CountSource, BaseStorage.Listener {

    private static final String TAG = Logger2.tagOf(SyncTask.class);
    protected CacheMsgStorage messageStore;
    protected SyncManager syncState;
    /**
     * Lower bound of the notify query; it persists between passes so notify mode can resume where
     * the last notify pass stopped.
     */
    protected int notifyVersion;
    /**
     * Built once from the host package name when the class is initialised; every broadcast
     * fallback in this class requires receivers to hold it.
     */
    public static final String RECEIVE_MSG_PERMISSION = ContextHolder.getPackageName() + ".permission.RECEIVE_MSG";

    /**
     * The history count last recorded by the sync manager; -1 (fetch all) until one is recorded.
     */
    private static int recordedHistoryCount = -1;

    public SyncTask(SyncManager syncHelper) {
        this.syncState = syncHelper;
    }

    protected static void recordHistoryCount(int count) {
        recordedHistoryCount = count;
    }

    protected static int historyCount() {
        return recordedHistoryCount;
    }

    /**
     * Runs a notify pass over the stored messages, as a storage change does.
     */
    public final void syncModule(String module) {
        onChanged(module);
    }

    // get all offline count
    protected static int getOfflineCount() {
        // try to get offline message count from service
        ClientService clientService = ContextHolder.getClientService();
        // Stays -1 when no client service is bound or the remote call throws, so callers must
        // treat -1 as "unknown", not zero.
        int networkSize = -1;
        try {
            if (clientService != null) {
                networkSize = clientService.getOfflineCount();
            } else {
                Logger2.d(TAG, "[calculationSyncTotalCount] can't get offline count from user .");
            }
        } catch (RemoteException e) {
            Logger2.logException(TAG, e, "get RemoteException on sync offline message count");
        }
        return networkSize;
    }

    private static void sendBroadcastSafe(Intent intent, String receiverPermission) {
        // With no context the broadcast is dropped after a warning rather than failing the caller,
        // so the broadcast fallbacks below always report success.
        if (ContextHolder.getContext() == null) {
            Logger2.w(TAG, "sendBroadcast fail ,Context null");
            return;
        }
        ContextHolder.getContext().sendBroadcast(intent, receiverPermission);
    }

    public static void notifyVersionChange(UpdateNotice updateNotice) {
        if (updateNotice == null) {
            return;
        }
        int version = updateNotice.version;
        ClientService clientService = ContextHolder.getClientService();
        // Without a bound service the person version goes out as a broadcast; unlike the message
        // broadcasts, this one requires no receiver permission.
        if (clientService == null) {
            Logger2.e(TAG, "notify person version on Broadcast");
            Intent intent = new Intent(ReceiverActions.ACTION_NOTIFY_VERSION);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_person_version", version);
            if (ContextHolder.getContext() != null) {
                ContextHolder.getContext().sendBroadcast(intent);
            }
        } else {
            try {
                clientService.notifyPersonVersion(version);
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, "get RemoteException on notifyServicePersonVersion");
            }
        }


        String softVersionCode = updateNotice.versionCode;
        UpdateNotice.UpdateType softVersion = updateNotice.updateType;
        String description = updateNotice.description;
        // The soft-update broadcast is sent only when an update type is present and the host
        // package equals the hard-coded name; the type travels as its ordinal, so reordering the
        // enum changes what receivers decode.
        if (softVersion != null) {
            if ("com.yuntongxun.ecdemo".equals(ContextHolder.getPackageName())) {
                Intent soft_intent = new Intent("com.yuntongxun.ecdemo.action.SOFT_UPDATER");
                soft_intent.putExtra("sdk_notify_option_type", 4);
                soft_intent.putExtra("sdk_softVersion_code", softVersionCode);
                soft_intent.putExtra("sdk_softVersion", softVersion.ordinal());
                soft_intent.putExtra("sdk_soft_desc", description);
                if (ContextHolder.getContext() != null) {
                    ContextHolder.getContext().sendBroadcast(soft_intent, "com.yuntongxun.ecdemo.permission.RECEIVE_MSG");
                }
            }
        }
    }

    protected static boolean sendOfflineMessageCount(int count) {
        ClientService clientService = ContextHolder.getClientService();
        // Returns true only when the service accepted the count; a missing service and a remote
        // failure both give false.
        if (clientService != null) {
            try {
                clientService.sendOfflineMessageCount(count);
                return true;
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, "get RemoteException on send offline message count");
                return false;
            }
        }
        return false;
    }

    private boolean dispatchReceiveMessage(MessageInfo receiveMessage, boolean isOffline) {
        // A null message counts as handled (true) so the notify loop moves on instead of aborting
        // the pass.
        if (receiveMessage == null) {
            Logger2.w(TAG, "push receive message fail , message null");
            return true;
        }

        ECMessage message = receiveMessage.toMessage();

        if (message != null) {
            final int version = receiveMessage.version;
            final int localVersion = ContextHolder.getServerVersion(notifyVersion);
            // Flags the message when a positive local server version already covers it; e.g. local
            // 50 and message version 48 give true, while local 0 always gives false.
            message.markNotify((localVersion > 0 && version <= localVersion));
        }

        ClientService clientService = ContextHolder.getClientService();
        // Broadcast fallback reports success, so only a RemoteException makes the caller stop the
        // pass; the offline flag selects one of two message-type values in the intent.
        if (clientService == null) {
            Logger2.e(TAG, "dispatch receive message on Broadcast");
            Intent intent = new Intent(ReceiverActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_notify_message_type", isOffline ? 18 : 17);
            intent.putExtra("sdk_im_message", message);
            sendBroadcastSafe(intent, RECEIVE_MSG_PERMISSION);
            return true;
        }

        try {
            if (isOffline) {
                clientService.receiveOfflineMessage(message);
            } else {
                clientService.receiveMessage(message);
            }
            return true;
        } catch (RemoteException e) {
            Logger2.logException(TAG, e, "get RemoteException");
            return false;
        }
    }

    /**
     * Same contract as dispatchReceiveMessage: true for null input or broadcast fallback, false
     * only when the service call throws.
     */
    private static boolean dispatchNotifyMessage(ECMessageNotify notifyRequest) {
        if (notifyRequest == null) {
            Logger2.w(TAG, "push message notify fail , message null");
            return true;
        }

        ClientService clientService = ContextHolder.getClientService();
        if (clientService == null) {
            Logger2.e(TAG, "dispatch notify message on Broadcast");
            Intent intent = new Intent(ReceiverActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_notify_message_type", 20);
            intent.putExtra("sdk_im_message", notifyRequest);
            sendBroadcastSafe(intent, RECEIVE_MSG_PERMISSION);
            return true;
        }

        try {
            clientService.dispatchNotice(new NoticeEntry(notifyRequest.getClass(), notifyRequest));
            return true;
        } catch (RemoteException e) {
            Logger2.logException(TAG, e, "get RemoteException");
            return false;
        }
    }


    /**
     * Group notices use their own option-type and message-type values in the broadcast, and the
     * service's group-notice entry point otherwise.
     */
    private static boolean dispatchGroupNoticeMessage(ECGroupNoticeMessage noticeRequest) {
        if (noticeRequest == null) {
            Logger2.w(TAG, "push group notice message fail , message null");
            return true;
        }
        ClientService clientService = ContextHolder.getClientService();
        if (clientService == null) {
            Logger2.e(TAG, "dispatch receive group notice message on Broadcast");
            Intent intent = new Intent(ReceiverActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 5);
            intent.putExtra("sdk_notify_message_type", 19);
            intent.putExtra("sdk_im_message", noticeRequest);
            sendBroadcastSafe(intent, RECEIVE_MSG_PERMISSION);
            return true;
        }

        try {
            clientService.dispatchGroupNotice(new NoticeEntry(noticeRequest.getClass(), noticeRequest));
            return true;
        } catch (RemoteException e) {
            Logger2.logException(TAG, e, "get RemoteException");
            return false;
        }
    }

    private static boolean sendOfflineMessages(ArrayList<ECMessage> offline, boolean isLastVersion) {
        // An empty batch is success without contacting the service, so the completion callback is
        // not fired on that path.
        if (offline.isEmpty()) {
            return true;
        }
        ClientService clientService = ContextHolder.getClientService();
        // The broadcast path sends the whole list flagged as history and ignores isLastVersion, so
        // no completion signal reaches broadcast receivers.
        if (clientService == null) {
            Intent intent = new Intent(ReceiverActions.ACTION_RECEIVE_MESSAGE);
            intent.putExtra("sdk_notify_option_type", 2);
            intent.putExtra("sdk_notify_message_type", 17);
            intent.putExtra("sdk_im_history_message", true);
            intent.putParcelableArrayListExtra("sdk_im_message", offline);
            sendBroadcastSafe(intent, RECEIVE_MSG_PERMISSION);
            return true;
        }

        try {
            clientService.sendOfflineMessageList(offline);
            // Completion is signalled only on the batch sent when the sync version equals the
            // query start (see updateSyncVersion in onChanged).
            if (isLastVersion) {
                clientService.onOfflineSyncComplete();
                Logger2.d(TAG, "sync offline msg Complete");
            }
            return true;
        } catch (RemoteException e) {
            Logger2.logException(TAG, e, "get RemoteException on send offline msg");
            return false;
        }
    }

    /**
     * Messages of these subtypes skip offline batching and are always dispatched one by one.
     */
    private static boolean isSpecialType(int subType) {
        return (subType == 53 || subType == 3);
    }

    public final void setMessageStore(CacheMsgStorage storage) {
        this.messageStore = storage;
        // Registers this task as the helper's count source, so getCount reads from this store;
        // onChanged uses messageStore unchecked, so this must run before any pass.
        NotificationHelper.setCountSource(this);
    }

    @Override
    public final void onChanged(String eventName) {
        // The class lock serialises passes across all instances, so two passes never query, delete
        // or mark the same store rows at once.
        synchronized (SyncTask.class) {
            Logger2.d(TAG, "onNotifyChange event %s ", eventName);
            int fromVersion = VersionStore.getInstance().getVersion();
            // Nothing newer than the stored version means no query and no state change.
            if (!messageStore.hasUnnotified(fromVersion)) {
                Logger2.d(TAG, "[onNotify] There is no need for notify the news msg , notifyVer %d.", fromVersion);
                return;
            }

            // In-app notification sending mode
            boolean inNotifyMode = !SyncManager.isNetworkConnected();
            Logger2.d(TAG, "inNotifyMode %b", inNotifyMode);

            // Outside notify mode, query from the current version;
            // never query below it.
            notifyVersion = inNotifyMode ? notifyVersion : fromVersion;
            // E.g. in notify mode with notifyVersion 10 and stored version 12, the query starts at
            // 12.
            if (notifyVersion < fromVersion) {
                notifyVersion = fromVersion;
            }
            Logger2.d(TAG, "mNotificationVer %d", notifyVersion);
            // Without a sync manager the upper bound passed to the range query is -1.
            int syncVersion = syncState != null ? syncState.getSyncVersion() : -1;
            List<OfflineMessage> packetList = messageStore.queryNotifyRange(notifyVersion, syncVersion);
            if (packetList == null || packetList.isEmpty()) {
                Logger2.e(TAG, "[onNotify] notify msg empty.");
                return;
            }

            int maxVersion = fromVersion;
            ArrayList<ECMessage> offline = new ArrayList<ECMessage>();
            for (OfflineMessage packet : packetList) {
                // parse it to message info
                MessageInfo receiveMessage = MessageCodec.parseMessageInfo(packet.payload);
                if (receiveMessage == null) {
                    Logger2.w(TAG, "[onNotify] message null , ignore");
                    // An unparsable payload is removed from the store by its packet id so the pass
                    // can continue.
                    messageStore.deleteVersions(String.valueOf(packet.id));
                    continue;
                }

                int msgVersion = receiveMessage.version;
                // maxVersion starts at the stored version and only rises, so it never saves a
                // version lower than where the pass began.
                if (msgVersion >= maxVersion) {
                    maxVersion = msgVersion;
                }

                boolean handleResult = true;
                // In-app notification sending mode.
                if (inNotifyMode) {


                    ECMessage message = receiveMessage.toMessage();
                    if (SetupConfig.isNotifyEnabled()
                            && message != null) {
                        String pushContent = "";
                        // Only text bodies supply notification content; other types post with an
                        // empty string.
                        if (message.getType() == ECMessage.Type.TXT) {
                            pushContent = ((ECTextMessageBody) message.getBody()).getMessage();
                        }
                        String notifyUserId = message.getForm();
                        String nickName = message.getNickName();
                        int msgType = message.getType().ordinal();

                        NotificationHelper.NotifyInfo notifyInfo = new NotificationHelper.NotifyInfo();
                        notifyInfo.isSystem = false;
                        notifyInfo.nickName = nickName;
                        notifyInfo.userId = notifyUserId;
                        notifyInfo.content = pushContent;
                        notifyInfo.msgType = msgType;
                        notifyInfo.sessionId = message.getSessionId();
                        // Notification posting never fails the pass: handleResult stays true
                        // whether or not a notification was posted.
                        NotificationHelper.getInstance().postNotification(ContextHolder.getContext(), notifyInfo);
                    }
                } else {
                    if (receiveMessage.category == 9) {
                        ECGroupNoticeMessage notice = MessageCodec.toGroupNotice(receiveMessage);
                        handleResult = dispatchGroupNoticeMessage(notice);
                    } else if (receiveMessage.category == 22) {
                        ECGroupNoticeMessage notice = MessageCodec.toGroupNoticeEvent(receiveMessage);
                        handleResult = dispatchGroupNoticeMessage(notice);
                    } else if (receiveMessage.category == 21) {// 特殊通知
                        ECMessageNotify notifyMessage = MessageCodec.toMessageNotify(receiveMessage);
                        handleResult = dispatchNotifyMessage(notifyMessage);
                    } else {// 正常消息
                        // Versions the sync manager already reports as synced are offline history:
                        // ordinary ones join the batch sent after the loop, special subtypes go
                        // out singly as offline.
                        if (syncState != null && syncState.isVersionSynced(receiveMessage.version)) {
                            if (isSpecialType(receiveMessage.subType)) {
                                dispatchReceiveMessage(receiveMessage, true);
                            } else {
                                offline.add(receiveMessage.toMessage());
                            }
                        } else {
                            // Unsynced messages go out live, except special subtypes, which are
                            // sent as offline.
                            handleResult = dispatchReceiveMessage(receiveMessage, isSpecialType(receiveMessage.subType));
                        }
                    }
                }

                // Stopping here skips the batch send, the trimming, the marking and the version
                // save, so the stored version does not advance.
                if (!handleResult) {
                    Logger2.w(TAG, "[onNotify] handle false");
                    return;
                }
            }


            // Notify mode neither trims nor marks rows; it only advances notifyVersion and the
            // synced version, e.g. packets up to 15 from a start of 10 set both to 15.
            if (inNotifyMode) {

                // Notify mode: remember the highest version seen
                notifyVersion = maxVersion;
                ContextHolder.updateSyncVersion(maxVersion);
                return;
            }

            // True when the range's upper bound equals its start, which makes the batch send also
            // fire the completion callback.
            boolean updateSyncVersion = syncVersion == notifyVersion;
            int current = messageStore.maxVersion() - 100;
            // Delete threshold is the smaller of the stored version and the store's max minus 100;
            // e.g. max 500 and stored 450 give 400, max 520 and stored 410 give 410.
            final int delVersion = (current > fromVersion) ? fromVersion : current;
            boolean originalMsgResult = sendOfflineMessages(offline, updateSyncVersion);
            boolean checkResult = originalMsgResult;
            // If the batch fails, no rows are deleted or marked and the version is not saved.
            if (!checkResult) {
                return;
            }
            messageStore.deleteUpTo(delVersion);
            messageStore.markNotified(packetList);
            // Saved after marking so the next pass's hasUnnotified check starts above everything
            // handled here.
            SyncManager.saveVersion(maxVersion);
            Logger2.d(TAG, "[onNotify] notify version %d", maxVersion);

        }

    }



    @Override
    public final int getCount() {
        // With no store attached the count is 0 rather than an error.
        if (messageStore == null) {
            return 0;
        }
        return messageStore.countNotify(VersionStore.getInstance().getVersion());
    }


}
