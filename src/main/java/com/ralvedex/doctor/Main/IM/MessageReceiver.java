/*
 * Receives push messages and turns them into chat notifications, in-chat updates and phone-service
 * refresh broadcasts. onMessage splits the payload on "&&", stores the ids in the receiver's
 * fields and starts one of three AsyncTasks. Each task first initialises the application, then
 * reports the message to the server in the background and keeps the reply in responseJson. Back on
 * the main thread it parses that reply into an IMMessage, shows a notification, and broadcasts the
 * message to the open chat screen. The tasks read the shared fields when they run, so those fields
 * must be set before execute() is called.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.ImageMessage;
import com.ralvedex.doctor.Bean.VoiceMessage;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息接收类
 **/
public class MessageReceiver extends com.alibaba.sdk.android.push.MessageReceiver {
	// 消息接收的TAG
	public static final String TAG = "MessageReceiver";
	// 单聊与群聊要发送的广播
	private Intent chatIntent = new Intent(DocApplication.CHAT_ACTION);
	/**
	 * Reused for every group message: each broadcast overwrites the "im_message" extra on this
	 * same instance.
	 */
	private Intent teamChatIntent = new Intent(DocApplication.TEAM_CHAT_ACTION);
	// 单聊与群聊的标识
	private String chatUserId = "";
	/**
	 * Set by onMessage from the payload and sent to the server as the message id by whichever task
	 * runs next.
	 */
	private String answerId = "";
	private String teamId = "";
	/**
	 * Written in doInBackground and read again in onPostExecute, which parses the message body
	 * from it after the head value has been checked.
	 */
	private String responseJson;
	// 电话服务刷新广播
	private LocalBroadcastManager broadcastManager;
	private Context context;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // The refresh is broadcast before the push SDK's own notification handling runs in
        // super.onNotification.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        //收到消息，刷新电话服务
        broadcastManager.sendBroadcast(new Intent("UPDATE_TEL_SERVICE"));
        super.onNotification(context, title, summary, extraMap);
    }


    @Override
    public void onMessage(Context applicationContext, CPushMessage cPushMessage) {
        System.out.println("onMessage success");
        String tag;
        String content = cPushMessage.getContent();
        context = applicationContext;
        // A payload such as "abc&&123" gives two segments. Any other count goes to the tag branch,
        // where strings[0] is the tag.
        String[] strings = content.split("&&");
        if (strings == null || strings.length != 2) {
            // In the tag branches, strings[1] is the user or team id and strings[2] is the answer
            // id, so these payloads carry three segments.
            tag = strings[0];
            // 单聊，医生群组，医生群组内部聊天
            if ("singleTalk".equals(tag)) {
                chatUserId = strings[1];
                answerId = strings[2];
                // 获取单聊的消息
                new SingleMessageTask().execute();
            } else if ("doctorTeam".equals(tag)) {
                teamId = strings[1];
                answerId = strings[2];
                // 医生群组消息
                new TeamMessageTask().execute();
            } else if ("doctorTeamInside".equals(tag)) {
                teamId = strings[1];
                answerId = strings[2];
                // 医生群组内部聊天
                new TeamInsideMessageTask().execute();
            }
        } else {
            // With exactly two segments, the second one is either a call state (for twoWayCall) or
            // the answer id of a plain single-chat message.
            String currentState = strings[1];
            if (TWO_WAY_CALL.equals(strings[0])) {
                // 判断电话服务状态应该刷新
                broadcastManager = LocalBroadcastManager.getInstance(context);
                // Only connectedHangUp refreshes the phone service here. The other two states fall
                // through to the shared broadcast below.
                switch (currentState) {
                    case CONNECTED_HANG_UP:
                        // 已接通挂断
                        broadcastManager.sendBroadcast(new Intent("UPDATE_TEL_SERVICE"));
                        break;
                    case NOT_CONNECTED_CALLING_HANG_UP:
                        // 未接通，主叫挂断

                        break;
                    case NOT_CONNECTED_CALLED_HANG_UP:
                        // 未接通，被叫挂断

                        break;
                }
                // Sent for every call state, including unmatched ones, so the dial-waiting screen
                // always hears about the call ending.
                broadcastManager.sendBroadcast(new Intent("com.ralvedex.doctor.Main.Question.DialWaitingForActivity"));
                broadcastManager = null;
            } else {
                // This is the untagged form: "abc&&123" sets chatUserId to "abc" and answerId to
                // "123".
                chatUserId = strings[0];
                answerId = strings[1];
                new SingleMessageTask().execute();
            }
        }
    }

	/**
	 * 医生群组内部消息,只处理群组号
	 **/
	class TeamInsideMessageTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Runs on the main thread before doInBackground reads DocApplication.secretKey and
				// doctorId. A failure here is only printed, and the request still goes out.
				DocApplication.initApp(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected String doInBackground(Void... params) {
			// Returns "netError" for an empty or null reply, "" when an exception is thrown, and
			// otherwise the head "value". onPostExecute acts only on "success".
			String resultStr = "";
			try {
				//向服务器发送请求，消息已读
				Map<String,String> map = new HashMap<>();
				map.put("secretKey",DocApplication.secretKey);
				map.put("doctorId",DocApplication.doctorId);
				map.put("id",answerId);
				//取出当前医生群组列表，判断是否是置顶群聊
				map.put("readed",String.valueOf(teamId.equals(GroupIMDetailActivity.currentGroupId)&&NotificationHelper.getGroupImTopState(context,teamId)==2));
				String result = DoctorApiRequests.notifyDoctorTeamMsgReaded(map);

				if(result == null || result.length()==0){
					return "netError";
				}
				responseJson =result;
				//取出返回结果中的value
				resultStr =AppHelper.getHeadString("value",responseJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("success")) {
				try {
					IMMessage message = parseTeamMessage(responseJson);
					String answerId = message.answerId;
					long msgId = message.msgId;
					JSONObject jsonObject = AppHelper.getBody(responseJson);
					String fromUser = jsonObject.getString("name");
					String contentStr = "";
					// Content types 1 and 2 get placeholder text for the notification. Any type
					// other than 0, 1 or 2 leaves an empty string.
					switch (message.contentType) {
						case 0:
							contentStr = message.content;
							break;
						case 1:
							contentStr = "[图片]";
							break;
						case 2:
							contentStr = "[语音]";
							break;
					}

					// An answer id the group screen already lists is dropped before any
					// notification or broadcast, so it is never shown twice.
					if (GroupIMDetailActivity.messageIds != null
							&& GroupIMDetailActivity.messageIds
							.contains(answerId)) {
						// 如果群聊界面存在相同的未回答消息的id
						return;
					}
					// This task passes 1 as the last argument, while TeamMessageTask passes 0 for
					// the same call.
					NotificationHelper.notifyGroupMessage(context, msgId,
							fromUser, contentStr,
							teamId,1);
					if (teamId.equals(GroupIMDetailActivity.currentGroupId)
							) {
						teamChatIntent.putExtra("im_message", message);
						// Limiting the intent to this app's own package keeps the message
						// broadcast from reaching other apps.
						teamChatIntent.setPackage(context.getPackageName());
						context.sendBroadcast(teamChatIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}


	/**
	 * 群组消息,要处理群聊号和医生绑定,为请求后台http请求
	 **/
	class TeamMessageTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				DocApplication.initApp(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected String doInBackground(Void... params) {
			String resultStr = "";
			try {
				//向服务器发送请求，消息已读
				Map<String,String> map = new HashMap<>();
				map.put("secretKey",DocApplication.secretKey);
				map.put("doctorId",DocApplication.doctorId);
				// Unlike the inside-team task, the id goes under the key "answerId" and is posted
				// through notifyAnswerReaded.
				map.put("answerId",answerId);
				//取出当前医生群组列表，判断是否是置顶群聊
				map.put("readed",String.valueOf(teamId.equals(GroupIMDetailActivity.currentGroupId)&&NotificationHelper.getGroupImTopState(context,teamId)==2));
				String result = DoctorApiRequests.notifyAnswerReaded(map);
				if(result == null || result.length()==0){
					return "netError";
				}
				responseJson =result;
				//取出返回结果中的value
				resultStr =AppHelper.getHeadString("value",responseJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("success")) {
				try {
					IMMessage message = parseTeamMessage(responseJson);
					String answerId = message.answerId;
					long msgId = message.msgId;
					JSONObject jsonObject = AppHelper.getBody(responseJson);
					String fromUser = jsonObject.getString("name");
					String contentStr = "";
					switch (message.contentType) {
						case 0:
							contentStr = message.content;
							break;
						case 1:
							contentStr = "[图片]";
							break;
						case 2:
							contentStr = "[语音]";
							break;
					}

					if (GroupIMDetailActivity.messageIds != null
							&& GroupIMDetailActivity.messageIds
							.contains(answerId)) {
						// 如果群聊界面存在相同的未回答消息的id
						return;
					}
					NotificationHelper.notifyGroupMessage(context, msgId,
							fromUser, contentStr,
							teamId,0);
					if (teamId.equals(GroupIMDetailActivity.currentGroupId)
							) {
						teamChatIntent.putExtra("im_message", message);
						teamChatIntent.setPackage(context.getPackageName());
						context.sendBroadcast(teamChatIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 单聊消息 ,要处理问题号和医生绑定,为请求后台http请求
	 **/
	class SingleMessageTask extends AsyncTask<Void, Void, String> {

		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			try {
				DocApplication.initApp(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		protected String doInBackground(Void... params) {
			String resultStr = "";
			try {
				//向服务器发送请求，消息已读
				Map<String,String> map = new HashMap<>();
				map.put("secretKey",DocApplication.secretKey);
				map.put("doctorId",DocApplication.doctorId);
				map.put("answerId",answerId);
				//取出当前医生单聊列表，判断是否是置顶聊天
				map.put("readed",String.valueOf(chatUserId.equals(IMDetailActivity.currentQuestionId)&&NotificationHelper.getImTopState(context,chatUserId)==2));
				String result = DoctorApiRequests.notifyAnswerReaded(map);
				if(result == null || result.length()==0){
					return "netError";
				}
				responseJson =result;
				//取出返回结果中的value
				resultStr =AppHelper.getHeadString("value",responseJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("success")) {
				try {
					IMMessage message = parseSingleMessage(responseJson);
					String answerId = message.answerId;//answerId
					long msgId = message.msgId;
					//获取家长名字
					JSONObject jsonObject = AppHelper.getBody(responseJson);
					// For a body with name "X" and roleType "family", the notification sender
					// becomes "X家长". Other roles keep the bare name.
					String fromUserRole = jsonObject.getString("roleType");
					String fromUser = jsonObject.getString("name");
					if("family".equals(fromUserRole)){
						fromUser += "家长";
					}
                    String contentStr = "";
                    switch (message.contentType) {
                        case 0:
                            contentStr = message.content;
                            break;
                        case 1:
                            contentStr = "[图片]";
                            break;
                        case 2:
                            contentStr = "[语音]";
                            break;
                    }

					// Checked after the message is parsed but before notifying: an id already in
					// the open chat's answerIds list ends the task silently.
					if(IMDetailActivity.answerIds != null && IMDetailActivity.answerIds.contains(answerId)){
						// 如果聊天界面存在相同的未回答消息的id
						return;
					}
					NotificationHelper.notifyQuestionMessage(context,msgId,
							fromUser,contentStr,chatUserId);
					// The message is broadcast to the chat screen only when the open question
					// matches chatUserId. Otherwise only the notification is shown.
					if (chatUserId
							.equals(IMDetailActivity.currentQuestionId)) {
						chatIntent.putExtra("im_message", message);
						chatIntent.setPackage(context.getPackageName());
						context.sendBroadcast(chatIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 把群组http消息转换为消息IMMessage对象
	 **/
	private IMMessage parseTeamMessage(String responseJson) throws Exception{

		// Reads the body through AppHelper.getBody, so a missing key such as "gravatar" or "date"
		// makes JSONObject throw. The calling task catches that and shows nothing.
		JSONObject jsonObject = AppHelper.getBody(responseJson);
		String msgType = jsonObject.getString("msgType");
		String answerId = jsonObject.getString("id");
		IMMessage msg = new IMMessage();
		//answerId
		msg.answerId = answerId;

		msg.type = 0;
		msg.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
		msg.fromUser = jsonObject.getString("name");
		// Group messages get msgType 1, while parseSingleMessage sets 0. This is the only field in
		// which the two parsers differ.
		msg.msgType =1;
		msg.roleType = jsonObject.getString("roleType");
		msg.fromUserIconUrl = jsonObject.getString("gravatar");
		msg.utime = jsonObject.getLong("date");
		// A msgType other than text, pic or voice returns the base IMMessage with no content or
		// contentType set here.
		if (msgType.equals("text")) {

			msg.contentType = 0;
			msg.content = jsonObject.getString("content");
		} else if (msgType.equals("pic")) {

			msg.contentType = 1;
			ImageMessage imageMsg = new ImageMessage(msg, "");
			imageMsg.content = "图片";
			// The local image path is IMAGE_DIR, then "/", then the original attachment name.
			imageMsg.localImageUrl = DocApplication.IMAGE_DIR +"/"
					+ jsonObject.getString("originalAttachmentName");
			imageMsg.smallImageUrl = jsonObject.getString("attachmentUrl");
			imageMsg.thumbnailUrl = jsonObject.getString("thumbnailUrl");
			msg = imageMsg;
		} else if (msgType.equals("voice")) {

			msg.contentType = 2;
			VoiceMessage voiceMsg = new VoiceMessage(msg, "", "", 0);
			voiceMsg.remoteVoicePath = jsonObject.getString("attachmentUrl");
			voiceMsg.voiceTime = jsonObject.getInt("time");
			// No separator is added between VOICE_DIR and the attachment URL, and ".r" is appended
			// at the end.
			voiceMsg.localVoicePath = DocApplication.VOICE_DIR
					+ jsonObject.getString("attachmentUrl") + ".r";
			voiceMsg.content = "语音";
			msg = voiceMsg;
		}
		return msg;
	}

	/**
	 * 把单聊http消息转换为消息IMMessage对象
	 **/
	private IMMessage parseSingleMessage(String responseJson) throws Exception{

		JSONObject jsonObject = AppHelper.getBody(responseJson);
		String msgType = jsonObject.getString("msgType");
		String answerId = jsonObject.getString("id");
		IMMessage msg = new IMMessage();
		//answerId
		msg.answerId = answerId;//answerId
		msg.type = 0;
		msg.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
		msg.fromUser = jsonObject.getString("name");
		msg.fromUserIconUrl = jsonObject.getString("gravatar");
		msg.roleType = jsonObject.getString("roleType");
		msg.msgType =0;
		msg.utime = jsonObject.getLong("date");
		if (msgType.equals("text")) {

			msg.contentType = 0;
			msg.content = jsonObject.getString("content");
		} else if (msgType.equals("pic")) {

			msg.contentType = 1;
			ImageMessage imageMsg = new ImageMessage(msg, "");
			imageMsg.content = "图片";
			imageMsg.localImageUrl = DocApplication.IMAGE_DIR +"/"
					+ jsonObject.getString("originalAttachmentName");
			imageMsg.smallImageUrl = jsonObject.getString("attachmentUrl");
			imageMsg.thumbnailUrl = jsonObject.getString("thumbnailUrl");
			msg = imageMsg;
		} else if (msgType.equals("voice")) {

			msg.contentType = 2;
			VoiceMessage voiceMsg = new VoiceMessage(msg, "", "", 0);
			voiceMsg.remoteVoicePath = jsonObject.getString("attachmentUrl");
			voiceMsg.voiceTime = jsonObject.getInt("time");
			voiceMsg.localVoicePath = DocApplication.VOICE_DIR
					+ jsonObject.getString("attachmentUrl") + ".r";
			voiceMsg.content = "语音";
			msg = voiceMsg;
		}
		return msg;

	}


	/**
	 * Call-state values that onMessage compares against the segments of a two-part payload.
	 */
	private static final String TWO_WAY_CALL = "twoWayCall";
	private static final String CONNECTED_HANG_UP = "connectedHangUp";
	private static final String NOT_CONNECTED_CALLING_HANG_UP = "notConnectedCallingHangUp";
	private static final String NOT_CONNECTED_CALLED_HANG_UP = "notConnectedCalledHangUp";



}
