/*
 * Binds the messages of a group chat into list rows, using one layout for received messages and
 * another for sent ones, and shows text, image or voice content under a time label. The label is
 * hidden when a message falls within five minutes of the one before it. When a sent row whose
 * status is unknown or resend is bound, binding starts an AsyncTask that uploads the message. The
 * task's post-execute step then writes the final sentFlag and switches the row's progress and
 * failure views. setMessages and addMessage fill static DocApplication maps that tie list
 * positions to image indexes. The shared fields errorMessage and lastResponse hold whatever the
 * most recently finished send task wrote.
 */
package com.ralvedex.doctor.Main.IM.Group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.ImageMessage;
import com.ralvedex.doctor.Bean.VoiceMessage;
import com.ralvedex.doctor.Bean.VoiceResult;
import com.ralvedex.doctor.Main.IM.IMImageDetailsAC;
import com.ralvedex.doctor.Main.IM.ImageLoader;
import com.ralvedex.doctor.Main.IM.VoiceDownloadCallback;
import com.ralvedex.doctor.Main.IM.VoicePlayer;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.BitmapCache;
import com.ralvedex.doctor.util.BitmapUtils;
import com.ralvedex.doctor.util.DoctorInfoStore;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.Md5Util;
import com.ralvedex.doctor.util.ToastUtil;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天会话的adapter
 */
public class GroupMessageAdapter extends ArrayAdapter<IMMessage> {

	private String sessionId;
	/**
	 * targetId is sent as "orderId" when chatMode is 0 and as "doctorTeamId" for any other
	 * chatMode.
	 */
	private String targetId;
	/**
	 * When this equals "free", a successful text send reads the answer id out of lastResponse and
	 * passes it to the host activity.
	 */
	private String consultType;
	private int chatMode;
	private String sessionTag;

	/**
	 * Raw body of the last non-empty server reply from any send task, whether text, voice or
	 * picture.
	 */
	private String lastResponse;

	private Context context;
	private Activity activity;
	/**
	 * Shared by all send tasks: it is set on their background threads and shown in the failure
	 * toast once the task is back on the UI thread.
	 */
	private String errorMessage = "网络不通";
	/**
	 * Next free image index; setMessages resets it to 0 and each image message recorded increments
	 * it.
	 */
	private int imageCount = 0;
	/**
	 * Keyed by remote voice URL: false while a download is pending and true once its callback has
	 * run, so each URL is fetched only once.
	 */
	private Map<String, Boolean> voiceFetched = new HashMap<String, Boolean>();

	private static final int MSG_REFRESH = 10;
	private static final int MSG_RESEND = 11;

	/**
	 * The Handler is built with the no-argument constructor, so it runs messages on the looper of
	 * the thread that created the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case MSG_REFRESH:
				notifyDataSetChanged();
				break;
			case MSG_RESEND:
				// arg1 carries the adapter position. Setting RESEND makes the next getView of that
				// row call the matching bind method, which starts a new upload.
				int pos = message.arg1;
				if (activity instanceof GroupIMDetailActivity) {
					IMMessage msg_3 = (IMMessage) getItem(pos);
					msg_3.sentFlag = IMMessage.SENT_STATUS_RESEND;
					notifyDataSetChanged();
				}
				break;
			}
		}
	};

	public GroupMessageAdapter(Context context, String sessionId,
			String targetId, String consultType, String sessionTag, int chatMode) {
		// Resource 0 is passed because getView inflates its own two layouts and never uses the
		// ArrayAdapter default.
		super(context, 0);
		this.context = context;
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		this.activity = (Activity) context;
		this.sessionId = sessionId;
		this.targetId = targetId;
		this.consultType = consultType;
		this.chatMode = chatMode;
		this.sessionTag = sessionTag;
	}

	/**
	 * Appends every message and rebuilds the image maps. Example: for content types [0,1,0,1],
	 * position 1 maps to image 0 and position 3 maps to image 1. p counts from 0, so the recorded
	 * positions match adapter positions only when the adapter was empty before the call.
	 */
	public void setMessages(List<IMMessage> msgs) {
		int p = 0;
		imageCount = 0;
		DocApplication.imagePositionMap.clear();
		DocApplication.imageMessageMap.clear();
		// Locks the caller's list so that code synchronizing on the same list cannot change it
		// during the iteration.
		synchronized (msgs) {
			for (IMMessage msg : msgs) {
				add(msg);
				if (msg.contentType == 1
						&& !DocApplication.imageMessageMap.containsKey(p)) {
					DocApplication.imagePositionMap.put(p, imageCount);
					DocApplication.imageMessageMap.put(imageCount, getItem(p));
					imageCount++;
				}
				p++;
			}
		}
	}

