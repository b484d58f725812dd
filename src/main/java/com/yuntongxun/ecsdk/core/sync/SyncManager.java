/*
 * Keeps local message storage in step with the server's message version and drives the native
 * requests that fill gaps. setVersion and the push and version notifications record the range of
 * versions still missing in the store. startSync then asks the store for unsynced entries, sends
 * them through IMNativeInterface.syncMessage and waits. onSyncMessageCallback stores or retries
 * the result and calls startSync again until nothing is left to request, when syncAll runs and the
 * state becomes COMPLETE. VersionStore's version, syncState and the static offlineMessages map are
 * shared across these paths, guarded by syncLock, the class lock or the instance lock depending on
 * the method.
 */
package com.yuntongxun.ecsdk.core.sync;

import android.content.Context;

import com.yuntongxun.ecsdk.core.MessageCodec;
import com.yuntongxun.ecsdk.core.MessageInfo;
import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.VersionStore;
import com.yuntongxun.ecsdk.core.client.ClientManager;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SyncManager implements SyncHandler {

	private static final String LOG_TAG = Logger2.getTag(SyncManager.class);
	private int fallbackVersion;
	private Context context;
	private final Object syncLock = new Object();
	private SyncState syncState = SyncState.INIT;
	/**
	 * Static, so shared by every SyncManager: the entries sent in the current native sync request,
	 * keyed by version; the failure paths write back or delete exactly these.
	 */
	private static HashMap<Integer, OfflineMessage> offlineMessages = new HashMap<>();
    private CacheMsgStorage messageStore;
	private SyncTask syncTask;
	/**
	 * Latest server version from setVersion; 0 or less is reported as unknown by getSyncVersion.
	 */
	private int syncMaxVersion;
	
	protected SyncManager(Context context) {
		this.context = context;
		this.syncState = SyncState.INIT;
	}
	
	/**
	 * 保存版本号
	 */
	protected static void saveVersion(int version) {
		VersionStore.getInstance().setVersion(version);
	}

	/**
	 * 检查网络连接
	 */
	public static boolean isNetworkConnected() {
		boolean connected = ContextHolder.isConnected();
		return connected;
	}

	/**
	 * 删除离线消息
	 */
	public static OfflineMessage removeOfflineMessage(int version) {
		return offlineMessages.remove(version);
	}

	/**
	 * 初始化消息储存
	 */
	private void initSyncChannel() {
		// Must run before any method that touches messageStore; notifyReceived and setVersion call
		// it, while onPushMessage, onVersionNotified, rollbackVersion and acknowledgeMessage rely
		// on an earlier call.
		messageStore = ClientManager.getInstance().getStorage();
		if (syncTask == null) {
			syncTask = new SyncTask(SyncManager.this);
		}
		messageStore.addListener(syncTask);
		syncTask.setMessageStore(messageStore);
	}

	/**
	 * One sync round. While a round is active it only reruns notifyReceived. If a native request
	 * is sent, the round continues when onSyncMessageCallback calls back here. Only when nothing
	 * is requested does it run syncAll and mark the sync COMPLETE.
	 */
	private void startSync() {
		synchronized (syncLock) {
			boolean inSyncMode = isSyncing();// 是否正在同步
			Logger2.warn(LOG_TAG, "startSyncCommand inSyncMode %b mSyncMode %s ", inSyncMode, syncState);
			if(inSyncMode) {
				notifyReceived();
				return;
			}

			if (checkSyncUpdate()) { // 检查是否更新
				Logger2.warn(LOG_TAG, "checkSyncUpdate complete ");
				return ;
			} else {
				syncAll();
				stopSync();
			}
		}
	}

    /**
     * Records versions after both the notify version and the store's highest version, up to
     * needInitMaxSyncVer, as pending. Example: notify 10, store max 12, need 15 gives start 11,
     * which is raised to 13, so 13 to 15 are inserted. With need 10 nothing is inserted and false
     * is returned.
     */
    private boolean initSyncVersion(int needInitMaxSyncVer) {
        synchronized (SyncManager.class) {
            // 通知版本号是否是最新的
            int startInitSyncVer = getNotifyVersion() + 1; // 能得到最新的消息
            int hasInitMaxVer = messageStore.maxVersion(); // 本地已经同步最新的消息
            Logger2.debug(LOG_TAG, "[initSyncVersion] notifyVer %d before SyncMaxVersion %d ", startInitSyncVer - 1, hasInitMaxVer);
            if (startInitSyncVer <= needInitMaxSyncVer) { // 如果下发的消息版本大于当前最大版本
                if(hasInitMaxVer >= startInitSyncVer) { // 如果已经确认插入版本消息
                    startInitSyncVer = hasInitMaxVer + 1; // 跳过已插入的版本
                }
                if(startInitSyncVer <= needInitMaxSyncVer) {
                    Logger2.debug(LOG_TAG, "[initSyncVersion] init syncVer into Storage [startInitSyncVer=%d , endInitSyncVer=%d ]", startInitSyncVer, needInitMaxSyncVer);
                    return messageStore.insertVersionRange(startInitSyncVer, needInitMaxSyncVer);
                }
                Logger2.debug(LOG_TAG, "[initSyncVersion] don't need init syncVer [hasInitSyncVer=%d , needInitMaxSyncVer=%d ]", startInitSyncVer - 1, needInitMaxSyncVer);
                return false;
            }
            Logger2.debug(LOG_TAG, "[initSyncVersion] don't need sync [notifyVer= %d , hasInitMaxVer %d , wellBeSyncVer=%d ]", startInitSyncVer - 1, hasInitMaxVer, needInitMaxSyncVer);
            return false;
        }
    }

    /**
     * Handles status 580005. The last key after sorting with VersionComparator becomes the stored
     * version, and the requested versions are removed from the map and the store. The result is
     * true only when the store reports more than zero deletions. This method locks the instance,
     * not SyncManager.class.
     */
    private synchronized boolean deleteInvalidMessages() {
        ArrayList<Integer> invalidList = new ArrayList<>();
        invalidList.addAll(offlineMessages.keySet());
        Collections.sort(invalidList, new VersionComparator(this));
        if(invalidList.size() > 0) {
            int maxVer = invalidList.get(invalidList.size() - 1);
            VersionStore.getInstance().setVersion(maxVer);
        }
        String invalids = DeviceCapability.join(invalidList, ",");
        Logger2.debug(LOG_TAG,"[delInvalidOfflineMsg] invalid %s",invalids);
        offlineMessages.clear();
        return (messageStore.deleteVersions(invalids) > 0);
    }

    /**
     * Writes the requested entries back with the retry counts raised in checkSyncUpdate, so a
     * failing version is retried until its count passes 3.
     */
    private synchronized boolean saveOfflineMessages() {
        boolean result = messageStore.updateSync(new ArrayList<OfflineMessage>(offlineMessages.values()));
        offlineMessages.clear();
        return result;
    }

    /**
	 * 检查时候更新
     */
    private boolean checkSyncUpdate() {
        // Returns true only after a native request is sent; false when the store has nothing
        // unsynced or no entry qualifies, which lets startSync finish the sync.
        synchronized (SyncManager.class) {
            int ver = getNotifyVersion();
            List<OfflineMessage> checkList = messageStore.queryUnsynced(ver);
            offlineMessages.clear();
            if (checkList == null) {
                Logger2.debug(LOG_TAG, "[checkSyncUpdate] There is don't need sync");
                return false;
            }
            syncState = SyncState.SYNCING;
            int[] versions = new int[checkList.size()];
            for (int index = 0; index < checkList.size(); index ++) {
                OfflineMessage item = checkList.get(index);
                // Entries already notified, or retried more than 3 times, are skipped; each kept
                // entry gets its retryCount raised and is kept in offlineMessages for the
                // callback.
                if (item == null || item.notified == 1 || item.retryCount > 3) {
                    continue;
                }
                versions[index] = item.version;
                item.retryCount++;
                offlineMessages.put(item.version, item);
            }
            if (offlineMessages.isEmpty()) {
                Logger2.debug(LOG_TAG, "[checkSyncUpdate] no version within retry limit");
                return false;
            }
            String syncVersions = DeviceCapability.join(versions, ",");
            int ret = IMNativeInterface.syncMessage(syncVersions);
            Logger2.debug(LOG_TAG, "[startSyncRequest] start sync version:" + syncVersions + " ,ret:" + ret);
            return true;
        }
    }

	/**
	 * 选择全部同步
	 */
	private void syncAll() {
		synchronized (SyncManager.class) {
			syncTask.syncModule("All");
		}
	}

	private int getNotifyVersion() {
		int ver = VersionStore.getInstance().getVersion();
		// A stored version of 0 or less falls back to the client version last passed to
		// setVersion.
		return ver > 0 ? ver : fallbackVersion;
	}

	private void stopSync() {
		syncState = SyncState.COMPLETE;
		messageStore.resetSyncNum();
		int ver = getNotifyVersion();
		Logger2.debug(LOG_TAG, "stopSync [notifyVer %d ] ", ver);
	}

	private boolean isSyncing() {
		// CHECK, SYNCING and NOTIFY all count as syncing; only INIT and COMPLETE allow a new
		// round.
		return syncState != SyncState.INIT && syncState != SyncState.COMPLETE;
	}

	private void resetSync() {
		int notifyVer = getNotifyVersion();
		// The store's sync counter is reset only when it reports pending sync for the current
		// notify version.
		if(messageStore != null && messageStore.hasPendingSync(notifyVer)) {
			messageStore.resetSyncNum();
		}
	}

	public enum SyncState {
		INIT, CHECK, SYNCING, NOTIFY, COMPLETE
	}

	@Override
	public final void notifyReceived() {
		initSyncChannel();
		syncAll();
        Logger2.warn(LOG_TAG, "notifyReceived mSyncMode %s ", syncState);
	}

	@Override
	public final void rollbackVersion(int errorVersion) {
		// A bad version v makes v - 1 the stored version and asks the store to delete from there.
		int rbVersion = errorVersion - 1;
		VersionStore.getInstance().setVersion(rbVersion);
		messageStore.deleteFrom(rbVersion);
	}

	@Override
	public final void setVersion(int serverVersion, int clientVer) {
		initSyncChannel();
		this.syncMaxVersion = serverVersion;
		fallbackVersion = clientVer < 0 ? 0 : clientVer;
		int currentVer = getNotifyVersion();
		Logger2.debug(LOG_TAG, "[setVersion] curVersion :" + currentVer);
		// The server is behind: local messages from its version on are dropped and the server
		// version is used.
		if(syncMaxVersion < currentVer) { // rollback message
			currentVer = syncMaxVersion;
			messageStore.deleteFrom(currentVer);
		}

		// A missing or older local version is replaced by the client's, as long as the server is
		// not behind it.
		if((currentVer <= 0
				|| currentVer <= fallbackVersion) && syncMaxVersion >= fallbackVersion) {
			currentVer = fallbackVersion;
		}
		
		int historyCount = syncMaxVersion - currentVer;
		if((historyCount == 0) && syncMaxVersion > 0) {
			currentVer = syncMaxVersion;
		}
		VersionStore.getInstance().setVersion(currentVer);
		Logger2.debug(LOG_TAG, "[setVersion] history message count " + historyCount);
		SyncTask.recordHistoryCount(historyCount);
		if(isSyncing()) {
			Logger2.debug(LOG_TAG, "[setVersion] Task syncing.");
			return ;
		}
		syncAll();
		int serverVer = syncMaxVersion;
		currentVer = getNotifyVersion();
		if(serverVer == currentVer) {
			stopSync();
			Logger2.debug(LOG_TAG, "[execute] history message count 0 , then stop.");
			return;
		}
		
		// Example, with syncAll leaving the version at 100: server 120 and current 100 give offset
		// 20. When history is limited and SyncTask.historyCount() is 5, the count is 5 and the
		// stored version becomes 115. A count of -1 means the full offset, and any count is capped
		// at the offset.
		int offset = serverVer - currentVer;
		int count = offset > 0 ? offset : 0;
		count = ContextHolder.isHistorySyncLimited() ? SyncTask.historyCount() : count;
		count = count == -1 ? offset : count;
		count = count > offset ? offset : count;
		serverVer -= count;
		
		VersionStore.getInstance().setVersion(serverVer);
		// Marks the versions after the new stored one, up to the server version, as pending, then
		// requests them.
		initSyncVersion(syncMaxVersion);
		startSync();
	}

	@Override
	public final void onSyncMessageCallback(int status, String message) {
		Logger2.debug(LOG_TAG, "[onSyncMessageCallback] error :" + status + " ,result:" + message);
		synchronized (SyncManager.class) {
			// Status 200 writes the decoded messages. Status 580005 drops the requested versions,
			// and any other status writes them back for retry. A false result from either of the
			// latter stops syncing. Otherwise the state becomes COMPLETE, and startSync, called
			// outside the class lock, begins the next round.
			boolean success = (status == 200);
			try {
				if(success) {
					List<OfflineMessage> offlineList = MessageCodec.decodeOfflineMessages(message);
					if (offlineList != null && !offlineList.isEmpty()) {
						messageStore.updateSync(offlineList);
					}
				} else {
					if(status == 580005) {
						Logger2.warn(LOG_TAG, "[onSyncMessageCallback] invalid version error ");
						if(!deleteInvalidMessages()) {
							stopSync();
							return ;
						}
					}else if(!saveOfflineMessages()) {
						stopSync();
						return ;
					}
				}
			} catch (Exception e) {
				// A decode or storage exception is logged, the requested entries are written back
				// with their raised retry counts, and the sync continues below.
				Logger2.error(LOG_TAG, e, "[onSyncMessageCallback] error ");
				if(!saveOfflineMessages()) {
					stopSync();
					return ;
				}
			}
			syncState = SyncState.COMPLETE;
		}
		startSync();
	}

	@Override
	public final void onPushMessage(MessageInfo pushMsg) {
		if(pushMsg == null) {
			Logger2.error(LOG_TAG, "[onPushMsgNotifyDelayed] msg null.");
			return ;
		}
		// Example: notify version 10 and a push of version 14 make initSyncVersion(13) record 11
		// to 13 as pending. The message is inserted as 14, and startSync requests the gap.
		if (!isSyncing()) {
			resetSync();
		}
		initSyncVersion(pushMsg.version - 1);
		messageStore.insert(pushMsg);
		startSync();
	}

	@Override
	public final boolean acknowledgeMessage(int version, long timestamp) {
        // True when the store reports the version outdated for this timestamp; the dispatcher then
        // passes the message on as a push after this rollback.
        boolean repeat = messageStore.isOutdated(version, timestamp);
		if(repeat) {
			rollbackVersion(version);
		}
		return repeat;
	}

	@Override
	public final void release() {
		// offlineMessages is static, so this also clears entries sent by another instance.
		if(offlineMessages != null) {
			offlineMessages.clear();
		}
		if(messageStore != null) {
			messageStore.removeListener(syncTask);
		}
		syncTask = null;
		messageStore = null;
		context = null;
	}

	@Override
	public final void onVersionNotified(int notifyVer) {
		// Same steps as onPushMessage without a message to insert: every missing version up to
		// notifyVer becomes pending.
		if(!isSyncing()) {
			this.resetSync();
		}
		this.initSyncVersion(notifyVer);
		startSync();
	}

	public final int getSyncVersion() {
		// A server version of 0 or less is reported as -1.
		return syncMaxVersion <= 0 ? -1 : syncMaxVersion;
	}
	
	public final boolean isVersionSynced(int msgVer) {
		return msgVer <= syncMaxVersion;
	}

}
