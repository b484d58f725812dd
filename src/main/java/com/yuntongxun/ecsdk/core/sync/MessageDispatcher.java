/*
 * Forwards server sync events to a SyncHandler, which the constructor sets to a SyncManager, and
 * filters pushed versions before they reach it. onReceive drops a version equal to the previous
 * call's version. It drops old versions that the handler does not report as outdated, and rolls
 * back on versions far behind the stored one. It then routes type 28 to onVersionNotified and any
 * other type to onPushMessage. After destroy the handler is null, so each forwarding call returns
 * early.
 */
package com.yuntongxun.ecsdk.core.sync;

import android.content.Context;

import com.yuntongxun.ecsdk.core.MessageCodec;
import com.yuntongxun.ecsdk.core.MessageInfo;
import com.yuntongxun.ecsdk.core.VersionStore;
import com.yuntongxun.ecsdk.core.log.Logger2;

public class MessageDispatcher implements MessageDispatch {
	
	private static final String LOG_TAG = Logger2.getTag(MessageDispatcher.class);
	protected SyncHandler handler;

	public MessageDispatcher(Context context) {
		this.handler = new SyncManager(context);
	}
	
	/**
	 * 通知消息可以拉取
	 */
	@Override
	public final void notifyReceived() {
		if(handler != null) {
			handler.notifyReceived();
			return ;
		}
	}
	
	/**
	 * 设置消息版本号
	 * @param serverVer 服务器端的消息版本号
	 * @param since 客户端记录的消息版本号
	 */
	@Override
	public final void setServerMsgVersion(int serverVer, int since) {
		if(handler != null) {
			handler.setVersion(serverVer, since);
			return ;
		}
		Logger2.error(LOG_TAG, "[setServerMsgVersion] error mCoreMsgDispatcher = null");
	}
	
	/**
	 * 服务器下发离线消息或者同步响应的消息处理
	 * @param status 消息拉取响应码
	 * @param msg 消息
	 */
	@Override
	public final void onSyncMessageResult(final int status, final String msg) {
		if(handler != null) {
			handler.onSyncMessageCallback(status, msg);
			return ;
		}
		Logger2.error(LOG_TAG, "[onSyncMessageResult] error :" + status + " ,result:" + msg);
	}

	/**
	 * Version of the previous onReceive call, -1 until the first call; it is updated before the
	 * later checks, so a version that is then ignored still causes an identical next call to be
	 * dropped.
	 */
	private int lastVersion = -1;

	/**
	 * 服务器下发消息通知版本号或者消息体
	 * @param type 区分消息和版本通知
	 * @param msg 消息
	 * @param version 消息版本号
	 */
	@Override
	public final void onReceive(final int type, final String msg, final int version) {
		if(handler == null) {
			Logger2.error(LOG_TAG, "[onReceive] error handler = null, version:" + version);
			return ;
		}
		boolean lastVerWrap = true;
		if(lastVersion != -1 && version == lastVersion) {
			lastVerWrap = false;
		}else {
			lastVersion = version;
		}

		boolean repeatWrap = !lastVerWrap;
		if(repeatWrap) {
			Logger2.debug(LOG_TAG, "[onReceive] receive repeat version :" + version);
			return;
		}
		boolean curVerWrap = false;
		// Only versions at or below the stored one are checked further. Within 50 of it, type 28
		// is ignored, and another message is ignored unless acknowledgeMessage reports it
		// outdated; in that case the handler has already rolled back and the message goes on as a
		// push. Example: stored 100, version 40 gives a gap of 60, so the version rolls back to 39
		// and processing continues.
		if(version <= VersionStore.getInstance().getVersion()) {
			boolean action = (VersionStore.getInstance().getVersion() - version) < 50;
			if(action) {
				// 28 为版本号通知
				if(28 != type) {
                    MessageInfo message = MessageCodec.decodeMessage(msg);
                    if((null != message) && !handler.acknowledgeMessage(message.version, message.timestamp)) {
						Logger2.debug(LOG_TAG, "[onReceive] receive repeat version :" + version);
						curVerWrap = true;
					}
				} else {
					curVerWrap = true;
				}
			}else {
				Logger2.debug(LOG_TAG, "[onReceive] receive invalid version :" + version);
				// rollback
				handler.rollbackVersion(version);
			}
		}
		boolean abortMessage = curVerWrap;
		
		if(abortMessage) {
			Logger2.warn(LOG_TAG, "ignore version %d ", version);
			return ;
		}
		// 两个版本号不相等
		if(type == 28) {
			Logger2.debug(LOG_TAG, "[onReceiveMessageVersion] version:" + version);
			handler.onVersionNotified(version);
			return ;
		}
		
		// 解析消息
        MessageInfo msgInfo = MessageCodec.decodeMessage(msg);
		if(msgInfo == null) {
			Logger2.error(LOG_TAG, "[onReceiveMessage] parser pushMsg error , then ignore.");
			return ;
		}
		handler.onPushMessage(msgInfo);
	}
	
	/**
	 * 获取客户端消息版本号
	 */
	@Override
	public final int getMessageVersion() {
		int version;
		version = VersionStore.getInstance().getVersion();
		// A negative stored version is reported as 0.
		if(version < 0) {
			version = 0;
		}
		Logger2.debug(LOG_TAG, "report message version %d", version);
		return version;
	}
	
	@Override
	public final void destroy() {
		Logger2.debug(LOG_TAG, "destroy");
		// Nulling the handler makes later forwarding calls return early instead of reaching the
		// released SyncManager.
		if(handler != null) {
			handler.release();
			handler = null;
		}
	}

}