	/**
	 * Records an image message only; it does not add the message to the adapter. The caller must
	 * add it first, because the last position, getCount() - 1, is what gets mapped. Example: with
	 * 5 items after the add, position 4 maps to the current imageCount.
	 */
	public void addMessage(IMMessage msg) {
		if (msg.contentType == 1) {
			DocApplication.imagePositionMap.put(getCount() - 1, imageCount);
			DocApplication.imageMessageMap.put(imageCount, msg);
			imageCount++;
		}
	}

	/**
	 * Queues a resend mark for the row at pos through the handler, so the change and the refresh
	 * run on the handler's thread.
	 */
	public void postItemUpdate(int pos) {
		Message msg = handler.obtainMessage(MSG_RESEND);
		msg.arg1 = pos;
		handler.sendMessage(msg);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMMessage message = (IMMessage) getItem(position);
		ViewHolder holder = null;
		View.OnLongClickListener onLongClickListener = null;
		View v = null;
		// Type 0 uses the received layout and any other value uses the sent layout;
		// getViewTypeCount returning 2 makes ListView hand back only convertViews of the same
		// type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				v = LayoutInflater.from(context).inflate(R.layout.msg_from_item,
						null);
				holder.avatar = ((ImageView) v
						.findViewById(R.id.pho1));
				holder.pictureView = ((ImageView) v
						.findViewById(R.id.to_pic1));
				holder.textContent = ((TextView) v
						.findViewById(R.id.qcontent));
				holder.timeText = ((TextView) v
						.findViewById(R.id.qtime));
				// textContentAlt and textContent look up the same view id, so they refer to one
				// TextView.
				holder.textContentAlt = ((TextView) v
						.findViewById(R.id.qcontent));
				holder.progressLayout = ((LinearLayout) v
						.findViewById(R.id.pro_layout1));
				holder.frameLayout = ((FrameLayout) v
						.findViewById(R.id.fl1));
				holder.toProgressBar = ((ProgressBar) v
						.findViewById(R.id.to_progressBar1));
				holder.fromUserText = ((TextView) v
						.findViewById(R.id.from_user));
				holder.voidLayout = ((RelativeLayout) v
						.findViewById(R.id.receiver_void));
				holder.voiceIcon = ((ImageView) v
						.findViewById(R.id.iv_voice));
				holder.voiceLayout = ((LinearLayout) v
						.findViewById(R.id.iv_voice1));
				holder.unreadVoiceIcon = ((ImageView) v
						.findViewById(R.id.iv_unread_voice));
				holder.sendingBar = ((ProgressBar) v
						.findViewById(R.id.pb_sending));
				holder.lengthText = ((TextView) v
						.findViewById(R.id.tv_length));

			} else if (type == 1) {
				v = LayoutInflater.from(context).inflate(R.layout.msg_to_item, null);
				holder.avatar = ((ImageView) v
						.findViewById(R.id.pho));
				holder.pictureView = ((ImageView) v
						.findViewById(R.id.to_pic));
				holder.textContent = ((TextView) v
						.findViewById(R.id.qcontent1));
				holder.timeText = ((TextView) v
						.findViewById(R.id.qtime1));
				holder.textContentAlt = ((TextView) v
						.findViewById(R.id.qcontent1));
				holder.sendLoadingBar = ((ProgressBar) v
						.findViewById(R.id.progressBar_load));
				holder.toProgressBar = ((ProgressBar) v
						.findViewById(R.id.to_progressBar));
				// Only the sent layout fills failText, sendLoadingBar and statusIcon. Only the
				// received layout fills fromUserText and unreadVoiceIcon.
				holder.failText = ((TextView) v.findViewById(R.id.fail));
				holder.progressLayout = ((LinearLayout) v
						.findViewById(R.id.pro_layout));
				holder.frameLayout = ((FrameLayout) v
						.findViewById(R.id.fl));
				holder.voidLayout = ((RelativeLayout) v
						.findViewById(R.id.send_void));
				holder.voiceIcon = ((ImageView) v
						.findViewById(R.id.iv_voice));
				holder.voiceLayout = ((LinearLayout) v
						.findViewById(R.id.iv_voice1));
				holder.sendingBar = ((ProgressBar) v
						.findViewById(R.id.pb_sending));
				holder.statusIcon = ((ImageView) v
						.findViewById(R.id.msg_status));
				holder.lengthText = ((TextView) v
						.findViewById(R.id.tv_length));
			}
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// Recycled rows may still carry voice-row visibility, because bindVoiceContent hides
		// progressLayout and shows voidLayout; every bind resets both first.
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.voidLayout.setVisibility(View.GONE);
		switch (type) {
		case 0:
			holder.fromUserText.setVisibility(View.GONE);
			holder.frameLayout.setVisibility(View.GONE);
			// The sender name is shown only for msgType 1.
			if (message.msgType == 1)
				holder.fromUserText.setVisibility(View.VISIBLE);
			holder.fromUserText.setText(message.fromUser);
			break;
		case 1:
			holder.pictureView.setVisibility(View.GONE);
			holder.frameLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The text is set before the content switch, and image rows blank it again.
		holder.textContentAlt.setText(message.content);
		// A long press on a failed message opens GroupDialogActivity with request code 100, type
		// 2, the row position and the message. Image and voice rows attach the same behaviour to
		// their own views.
		onLongClickListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
					activity.startActivityForResult(new Intent(activity,GroupDialogActivity.class).putExtra("position", position).putExtra(
									"type", 2).putExtra("msg", message), 100);
				}
				return true;
			}
		};

		holder.progressLayout.setOnLongClickListener(onLongClickListener);
		holder.timeText.setText(formatTimeWithGap(message.utime,
				holder.timeText, position));

		new File(DocApplication.dataDirPath);
		// Received rows load the sender's icon URL, with a default that depends on the role. For
		// "family" senders the default is the customer head image; for all others it is the doctor
		// image.
		int strResId = R.drawable.mandoctor;
		if (type == 0) {
			if ("family".equals(message.roleType)) {
				strResId = R.drawable.customer_head_img;
			}
			new ImageLoadTask(context, holder.avatar,
					strResId).execute(message.fromUserIconUrl);
		} else {
			String gravat = "";
			// The sent-row avatar is the local user's. When the "usertype" pref is "doctor" or
			// empty, it comes from the consult service response's doctor info; otherwise it comes
			// from the stored doctor info.
			String userType = AppHelper.getPref(context, "usertype");
			if ("doctor".equals(userType)
					|| "".equals(userType)) {
				gravat = DoctorInfoStore.getInstance().getConsServiceRespBody()
						.getDoctorInfo().getGravatar();
			} else {
				gravat = DoctorInfoStore.getInstance().getDoctorInfo()
						.getGravatar();
			}
			new ImageLoadTask(context, holder.avatar, R.drawable.mandoctor).execute(gravat);
		}
		switch (message.contentType) {
		case 0:
			holder.textContent.setVisibility(View.VISIBLE);
			// Only sent rows track send state. UNKOWN or RESEND starts an upload through bindText,
			// and the other states only set the loading bar and the fail label.
			if (type == 1) {
				if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN
						|| message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
					bindText(message, holder, position);
				} else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
					holder.sendLoadingBar.setVisibility(View.GONE);
					holder.failText.setVisibility(View.VISIBLE);
				} else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
					holder.sendLoadingBar.setVisibility(View.GONE);
					holder.failText.setVisibility(View.GONE);
				} else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
					holder.sendLoadingBar.setVisibility(View.VISIBLE);
					holder.failText.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			holder.textContent.setVisibility(View.GONE);
			if (holder.pictureView.getVisibility() == View.GONE) {
				holder.pictureView.setVisibility(View.VISIBLE);
			}
			if (holder.frameLayout.getVisibility() == View.GONE) {
				holder.frameLayout.setVisibility(View.VISIBLE);
			}
			holder.textContentAlt.setText("");
			if (message instanceof ImageMessage) {
				holder.pictureView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, IMImageDetailsAC.class);
						intent.putExtra("image_position", position);
						context.startActivity(intent);
					}
				});

				holder.pictureView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
							activity.startActivityForResult(new Intent(activity,
											GroupDialogActivity.class).putExtra(
											"position", position).putExtra("type",2).putExtra("msg", message),100);
						}
						return true;
					}
				});

				// Sent rows show the local file and received rows show the thumbnail URL. isUrl
				// decides whether path is fetched over the network or read as a file.
				String path = type == 1 ? ((ImageMessage) message).localImageUrl
						: ((ImageMessage) message).thumbnailUrl;
				if (!isUrl(path)) {
					File pic = new File(path);
					if (pic.exists()) {
						// Cached local thumbnails use DocApplication.getCacheKey(path), which must
						// match the key BitmapLoadTask stores under.
						String id = DocApplication.getCacheKey(path);
						Bitmap bitmap2 = BitmapCache.getInstance().get(id);
						if (bitmap2 == null) {
							holder.pictureView.setImageResource(R.drawable.de);
							new BitmapLoadTask(context, path, holder.pictureView)
									.execute("");

						} else {
							holder.pictureView.setImageBitmap(bitmap2);
						}
					} else {
						// When the local file is gone, the row falls back to the thumbnail URL,
						// cached under its MD5.
						String url = ((ImageMessage) message).thumbnailUrl;
						Bitmap bitmap = BitmapCache.getInstance().get(
								Md5Util.md5(url));
						if (bitmap == null) {
							holder.pictureView.setImageResource(R.drawable.de);
							new ImageLoadTask(context, holder.pictureView,
									R.drawable.de).execute(url);
	
						} else {
							holder.pictureView.setImageBitmap(bitmap);
						}
					}
				} else {
					Bitmap bitmap = BitmapCache.getInstance().get(
							Md5Util.md5(path));
					if (bitmap == null) {
						holder.pictureView.setImageResource(R.drawable.de);
						new ImageLoadTask(context, holder.pictureView,
								R.drawable.de).execute(path);

					} else {
						holder.pictureView.setImageBitmap(bitmap);
					}
				}

				// Image rows show send progress with toProgressBar instead of sendLoadingBar.
				if (type == 1) {
					if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN
							|| message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
						bindImage(message, holder, position);
					} else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
						holder.toProgressBar.setVisibility(View.GONE);
						holder.failText.setVisibility(View.VISIBLE);
					} else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
						holder.toProgressBar.setVisibility(View.GONE);
						holder.failText.setVisibility(View.GONE);
					} else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
						holder.toProgressBar.setVisibility(View.VISIBLE);
						holder.failText.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 2:
			bindVoiceContent(message, holder, position, v);
			break;
		}
		return v;
	}

	/**
	 * Marks the message INPROGRESS before starting the upload, so that rebinding the row while the
	 * upload is running does not start a second one. Only msgType 0 is uploaded; other types are
	 * only marked in progress. The catch covers only failures while the task is created or
	 * started; upload failures arrive in onVoiceSent.
	 */
	private void bindVoice(final IMMessage message, ViewHolder holder, int pos) {
		VoiceMessage voiceMessage = (VoiceMessage) message;
		String path = voiceMessage.localVoicePath;
		int time = voiceMessage.voiceTime;
		VoiceResult result = new VoiceResult();
		result.fileAbsolutePath = path;
		result.timeLen = time;
		holder.statusIcon.setVisibility(View.GONE);
		holder.sendingBar.setVisibility(View.VISIBLE);
		// The length label shows seconds followed by a double quote, for example 7 gives 7".
		holder.lengthText.setText(time + "\"");

		if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
			message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
			sendVoice(holder, message, pos, true);
			return;
		}
		message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
		if (message.msgType == 0) {
			try {
				sendVoice(holder, message, pos, false);
			} catch (Exception e) {
				holder.sendingBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the same state steps as bindVoice, but for images. For msgType 1 it only refreshes
	 * the list, and because the state is already INPROGRESS, the rebind shows the progress bar and
	 * starts no upload.
	 */
	private void bindImage(IMMessage message, ViewHolder holder, int pos) {

		String imagePath = ((ImageMessage) message).localImageUrl;
		holder.failText.setVisibility(View.GONE);
		holder.toProgressBar.setVisibility(View.VISIBLE);

		if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
			message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
			sendPicture(holder, message, pos, true);
			return;
		}
		message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
		if (message.msgType == 0) {
			try {
				sendPicture(holder, message, pos, false);
			} catch (Exception e) {
				holder.toProgressBar.setVisibility(View.GONE);
				holder.failText.setVisibility(View.VISIBLE);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				e.printStackTrace();
			}
		} else if (message.msgType == 1) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Follows the same state steps as bindVoice, but for text rows, using failText and
	 * sendLoadingBar.
	 */
	private void bindText(IMMessage message, ViewHolder holder, int pos) {

		holder.failText.setVisibility(View.GONE);
		holder.sendLoadingBar.setVisibility(View.VISIBLE);
		if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
			message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
			sendText(holder, message, pos, true);
			return;
		}
		message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
		if (message.msgType == 0) {
			try {
				sendText(holder, message, pos, false);
			} catch (Exception e) {
				holder.sendLoadingBar.setVisibility(View.GONE);
				holder.failText.setVisibility(View.VISIBLE);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swaps message for object at pos and refreshes the list; object must be an IMMessage or the
	 * cast throws.
	 */
	private void replaceMessage(IMMessage message, int pos, Object object) {
		remove(message);
		insert((IMMessage) object, pos);
		notifyDataSetChanged();
	}

	private void bindVoiceContent(final IMMessage message,
			final ViewHolder holder, final int position, View v) {

		holder.progressLayout.setVisibility(View.GONE);
		holder.voidLayout.setVisibility(View.VISIBLE);
		holder.lengthText
				.setText(((VoiceMessage) message).voiceTime + "\"");
		ViewGroup.LayoutParams lp = holder.voiceLayout.getLayoutParams();

		// The bubble grows 10 units per second after the first and is capped at 200, then doubled
		// to give the pixel width. Examples: 1 s gives 200, 5 s gives 140 and then 280, and 11 s
		// or more gives 400.
		int width = (100 + (((VoiceMessage) message).voiceTime - 1) * 10);
		if (width > 200) {
			width = 200;
		}
		lp.width = width * 2;
		holder.voiceLayout.setLayoutParams(lp);
		// The layout and the icon each get their own VoicePlayer, so tapping either one starts
		// playback.
		holder.voiceLayout.setOnClickListener(new VoicePlayer(message,
				holder.voiceIcon, holder.unreadVoiceIcon, this, activity));
		holder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
					activity.startActivityForResult(new Intent(activity,
							GroupDialogActivity.class)
							.putExtra("position", position).putExtra("type",
									2).putExtra("msg", message), 100);
				}
				return true;
			}
		});

		holder.voiceIcon.setOnClickListener(new VoicePlayer(message,
				holder.voiceIcon, holder.unreadVoiceIcon, this, activity));
		holder.voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
					activity.startActivityForResult(new Intent(activity,
							GroupDialogActivity.class)
							.putExtra("position", position).putExtra("type",
									2).putExtra("msg", message), 100);
				}
				return true;
			}
		});

		// The host must be a GroupIMDetailActivity. If its pendingText equals this message id
		// while VoicePlayer reports playback, the animated icon restarts after a rebind.
		if (((GroupIMDetailActivity) activity).pendingText != null
				&& ((GroupIMDetailActivity) activity).pendingText
						.equals(message.msgId) && VoicePlayer.isPlaying) {
			if (message.type == IMMessage.TYPE_RECEIVED) {
				holder.voiceIcon
						.setImageResource(R.drawable.voice_from_icon);
			} else {
				holder.voiceIcon.setImageResource(R.drawable.voice_to_icon);
			}
			// The cast requires the voice_from_icon and voice_to_icon drawables to be
			// AnimationDrawable instances.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceIcon
					.getDrawable();
			voiceAnimation.start();
		} else {

			if (message.type == IMMessage.TYPE_RECEIVED) {
				holder.voiceIcon
						.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.voiceIcon
						.setImageResource(R.drawable.chatto_voice_playing);
				// Sent voice rows hide the text-row fail label and loading bar that a recycled
				// view may still show.
				holder.failText.setVisibility(View.GONE);
				holder.sendLoadingBar.setVisibility(View.GONE);
			}
		}

		// Incoming voice files are fetched once per URL; the callback calls
		// notifyDataSetChanged, which binds the row again without a new fetch.
		final String voiceURL = ((VoiceMessage) message).remoteVoicePath;
		// A URL seen before only sets the bar from its stored state: visible while the fetch is
		// pending, invisible once it is done.
		if (message.type == IMMessage.TYPE_RECEIVED && voiceFetched.containsKey(voiceURL)) {
			holder.sendingBar.setVisibility(voiceFetched.get(voiceURL) ? View.INVISIBLE : View.VISIBLE);
		} else if (message.type == IMMessage.TYPE_RECEIVED) {
			holder.sendingBar.setVisibility(View.VISIBLE);
			voiceFetched.put(voiceURL, false);
			ImageLoader.getInstance(context).loadImage(context, voiceURL,
					new VoiceDownloadCallback() {
						@Override
						public void onResult(final int code, Object obj) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Every result code hides the bar in the same way.
									switch (code) {
									case 0:
										holder.sendingBar
												.setVisibility(View.INVISIBLE);
										break;
									case -1:
										holder.sendingBar
												.setVisibility(View.INVISIBLE);
										break;
									default:
										holder.sendingBar
												.setVisibility(View.INVISIBLE);
										break;
									}
									// The URL is marked done before the refresh, so the rebind
									// takes the cached branch and does not fetch again.
									voiceFetched.put(voiceURL, true);
									notifyDataSetChanged();
								}
							});
						}
					});
		} else {
			// Rows that are not TYPE_RECEIVED follow the sent-voice state steps; unknown or resend
			// states start an upload through bindVoice.
			if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN
					|| message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
				bindVoice(message, holder, position);
			} else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
				holder.sendingBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
			} else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
				holder.statusIcon.setVisibility(View.GONE);
				holder.sendingBar.setVisibility(View.GONE);
			} else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
				holder.statusIcon.setVisibility(View.GONE);
				holder.sendingBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		IMMessage message = (IMMessage) getItem(position);
		// Only type 0 gives the received layout; every other type gives the sent layout.
		if (message.type == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns -1 for the first row and otherwise the utime of the row above; formatTimeWithGap
	 * treats -1 as "always show".
	 */
	public long getPreviousTime(int position) {
		if (position == 0) {
			return -1;
		}
		return ((IMMessage) getItem(position - 1)).utime;
	}

	/**
	 * Caches a row's child views in the row's tag. Which fields are filled depends on the layout
	 * type, and the rest stay null.
	 */
	public static class ViewHolder {
		public ImageView avatar;
		public ImageView pictureView;
		public ImageView voiceIcon;
		public ImageView unreadVoiceIcon;
		public ImageView statusIcon;

		public TextView textContent;
		public TextView textContentAlt;
		public TextView fromUserText;
		public TextView timeText;

		public TextView failText;
		public TextView lengthText;

		public ProgressBar loadingBar;
		public ProgressBar sendLoadingBar;
		public ProgressBar toProgressBar;
		public ProgressBar sendingBar;

		public FrameLayout frameLayout;

		public LinearLayout progressLayout;
		public LinearLayout voiceLayout;

		public RelativeLayout voidLayout;
	}

	/**
	 * Any exception from the java.net.URL constructor counts as "not a URL". A string with no
	 * known protocol, such as a local file path, therefore returns false.
	 */
	private boolean isUrl(String smsg) {
		try {
			new URL(smsg).toString();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Truncates the previous message time to its minute by formatting without seconds and parsing
	 * back with ":00" appended. Example: a previous time of 10:03:47 becomes 10:03:00, so a
	 * message at 10:07:59 is hidden and one at 10:08:00 is shown. A parse failure returns "" and
	 * leaves visibility unchanged.
	 */
	private String formatTimeWithGap(long time, TextView textView, int position) {
		SimpleDateFormat sdftmp = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdftmp1 = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		long timePre = getPreviousTime(position);
		Date preDate = new Date(timePre);

		if (timePre == -1) {
			return formatTime(time, textView);
		} else
			try {
				long preTime = sdftmp1.parse(sdftmp.format(preDate) + ":00")
						.getTime();

				// within five minutes of the previous message the time label is hidden
				if (time < preTime || time >= preTime + 300000) {
					return formatTime(time, textView);
				} else {
					textView.setVisibility(View.GONE);
					return "";
				}
			} catch (Exception e) {
			}
		return "";
	};

	/**
	 * Picks a format by comparing the year, then the month, then the day of month against now,
	 * using local time. An earlier year shows the full date, an earlier month or day drops the
	 * year, and today shows only hours and minutes. Each branch sets the view visible again, which
	 * undoes a GONE left on a recycled view.
	 */
	private String formatTime(long time, TextView textView) {
		SimpleDateFormat sdftmp = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdftmpWithNoYear = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat sdftmpOnlyTime = new SimpleDateFormat("HH:mm");

		Date dateTime = new Date(time);
		Date dateNow = new Date(System.currentTimeMillis());

		if (dateTime.getYear() < dateNow.getYear()) {
			textView.setVisibility(View.VISIBLE);
			return sdftmp.format(dateTime);
		} else if (dateTime.getMonth() < dateNow.getMonth()) {
			textView.setVisibility(View.VISIBLE);
			return sdftmpWithNoYear.format(dateTime);
		} else if (dateTime.getDate() < dateNow.getDate()) {
			textView.setVisibility(View.VISIBLE);
			return sdftmpWithNoYear.format(dateTime);
		} else {
			textView.setVisibility(View.VISIBLE);
			return sdftmpOnlyTime.format(dateTime);
		}
	}

	/**
	 * Scrolls the host list to the bottom, but only when the host is a GroupIMDetailActivity.
	 */
	private void notifyActivity() {
		if (activity instanceof GroupIMDetailActivity) {
			((GroupIMDetailActivity) activity).scrollToBottom();
		}
	}

	/**
	 * Decodes the file twice: first for its bounds only, then with a sample size equal to the
	 * smaller width or height ratio, with a minimum of 1. Example: a 3000x2000 image at 100x100
	 * gives ratios 30 and 20, so it decodes at 1/20, is centre-cropped to 100x100 with the input
	 * recycled, and is then rotated by EXIF.
	 */
	private Bitmap createThumbnail(String imagePath, int picWidth, int picHeigth) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		opts.inJustDecodeBounds = false;
		int realHeight = opts.outHeight;
		int be = 1;
		int wSize = opts.outWidth / picWidth;
		int hSize = realHeight / picHeigth;
		if (wSize < hSize) {
			be = wSize;
		} else {
			be = hSize;
		}
		if (be <= 0)
			be = 1;
		opts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
		return BitmapUtils.rotateBitmapByExif(ThumbnailUtils.extractThumbnail(
				bitmap, picWidth, picHeigth, ThumbnailUtils.OPTIONS_RECYCLE_INPUT),
				imagePath);
	}

	/**
	 * Targets a width of 250. Images no wider than that are decoded at full size. Wider ones are
	 * sampled by the integer ratio: 1000x800 gives be 4 and a 250x200 crop. BitmapFactory may
	 * round inSampleSize down to a power of two, so a crop can be cut from a larger decode.
	 */
	private Bitmap decodeScaled(String imagePath, ImageView imageView) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		opts.inJustDecodeBounds = false;
		int realHeight = opts.outHeight;
		int realWidth = opts.outWidth;
		int picWidth = 250;
		int be = 1;
		if (realWidth <= picWidth) {
			return BitmapUtils.rotateBitmapByExif(BitmapFactory.decodeFile(
					imagePath, opts), imagePath);
		} else if (realWidth > picWidth) {
			be = realWidth / picWidth;
		}
		int picHeight = realHeight / be;
		opts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
		return BitmapUtils.rotateBitmapByExif(ThumbnailUtils.extractThumbnail(
				bitmap, picWidth, picHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT),
				imagePath);
	}

	/**
	 * The four task parameters are packed as message, holder, position and resend flag. Each task
	 * casts them by index, so this order must match.
	 */
	private void sendText(ViewHolder holder, IMMessage message, int pos, boolean isResend) {
		new TextSendTask().execute(message, holder, Integer.valueOf(pos), Boolean.valueOf(isResend));
	}

	private void sendVoice(ViewHolder holder, IMMessage message, int pos, boolean isResend) {
		new VoiceSendTask().execute(message, holder, Integer.valueOf(pos), Boolean.valueOf(isResend));
	}

	private void sendPicture(ViewHolder holder, IMMessage message, int pos, boolean isResend) {
		new PicSendTask().execute(message, holder, Integer.valueOf(pos), Boolean.valueOf(isResend));
	}

	/**
	 * Uploads one text message. Fields set on the background thread are read in onPostExecute;
	 * AsyncTask makes them visible there.
	 */
	class TextSendTask extends
			AsyncTask<Object, Object, String> {

		IMMessage message;
		ViewHolder holder;
		int position;
		boolean isResend;

		public TextSendTask() {
			super();
		}

		@Override
		protected String doInBackground(Object... params) {
			return sendTextInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onTextSent(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String sendTextInBackground(Object... params) {
			String result = "success";
			try {
				message = (IMMessage) params[0];
				holder = (ViewHolder) params[1];
				position = (Integer) params[2];
				isResend = (Boolean) params[3];
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("secretKey",
						DocApplication.secretKey);
				dataMap.put("doctorId", DocApplication.doctorId);
				dataMap.put("content", message.content);
				dataMap.put("msgType", "text");
				String res = null;
				if (chatMode == 0) {
					dataMap.put("orderId", targetId);
					res = DoctorApiRequests.addAnswerForDoctorTeamWithFiles(
							dataMap, null);

				} else {
					dataMap.put("doctorTeamId", targetId);
					res = DoctorApiRequests
							.addDoctorTeamMsgWithFiles(dataMap, null);
				}

				// An empty or null reply becomes "netError". Any other reply becomes its "value"
				// header, and only "success" counts as sent.
				if (res == null || res.length() == 0) {
					result = "netError";
					errorMessage = "网络不通";
				} else {
					result = AppHelper.getHeadString("value", res);
					errorMessage = AppHelper.getHeadString("des", res);
					lastResponse = res;
				}
			} catch (Exception e) {
				result = "fail";
				errorMessage = e.getMessage();
			}
			return result;
		}

		protected void onTextSent(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
				holder.sendLoadingBar.setVisibility(View.GONE);
				// For free consults the answer id is read from rtn.body of lastResponse. A parse
				// error is only printed, and the message stays marked as sent.
				if ("free".equals(consultType)) {
					try {
						JSONObject json = new JSONObject(lastResponse);
						JSONObject rtnObj = json.getJSONObject("rtn");
						String body = rtnObj.getString("body");
						((GroupIMDetailActivity) context)
								.setAnswerId(body);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + errorMessage);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				holder.sendLoadingBar.setVisibility(View.GONE);
				holder.failText.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Follows the same steps as TextSendTask, but adds the voice length as "time" and attaches the
	 * local voice file as "file0".
	 */
	class VoiceSendTask extends
			AsyncTask<Object, Object, String> {

		IMMessage message;
		ViewHolder holder;
		int position;
		boolean isResend;

		public VoiceSendTask() {
			super();
		}

		@Override
		protected String doInBackground(Object... params) {
			return sendVoiceInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onVoiceSent(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String sendVoiceInBackground(Object... params) {
			String result = "success";
			try {
				message = (IMMessage) params[0];
				holder = (ViewHolder) params[1];
				position = (Integer) params[2];
				isResend = (Boolean) params[3];

				int time = ((VoiceMessage) message).voiceTime;
				String voiceUrl = ((VoiceMessage) message).localVoicePath;

				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("secretKey",
						DocApplication.secretKey);
				dataMap.put("doctorId", DocApplication.doctorId);
				dataMap.put("content", message.content);
				dataMap.put("msgType", "voice");
				dataMap.put("time", time + "");
				Map<String, File> fileMap = new HashMap<String, File>();
				fileMap.put("file0", new File(voiceUrl));
				String res = null;

				if (chatMode == 0) {
					dataMap.put("orderId", targetId);
					res = DoctorApiRequests.addAnswerForDoctorTeamWithFiles(
							dataMap, fileMap);

				} else {
					dataMap.put("doctorTeamId", targetId);
					res = DoctorApiRequests
							.addDoctorTeamMsgWithFiles(dataMap, fileMap);
				}

				if (res == null || res.length() == 0) {
					result = "netError";
					errorMessage = "网络不通";
				} else {
					result = AppHelper.getHeadString("value", res);
					errorMessage = AppHelper.getHeadString("des", res);
					lastResponse = res;
				}

			} catch (Exception e) {
				result = "fail";
				errorMessage = e.getMessage();
			}
			return result;
		}

		protected void onVoiceSent(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
				holder.sendingBar.setVisibility(View.GONE);
			} else {
				ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + errorMessage);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				holder.sendingBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds a 100x100 thumbnail of a local file off the UI thread. Execute arguments are ignored;
	 * the path comes from the constructor.
	 */
	class BitmapLoadTask extends AsyncTask<String, Object, Object> {

		String path = "";
		ImageView target;
		Context context;

		@Override
		protected Object doInBackground(String... params) {
			return loadBitmapInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		public BitmapLoadTask(Context context, String path, ImageView target) {
			this.path = path;
			this.target = target;
			this.context = context;
		}

		protected Bitmap loadBitmapInBackground(String... params) {
			try {
				// Checks the cache again in the background because another task may have stored
				// the same key after getView looked. Only non-null thumbnails are cached.
				String key = DocApplication.getCacheKey(path);
				Bitmap bitmap = BitmapCache.getInstance().get(key);
				if (bitmap == null) {
					bitmap = createThumbnail(path, 100, 100);
					if (bitmap != null) {
						BitmapCache.getInstance().put(key, bitmap);
					}
				}
				return bitmap;
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
		}

		protected void showBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (target != null && bitmap != null) {
				target.setImageBitmap(bitmap);
			} else {
				target.setImageResource(R.drawable.de);
			}
		}

	}

	/**
	 * Follows the same steps as TextSendTask, but uploads a compressed copy of the local image as
	 * "file0".
	 */
	class PicSendTask extends
			AsyncTask<Object, Object, String> {

		IMMessage message;
		ViewHolder holder;
		int position;
		boolean isResend;

		public PicSendTask() {
			super();
		}

		@Override
		protected String doInBackground(Object... params) {
			return sendPicInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onPicSent(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String sendPicInBackground(Object... params) {
			String result = "success";
			try {
				message = (IMMessage) params[0];
				holder = (ViewHolder) params[1];
				position = (Integer) params[2];
				isResend = (Boolean) params[3];
				String picPathName = ((ImageMessage) message).localImageUrl;

				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("secretKey",
						DocApplication.secretKey);
				dataMap.put("doctorId", DocApplication.doctorId);
				dataMap.put("content", message.content);
				dataMap.put("msgType", "pic");

				// The copy is named by the MD5 of the source path, so resending the same image
				// writes to the same cache file.
				String picPreEndName = DocApplication.imageCacheDir + "/"
						+ Md5Util.md5(picPathName) + ".png";
				BitmapUtils.compressImageToFile(picPathName, picPreEndName);
				Map<String, File> fileMap = new HashMap<String, File>();
				fileMap.put("file0", new File(picPreEndName));
				String res = null;
				if (chatMode == 0) {
					dataMap.put("orderId", targetId);
					res = DoctorApiRequests.addAnswerForDoctorTeamWithFiles(
							dataMap, fileMap);

				} else {
					dataMap.put("doctorTeamId", targetId);
					res = DoctorApiRequests
							.addDoctorTeamMsgWithFiles(dataMap, fileMap);
				}

				if (res == null || res.length() == 0) {
					result = "netError";
					errorMessage = "网络不通";
				} else {
					result = AppHelper.getHeadString("value", res);
					errorMessage = AppHelper.getHeadString("des", res);
					lastResponse = res;

				}
			} catch (Exception e) {
				result = "fail";
				errorMessage = e.getMessage();
			}
			return result;
		}

		protected void onPicSent(String result) {
			super.onPostExecute(result);
			if ("success".equals(result)) {
				message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
				holder.toProgressBar.setVisibility(View.GONE);
			} else {
				ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + errorMessage);
				message.sentFlag = IMMessage.SENT_STATUS_FAILED;
				holder.toProgressBar.setVisibility(View.GONE);
				holder.failText.setVisibility(View.VISIBLE);
			}
		}
	}

}
