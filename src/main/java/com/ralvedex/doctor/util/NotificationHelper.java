/*
 * Decides whether the app is in the foreground or showing a particular chat, and posts system
 * notifications for incoming chat messages when that chat is not already on screen. Each notify
 * method first calls its matching top-state method. That method reads the top activity of the most
 * recent task and compares it with the chat activity's static current id; state 2 suppresses the
 * notification. Notifications use the message, question or group id as both the notification id
 * and the PendingIntent request code.
 */
package com.ralvedex.doctor.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;

import java.util.List;

public class NotificationHelper {
	private static int notifyIdBase = 341;

	/**
	 * Returns true only if some process with this app's package name reports
	 * IMPORTANCE_FOREGROUND; a null process list counts as background.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
		if (infoList == null) {
			return false;
		}
		for (RunningAppProcessInfo info : infoList) {
			if (info.processName.equals(context.getPackageName()) && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bound to the main Looper, so showToast can be called from any thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final String msg, final Context context) {
		// Toasts are dropped while the app is in the background.
		if (!NotificationHelper.isAppInForeground(context)) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 0,app is run in bg 1,app is run in fg 2,question dialog shows
	public static int getImTopState(Context context, String questionId) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is examined, and its top activity decides the state.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.size() > 0) {
			ComponentName name = tasks.get(0).topActivity;
			// The package name is compared with a fixed string, so a top activity from any other
			// package counts as background (0).
			if ("com.ralvedex.doctor.Main".equals(name.getPackageName())) {
				if (name.getClassName().equals(IMDetailActivity.class.getName())) {
					// State 2 requires both that the chat activity is on top and that its static
					// currentQuestionId equals questionId. The chat activity showing a different
					// question gives 1.
					if(questionId.equals(IMDetailActivity.currentQuestionId)) {
						return 2;
					}
					return 1;
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// 0,app is run in bg 1,app is run in fg 2,group dialog shows
	public static int getGroupImTopState(Context context, String groupId) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.size() > 0) {
			ComponentName name = tasks.get(0).topActivity;
			if ("com.ralvedex.doctor.Main".equals(name.getPackageName())) {
				if (name.getClassName().equals(GroupIMDetailActivity.class.getName())) {
					if(groupId.equals(GroupIMDetailActivity.currentGroupId)){
						return 2;
					} else {
						return 1;
					}
				} else {
					return 1;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	//0,app is run in bg 1,app is run in fg 2,family IM dialog shows
		public static int getFamilyImTopState(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks.size() > 0) {
				ComponentName name = tasks.get(0).topActivity;
				if("com.ralvedex.doctor.Main".equals(name.getPackageName())) {
					if (name.getClassName().equals(IMDetailActivity.class.getName())) {
						// Unlike the other two state methods, any IMDetailActivity on top gives 2,
						// whatever conversation it shows.
						return 2;
					} else {
						return 1;
					}
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}

	public static boolean notifyImMessage(Context context, IMMessage imMsg) {
		String title = imMsg.fromUser;
		String content = imMsg.content;
		long notifyId = imMsg.msgId;
		try {
			// Returns true without notifying when the chat screen is on top, so the caller sees
			// success.
			if (getFamilyImTopState(context) == 2) {
				return true;
			}
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			int resId = R.mipmap.ic_launcher;
			// group message
			if (imMsg.msgType == 1) {
				resId = R.drawable.qunliao;
				// Group messages use the numeric toUser group id as the notification id, so later
				// messages to the same group replace the earlier notification. A non-numeric
				// toUser throws, and the method returns false.
				notifyId = Integer.valueOf(imMsg.toUser);
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(resId).setContentTitle(title).setContentText(content).setSound(sound);
			builder.setLargeIcon(bitmap);
			builder.setAutoCancel(true);

			Intent intent = new Intent(context, IMDetailActivity.class);
			intent.putExtra("immsg", imMsg);
			// The request code and notification id are the low 32 bits of notifyId. With
			// FLAG_UPDATE_CURRENT, a repeated id replaces the extras of the pending intent, so
			// tapping opens the latest message.
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify((int) notifyId, builder.build());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isSdcardAvailable() {
		String state = Environment.getExternalStorageState();
		// Returns true when storage is mounted; otherwise it still returns true whenever the
		// external storage path is non-empty.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (TextUtils.isEmpty(path)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public static int notifyQuestionMessage(Context context, long notifyId, String title, String content, String questionId) {
		try {
			// Returns 2 when that question's chat is already showing. Otherwise it returns 1, even
			// when building or posting the notification throws, because the exception is
			// swallowed.
			if (getImTopState(context,questionId) == 2) {
				return 2;
			}
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content).setSound(sound);
			builder.setLargeIcon(bitmap);
			builder.setAutoCancel(true);
			Intent intent = new Intent(context, IMDetailActivity.class);
			intent.putExtra("questionId", questionId);
			intent.putExtra("isReceive",true);
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify((int) notifyId, builder.build());
		} catch (Exception e) {
		}
		return 1;
	}
	
	public static int notifyGroupMessage(Context context, long notifyId, String title, String content, String groupId, int source) {
		try {
			if (getGroupImTopState(context, groupId) == 2) {
				return 2;
			}
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content).setSound(sound);
			builder.setLargeIcon(bitmap);
			builder.setAutoCancel(true);
			// Tapping the notification opens the group chat with groupId, the isReceive flag and
			// the caller's source value.
			Intent intent = new Intent(context, GroupIMDetailActivity.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("isReceive",true);
			intent.putExtra("source",source);
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify((int) notifyId, builder.build());
		} catch (Exception e) {
		}
		return 1;
	}
}
