/*
 * Binds a list of chat messages to two row layouts, one for received messages (view type 0) and
 * one for everything else, and reuses rows through ViewHolder. getView fills the avatar and the
 * timestamp, then branches on contentType: 0 is text, 1 is image and 2 is voice. Binding an
 * outgoing message whose sentFlag is unknown or resend starts an upload through one of three
 * AsyncTasks. Each task posts to DoctorApiRequests.addAnswerWithFiles off the main thread, then
 * sets sentFlag and the row's spinner or fail icon. Image messages are also indexed into
 * DocApplication.imagePositions and imageMessages, and every task writes the last server text into
 * the shared lastError and lastResponse.
 */
package com.ralvedex.doctor.Main.IM;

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
 * 即时聊天消息的列表适配器
 */
public class ImMessageAdapter extends ArrayAdapter<IMMessage> {


    /**
     * Must be an Activity, because the constructor casts it and the tasks use it for toasts and
     * IMDetailActivity callbacks.
     */
    private Context context;
    private String userId;
    private String questionId;
    private String questionType;
    private String patientId;
    /**
     * Written by whichever send task finished last: the response's "des" field, an exception
     * message, or the fixed network text. The failure toast shows it.
     */
    private String lastError = "网络不通";
    /**
     * Raw body of the most recent non-empty response from any send task. TextSendTask reads it
     * right after its own send succeeds to pull out rtn.body.
     */
    private String lastResponse;
    private String chatType;
    /**
     * Next ordinal to hand out in DocApplication.imageMessages. loadMessages resets it to 0, and
     * it advances once per indexed image message.
     */
    private int imageIndex=0;
    /**
     * Maps a voice URL to its download state. A missing key means no download was ever started,
     * false means started and not finished, and true means the callback has run.
     */
    private Map<String, Boolean> voiceFetched = new HashMap<String, Boolean>();
 
    private Activity activity;

    private com.nostra13.universalimageloader.core.DisplayImageOptions imageLoader;

    /**
     * Resource id 0 goes to the superclass because getView inflates its own layouts and never uses
     * the ArrayAdapter default view.
     */
    public ImMessageAdapter(Context context, String userId,
                            String questionId, String questionType, String patientId,String chatType) {
        super(context, 0);

        this.context = context;
        // Throws ClassCastException at construction if the context is not an Activity.
        this.activity = (Activity) context;
        this.userId = userId;
        this.questionId = questionId;
        this.questionType = questionType;
        this.patientId = patientId;
        this.chatType = chatType;
    }

    /**
     * Appends every message to the adapter and rebuilds the image index from scratch, so the two
     * DocApplication maps reflect only this list. For [text, image, text, image] it yields
     * imagePositions {1→0, 3→1} and imageMessages {0→second item, 1→fourth item}, and leaves
     * imageIndex at 2.
     */
    public void loadMessages(List<IMMessage> messages){
        int j = 0;
        // The counter and both maps are reset together; resetting one without the others would
        // make ordinals and positions disagree.
        imageIndex=0;
        DocApplication.imagePositions.clear();
        DocApplication.imageMessages.clear();

        // The loop holds the list's monitor, so other code that modifies the list under the same
        // lock cannot change it mid-iteration.
        synchronized (messages) {
            for (IMMessage item : messages) {
                this.add(item);
                if (item.contentType == 1){
                    if(!DocApplication.imageMessages.containsKey(j)){
                        DocApplication.imagePositions.put(j, imageIndex);
                        DocApplication.imageMessages.put(imageIndex,getItem
                                (j));
                        imageIndex++;
                    }
                }
                // j counts every message, not only images, so it follows the row position.
                j++;
            }
        }
    }

    /**
     * Records one newly added image message. The item must already be the last row, because its
     * position is taken as getCount() minus 1. With 5 rows and imageIndex 2, it maps position 4 to
     * ordinal 2 and ordinal 2 to the item, then advances imageIndex to 3. Non-image items leave
     * everything untouched.
     */
    public void indexImageMessage(IMMessage item){
        if(item.contentType == 1){
            DocApplication.imagePositions.put( ImMessageAdapter.this.getCount()-1,imageIndex);
            DocApplication.imageMessages.put(imageIndex, item);
            imageIndex++;
        }
    }


    private static final int MSG_REFRESH = 10;
    private static final int MSG_RESEND = 11;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, so list
     * changes posted here run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    notifyDataSetChanged();
                    break;
                // Only flags the message and redraws. The upload itself starts on the next
                // getView, which sees SENT_STATUS_RESEND and calls the matching send method.
                case MSG_RESEND:
                    int pos = msg.arg1;
                    if (activity instanceof IMDetailActivity) {
                        IMMessage message = getItem(pos);
                        message.sentFlag = IMMessage.SENT_STATUS_RESEND;
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Can be called from a worker thread, because the flag change and the redraw are posted to the
     * handler rather than done in place.
     */
    public void notifyResend(int position) {
        Message msg = handler.obtainMessage(MSG_RESEND);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Builds or reuses the row for one message. The order matters: layout and holder first, then
     * shared resets, then avatar and time, then the content branch, which may start an upload as a
     * side effect of binding. A recycled view keeps its previous visibility states, so each branch
     * explicitly shows or hides the views it depends on.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        final IMMessage message = getItem(position);
        int itemViewType = getItemViewType(position);
        // Rows are only reused within the same view type, so the holder read back from the tag
        // always matches the layout inflated here.
        if (convertView == null) {
            holder = new ViewHolder();
            // Received rows have a sender name and an unread voice marker but no loadingBar,
            // failIcon or statusIcon; sent rows are the reverse. Any field a layout lacks stays
            // null in the holder.
            if (itemViewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_from_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.pho1);
                holder.picture = (ImageView) convertView.findViewById(R.id.to_pic1);
                holder.textContent = (TextView) convertView.findViewById(R.id.qcontent);
                holder.timeText = (TextView) convertView.findViewById(R.id.qtime);
                // bodyText and textContent point at the same TextView, so clearing bodyText for
                // images also clears the text shown in textContent.
                holder.bodyText = (TextView) convertView.findViewById(R.id.qcontent);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.pro_layout1);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl1);
                holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.to_progressBar1);
                holder.userName = (TextView) convertView.findViewById(R.id.from_user);
                holder.voidLayout = (RelativeLayout) convertView.findViewById(R.id.receiver_void);
                holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.iv_voice1);
                holder.unreadVoiceIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                holder.voiceProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
            } else if (itemViewType == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_to_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.pho);
                holder.picture = (ImageView) convertView.findViewById(R.id.to_pic);
                holder.textContent = (TextView) convertView.findViewById(R.id.qcontent1);
                holder.timeText = (TextView) convertView.findViewById(R.id.qtime1);
                holder.bodyText = (TextView) convertView.findViewById(R.id.qcontent1);
                holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressBar_load);
                holder.sendingBar = (ProgressBar) convertView.findViewById(R.id.to_progressBar);
                holder.failIcon = (TextView) convertView.findViewById(R.id.fail);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.pro_layout);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl);
                holder.voidLayout = (RelativeLayout) convertView.findViewById(R.id.send_void);
                holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
                holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.iv_voice1);
                holder.voiceProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
            }

            // Stores the holder so later calls with this convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A previous voice binding may have hidden contentLayout and shown voidLayout. This undoes
        // that before any branch runs, and bindVoiceItem flips them back for voice messages.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.voidLayout.setVisibility(View.GONE);

        switch (itemViewType) {
            case 0:
                holder.userName.setVisibility(View.GONE);
                holder.frameLayout.setVisibility(View.GONE);
                // The sender name is shown only in group chats; in other chat types the text is
                // still set but stays hidden.
                if("groupTalk".equals(chatType)){
                    holder.userName.setVisibility(View.VISIBLE);
                }
                holder.userName.setText(message.fromUser);
                break;
            case 1:
                // Picture and frame start hidden so a recycled image row shows nothing stale; the
                // image branch turns them back on.
                holder.picture.setVisibility(View.GONE);
                holder.frameLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        holder.bodyText.setText(message.content);
        // A long press on a failed message opens DialogActivity with type 2, the row position and
        // the message, using request code 100 so the hosting activity can act on the result. In
        // any other state the press is consumed and does nothing.
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                    activity.startActivityForResult(new Intent(activity, DialogActivity.class)
                            .putExtra("position", position)
                            .putExtra("type", 2).putExtra("msg", message), 100);
                }
                return true;
            }
        });
        // May hide timeText, so its visibility is decided per row rather than by the layout.
        holder.timeText.setText(formatTimeWithGap(message.utime, holder.timeText, position));
        File dir = new File(DocApplication.cacheDirPath);
        // Received avatars fall back to the doctor image unless the sender's roleType is family.
        int defaultResource = R.drawable.mandoctor;
        if (itemViewType == 0) {
            if ("family".equals(message.roleType)) {
                defaultResource = R.drawable.customer_head_img;
            }
            // A new ImageLoadTask is started each time the row is bound.
            ImageLoadTask imageLoadTask = new ImageLoadTask(context, holder.avatar, defaultResource);
            imageLoadTask.execute(message.fromUserIconUrl);
        } else {
            // Sent rows use the doctor's stored gravatar. For free questions, a message that
            // carries its own userIconUrl overrides it.
            String url = DoctorInfoStore.getInstance().getConsServiceRespBody().getDoctorInfo().getGravatar();
            if ("free".equals(questionType)) {
                ImageLoadTask imageLoadTask = new ImageLoadTask(context, holder.avatar, R.drawable.mandoctor);
                if (message.userIconUrl == null) {
                    imageLoadTask.execute(url);
                } else {
                    imageLoadTask.execute(message.userIconUrl);
                }
            } else {
                ImageLoadTask imageLoadTask = new ImageLoadTask(context, holder.avatar, R.drawable.mandoctor);
                imageLoadTask.execute(url);
            }
        }

        switch (message.contentType) {
            case 0:
                holder.textContent.setVisibility(View.VISIBLE);
                if (itemViewType == 0) {
                } else {
                    // Binding is what triggers the upload. An unknown or resend flag starts a
                    // send, which first moves the flag to in progress, so later rebinds of the
                    // same row only update the indicators.
                    if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN ||
                            message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
                        sendTextMessage(message, holder, position);
                    } else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.VISIBLE);
                    } else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.failIcon.setVisibility(View.GONE);
                    } else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.failIcon.setVisibility(View.GONE);
                    }

                }
                break;
            case 1:
                holder.textContent.setVisibility(View.GONE);
                // Re-shows the views that the type-specific reset above may have hidden.
                if (holder.picture.getVisibility() == View.GONE) {
                    holder.picture.setVisibility(View.VISIBLE);
                }
                if (holder.frameLayout.getVisibility() == View.GONE) {
                    holder.frameLayout.setVisibility(View.VISIBLE);
                }
                // Clears the shared text view so a recycled text row's content does not show
                // behind the image.
                holder.bodyText.setText("");



                // Only ImageMessage instances get click handlers and a picture; any other message
                // with contentType 1 renders as an empty image row.
                if (message instanceof ImageMessage) {
                    holder.picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the adapter position, which is the key that loadMessages and
                            // indexImageMessage use in DocApplication.imagePositions.
                            Intent intent = new Intent(context,IMImageDetailsAC.class);
                            intent.putExtra("image_position",position);
                            context.startActivity(intent);
                        }
                    });
                    holder.picture.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                                activity.startActivityForResult(new Intent(activity, DialogActivity.class)
                                        .putExtra("position", position)
                                        .putExtra("type", 2).putExtra("msg", message), 100);
                            }
                            return true;
                        }
                    });
                    String thumbnailUrl;
                    // Sent rows show the local file the doctor picked; received rows show the
                    // server thumbnail.
                    address:{//寻址，获取图片
                        if (itemViewType == 1) {
                            thumbnailUrl = ((ImageMessage) message).localImageUrl;
                            }else {
                            thumbnailUrl = ((ImageMessage) message).thumbnailUrl;
                        }
                    }
                    // Anything java.net.URL cannot parse is treated as a file path. An existing
                    // file is decoded to a 100 by 100 thumbnail and cached under
                    // DocApplication.getCacheKey; a missing file falls back to the remote
                    // thumbnailUrl, cached under its MD5. Both paths set the placeholder de first,
                    // so a recycled row never shows the previous message's picture while loading.
                    if (!isUrl(thumbnailUrl)) {
                        File file = new File(thumbnailUrl);
                        if (file.exists()) {
                            String key = DocApplication.getCacheKey(thumbnailUrl);
                            // A cache hit shows the bitmap at once; a miss decodes the file on a
                            // background task.
                            if (BitmapCache.getInstance().get(key) == null) {
                                holder.picture.setImageResource(R.drawable.de);
                                ThumbnailLoadTask task = new ThumbnailLoadTask(context, thumbnailUrl, holder.picture);
                                task.execute("");
                            } else {
                                holder.picture.setImageBitmap(BitmapCache.getInstance().get(key));
                            }
                        } else {
                            // The local copy is gone, so the row switches to the server thumbnail
                            // even for sent messages.
                            thumbnailUrl = ((ImageMessage) message).thumbnailUrl;
                            if (BitmapCache.getInstance().get(Md5Util.md5(thumbnailUrl)) == null) {
                                holder.picture.setImageResource(R.drawable.de);
                                ImageLoadTask task = new ImageLoadTask(context, holder.picture, R.drawable.de);
                                task.execute(thumbnailUrl);
                            } else {
                                holder.picture.setImageBitmap(BitmapCache.getInstance().get(Md5Util.md5(thumbnailUrl)));
                            }
                        }
                    } else {
                        // A parseable URL is loaded over the network and looked up by the MD5 of
                        // the URL string, the same key the fallback above uses.
                        if (BitmapCache.getInstance().get(Md5Util.md5(thumbnailUrl)) == null) {
                            holder.picture.setImageResource(R.drawable.de);
                            ImageLoadTask task = new ImageLoadTask(context, holder.picture, R.drawable.de);
                            task.execute(thumbnailUrl);
                        } else {
                            holder.picture.setImageBitmap(BitmapCache.getInstance().get(Md5Util.md5(thumbnailUrl)));
                        }
                    }
                    // Only sent rows track upload state. The indicator handling mirrors the text
                    // branch but uses sendingBar instead of loadingBar.
                    if (itemViewType == 1) {
                        if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN
                                || message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
                            sendImageMessage(message, holder, position);
                        } else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                            holder.sendingBar.setVisibility(View.GONE);
                            holder.failIcon.setVisibility(View.VISIBLE);

                        } else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
                            holder.sendingBar.setVisibility(View.GONE);
                            holder.failIcon.setVisibility(View.GONE);

                        } else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
                            holder.sendingBar.setVisibility(View.VISIBLE);
                            holder.failIcon.setVisibility(View.GONE);
                        }
                    }

                }
                break;
            case 2:
                bindVoiceItem(message, holder, position, convertView);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Prepares the row for an upload and moves the flag to in progress before starting
     * VoiceSendTask. A resend is started unconditionally; a fresh send goes out only when msgType
     * is 0. The catch covers only failures while starting the task, because errors during the
     * upload are handled inside the task itself.
     */
    private void sendVoiceMessage(final IMMessage message, final ViewHolder holder, final int position) {
        VoiceMessage voiceMessage = (VoiceMessage) message;

        final String localVoicePath = voiceMessage.localVoicePath;

        final int voiceTime = voiceMessage.voiceTime;
        final VoiceResult voiceResult = new VoiceResult();
        voiceResult.fileAbsolutePath = localVoicePath;
        voiceResult.timeLen = voiceTime;
        holder.statusIcon.setVisibility(View.GONE);
        holder.voiceProgress.setVisibility(View.VISIBLE);
        // The length is shown in seconds followed by a double quote, so 12 becomes 12".
        holder.lengthText.setText(voiceTime + "\"");

        if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {

            // In progress is set before the task starts, so a rebind during the upload takes the
            // in-progress branch instead of sending again.
            message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
            executeVoiceSend(holder, message, position, true);
            return;
        }

        message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
        if (message.msgType == 0) {
            try {

                executeVoiceSend(holder, message, position, false);

            } catch (Exception e) {
                holder.voiceProgress.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                e.printStackTrace();
            }
        }

    }

    /**
     * The array order message, holder, position, resend must match the indices sendInBackground
     * reads.
     */
    private void executeVoiceSend(ViewHolder holder, IMMessage message, int position, boolean resend) {
        VoiceSendTask task = new VoiceSendTask();

        task.execute(new Object[]{message, holder, position, resend});
    }

    /**
     * Raw AsyncTask: the upload runs in doInBackground on a worker thread, and onPostExecute runs
     * on the main thread, where the row views can be touched.
     */
    class VoiceSendTask extends AsyncTask {
        IMMessage message;
        ViewHolder holder;
        int position;
        boolean resend;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSendResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns one of three results: the "value" field of the response head as read by
         * AppHelper.getHeadString, "netError" for a null or empty response, or "fail" if anything
         * throws, including a failed cast of the parameters. Only the exact string "success"
         * counts as sent in onSendResult.
         */
        protected String sendInBackground(Object... params) {
            String result;
            try {
                this.message = (IMMessage) params[0];
                this.holder = (ViewHolder) params[1];
                this.position = (Integer) params[2];
                this.resend = (Boolean) params[3];

                int voiceTime = ((VoiceMessage) message).voiceTime;

                String localVoicePath = ((VoiceMessage) message).localVoicePath;

                Map<String, String> params1 = new HashMap<String, String>();

                // All three send tasks post the same base fields. Only msgType and the attached file
                // differ.
                params1.put("secretKey", DocApplication.secretKey);

                params1.put("doctorId", DocApplication.doctorId);
                params1.put("questionId", questionId);
                params1.put("content", message.content);
                params1.put("qtype", questionType);
                params1.put("msgType","voice");
                // The duration goes as a decimal string, for example "12".
                params1.put("time",""+voiceTime);
                Map<String, File> files = new HashMap<String, File>();
                // Attached under the part name file0, the same name the image task uses.
                files.put("file0",new File(localVoicePath));


                String response = DoctorApiRequests.addAnswerWithFiles(params1,files);

                if (response == null || response.length() == 0) {
                    result = "netError";
                    lastError = "网络不通";
                } else {
                    result = AppHelper.getHeadString("value", response);
                    lastError = AppHelper.getHeadString("des", response);
                    lastResponse = response;
                }
            } catch (Exception e) {
                result = "fail";
                lastError = e.getMessage();
            }

            return result;
        }

        /**
         * Runs on the main thread. On any result other than "success" it toasts lastError, marks
         * the message failed and shows statusIcon, so the long press can offer a resend.
         */
        protected void onSendResult(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
                holder.voiceProgress.setVisibility(View.GONE);
            } else {
                ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + lastError);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                holder.voiceProgress.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow as the voice path, but with sendingBar and failIcon. A fresh message with msgType
     * 1 is not uploaded; it only triggers a redraw while its flag stays in progress.
     */
    private void sendImageMessage(final IMMessage message, final ViewHolder
            holder, final int position) {
        ImageMessage imageMessage = (ImageMessage) message;

        String localImageUrl = imageMessage.localImageUrl;

        holder.failIcon.setVisibility(View.GONE);
        holder.sendingBar.setVisibility(View.VISIBLE);

        if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
            message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
            executeImageSend(holder, message, position, true);
            return;
        }

        message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
        if (message.msgType == 0) {
            try {

                executeImageSend(holder, message, position, false);

            } catch (Exception e) {
                holder.sendingBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.VISIBLE);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                e.printStackTrace();
            }
        } else if (message.msgType == 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same flow for text, using loadingBar. Fresh sends go out only when msgType is 0.
     */
    private void sendTextMessage(final IMMessage message, final ViewHolder
            holder, final int position) {
        holder.failIcon.setVisibility(View.GONE);
        holder.loadingBar.setVisibility(View.VISIBLE);

        if (message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
            message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
            executeTextSend(holder, message, position, true);
            return;
        }

        message.sentFlag = IMMessage.SENT_STATUS_INPROGRESS;
        if (message.msgType == 0) {
            try {
                executeTextSend(holder, message, position, false);

            } catch (Exception e) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.VISIBLE);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                e.printStackTrace();
            }
        }

    }

    /**
     * Removing before inserting keeps the slot: for rows [a, b, c], replacing b at position 1
     * gives [a, c] and then [a, new, c]. The cast throws if newone is not an IMMessage.
     */
    private void replaceMessage(IMMessage original, int position, Object newone) {
        remove(original);
        insert((IMMessage) newone, position);
        notifyDataSetChanged();
    }

    /**
     * Switches the row to the voice layout, sizes the bubble by duration and wires playback and
     * long press. It then picks the animated or static icon, and either downloads the file
     * (received) or tracks upload state (sent).
     */
    private void bindVoiceItem(final IMMessage message, final ViewHolder
            holder, final int position, View convertView) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.voidLayout.setVisibility(View.VISIBLE);

        holder.lengthText.setText(((VoiceMessage) message).voiceTime + "\"");


        ViewGroup.LayoutParams lParams = holder.voiceLayout.getLayoutParams();

        // Width grows by 10 per second from 100 at one second and is capped at 200 before
        // doubling. One second gives 200 pixels, 6 seconds gives 300, and 11 seconds or more gives
        // 400; layout params widths are in pixels.
        int voiceItemWidth = 100 + (((VoiceMessage) message).voiceTime - 1) * 10;
        voiceItemWidth = voiceItemWidth > 200 ? 200 : voiceItemWidth;
        lParams.width = 2 * (voiceItemWidth);
        holder.voiceLayout.setLayoutParams(lParams);
        // Separate VoicePlayer instances listen on the bubble and on the icon, both pointing at
        // the same message and icons.
        holder.voiceLayout.setOnClickListener(new VoicePlayer(message,holder.voiceIcon,holder.unreadVoiceIcon,this,activity));
        holder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                    activity.startActivityForResult(new Intent(activity, DialogActivity.class)
                            .putExtra("position", position)
                            .putExtra("type", 2).putExtra("msg", message), 100);
                }
                return true;
            }
        });

        holder.voiceIcon.setOnClickListener(new VoicePlayer(message,holder.voiceIcon,holder.unreadVoiceIcon,this,activity));
        holder.voiceIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                    activity.startActivityForResult(new Intent(activity, DialogActivity.class)
                            .putExtra("position", position)
                            .putExtra("type", 2).putExtra("msg", message), 100);
                }
                return true;
            }
        });
        // The activity's status holds the id of the message being played; only that row, and only
        // while VoicePlayer.isPlaying, gets the animated drawable. The cast assumes the host is
        // IMDetailActivity, and the AnimationDrawable cast requires these drawables to be
        // animation lists.
        if (((IMDetailActivity) activity).status != null && ((IMDetailActivity)activity).status.equals(message.msgId) && VoicePlayer.isPlaying) {
            if (message.type == IMMessage.TYPE_RECEIVED) {
                holder.voiceIcon.setImageResource(R.drawable.voice_from_icon);
            } else {
                holder.voiceIcon.setImageResource(R.drawable.voice_to_icon);
            }
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceIcon
                    .getDrawable();
            voiceAnimation.start();

        } else {
            // Every other row gets the static icon, which also replaces any animated drawable left
            // on a recycled row.
            if (message.type == IMMessage.TYPE_RECEIVED) {
                holder.voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                holder.voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
                holder.failIcon.setVisibility(View.GONE);
                holder.loadingBar.setVisibility(View.GONE);
            }
        }

        // Incoming voice files are fetched once per URL. The callback hides the spinner on any
        // result code and redraws.
        final String voiceUrl = ((VoiceMessage) message).remoteVoicePath;
        // A URL seen before shows the spinner only while its download is still in flight (false).
        // Once the callback has run (true), the spinner is invisible.
        if (message.type == IMMessage.TYPE_RECEIVED && voiceFetched.containsKey(voiceUrl)) {
            holder.voiceProgress.setVisibility(voiceFetched.get(voiceUrl) ? View.INVISIBLE : View.VISIBLE);
        } else if (message.type == IMMessage.TYPE_RECEIVED) {
            holder.voiceProgress.setVisibility(View.VISIBLE);
            // Marked before the request starts, so rebinds during the download take the first
            // branch instead of starting a second download.
            voiceFetched.put(voiceUrl, false);

            // The download result may arrive off the main thread, so the view change and the
            // redraw are posted with runOnUiThread.
            ImageLoader.getInstance(context).loadImage(context, voiceUrl, new VoiceDownloadCallback() {
                @Override
                public void onResult(final int resultCode, Object result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (resultCode) {
                                case 0:
                                    holder.voiceProgress.setVisibility(View.INVISIBLE);
                                    break;
                                case -1:
                                    holder.voiceProgress.setVisibility(View.INVISIBLE);
                                    break;
                                default:
                                    holder.voiceProgress.setVisibility(View.INVISIBLE);
                                    break;


                            }
                            voiceFetched.put(voiceUrl, true);
                            // Calling notifyDataSetChanged rebinds all rows. A rebind does not
                            // fetch a URL that was already fetched.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            // Sent voice rows mirror the text and image state handling, using voiceProgress and
            // statusIcon.
            if (message.sentFlag == IMMessage.SENT_STATUS_UNKOWN
                    || message.sentFlag == IMMessage.SENT_STATUS_RESEND) {
                sendVoiceMessage(message, holder, position);
            } else if (message.sentFlag == IMMessage.SENT_STATUS_FAILED) {
                holder.voiceProgress.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);

            } else if (message.sentFlag == IMMessage.SENT_STATUS_SUCCEED) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.voiceProgress.setVisibility(View.GONE);
            } else if (message.sentFlag == IMMessage.SENT_STATUS_INPROGRESS) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.voiceProgress.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Must cover every value getItemViewType returns, which here is 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        // A message type of 0 selects the received layout; any other value selects the sent
        // layout.
        if (message.type == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Cached child views of one row. A field stays null when the inflated layout has no matching
     * view.
     */
    public static class ViewHolder {
        public TextView userName;
        public ImageView avatar;
        public ImageView picture;
        public TextView bodyText;
        public TextView textContent;
        public ProgressBar progressBar;
        public LinearLayout contentLayout;
        public FrameLayout frameLayout;

        public ProgressBar sendingBar;
        public TextView timeText;
        public ProgressBar loadingBar;
        public TextView failIcon;
        public RelativeLayout voidLayout;
        public ImageView voiceIcon;
        public ImageView unreadVoiceIcon;
        public ImageView statusIcon;
        public LinearLayout voiceLayout;
        public ProgressBar voiceProgress;
        public TextView lengthText;

    }

    private boolean isUrl(String url) {
        boolean isUrl = false;
        try {
            new URL(url).toString();
            isUrl = true;
        } catch (Exception e) {
        }
        return isUrl;
    }

    /**
     * 获取上一条的消息的时间
     */
    public long getPreviousTime(final int position) {
        // Returns the previous row's utime, or -1 for the first row to mean there is nothing to
        // compare with.
        if (position == 0) {
            return -1;
        } else {
            return ((IMMessage) this.getItem(position - 1)).utime;
        }
    }

    /**
     * 当这条和上一条信息间隔较短则不显示时间
     */
    private String formatTimeWithGap(long time, TextView date, int position) {
        // Cuts the previous time down to its minute by formatting without seconds and parsing back
        // with ":00". If the previous message was at 10:03:47, the window runs from 10:03:00 up to
        // but excluding 10:08:00. A message inside it hides the time view and gets "", and
        // anything else goes through formatTime, which makes the view visible again. A parse
        // failure returns "" and leaves visibility as it was.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long previousTime = getPreviousTime(position);
        Date previousDate = new Date(previousTime);
        // The first row always shows its time.
        if (previousTime == -1) {
            return formatTime(time, date);
        }
        try {
            long calendar = format2.parse(format1.format(previousDate) + ":00").getTime();

            if (time >= calendar && time < calendar + 1000 * 60 * 5) {
                date.setVisibility(View.GONE);
            } else {
                return formatTime(time, date);
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按与当前时间的远近选择显示格式
     */
    private String formatTime(long time, TextView tv) {
        // Compares the message with now using Date's getters: year first, then month, then day of
        // month. An earlier year shows the full date; otherwise an earlier month or an earlier day
        // shows month and day; anything else shows only hours and minutes. The view is always made
        // visible, undoing a hide left on a recycled row.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("MM月dd日 HH:mm");
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
        Date thatDay = new Date(time);
        Date today = new Date(System.currentTimeMillis());

        if (thatDay.getYear() < today.getYear()) {
            tv.setVisibility(View.VISIBLE);
            return format1.format(thatDay);
        } else if (thatDay.getMonth() < today.getMonth()) {
            tv.setVisibility(View.VISIBLE);
            return format2.format(thatDay);
        } else if (thatDay.getDate() < today.getDate()) {
            tv.setVisibility(View.VISIBLE);
            return format2.format(thatDay);
        } else {
            tv.setVisibility(View.VISIBLE);
            return format3.format(thatDay);
        }
    }


    private void refreshDetail() {

        // Asks the hosting IMDetailActivity to scroll to the last row; with any other host it does
        // nothing.
        if (activity instanceof IMDetailActivity) {
            ((IMDetailActivity) activity).scrollToBottom();
        }
    }

    /**
     * The first pass sets inJustDecodeBounds so only the size is read. The sample size is the
     * smaller of the height and width ratios, so both sides stay at least the target. For a 4000
     * by 3000 image and a 100 by 100 target, the ratios are 30 and 40, so 30 is used.
     * extractThumbnail then crops to 100 by 100 and recycles the sampled bitmap, and the result is
     * rotated by its EXIF orientation.
     */
    private Bitmap decodeThumbnail(String filePath, int dw, int dh) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(filePath, opt);

        opt.inJustDecodeBounds = false;
        int h = opt.outHeight;
        int w = opt.outWidth;
        int beH = h / dh;
        int beW = w / dw;
        int be = (beW < beH) ? beW : beH;

        // An image smaller than the target gives a ratio of 0, which is raised to 1 so the image
        // decodes at full size.
        if (be <= 0)
            be = 1;
        opt.inSampleSize = be;

        b = BitmapFactory.decodeFile(filePath, opt);
        b = android.media.ThumbnailUtils.extractThumbnail(b, dw, dh,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        b = BitmapUtils.rotateBitmapByExif(b, filePath);

        return b;
    }

    /**
     * Scales to a width of 250. An image 250 wide or less is decoded as is; a wider one uses
     * sample size w / 250 and a height of h divided by the same factor. For 1000 by 800 the factor
     * is 4 and the target is 250 by 200; for 600 by 400 the factor is 2 and the target is again
     * 250 by 200.
     */
    private Bitmap decodeSampled(String filePath, ImageView image) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;

        int dw = 0;
        int dh = 0;
        int h = opt.outHeight;
        int w = opt.outWidth;
        if (w <= 250) {
            Bitmap b = BitmapFactory.decodeFile(filePath, opt);
            b = BitmapUtils.rotateBitmapByExif(b, filePath);
            return b;
        } else if (w > 250) {
            dw = 250;
            int be = w / dw;
            dh = h / be;
            opt.inSampleSize = be;
        }

        Bitmap b = BitmapFactory.decodeFile(filePath, opt);
        b = android.media.ThumbnailUtils.extractThumbnail(b, dw, dh,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        b = BitmapUtils.rotateBitmapByExif(b, filePath);
        return b;
    }

    /**
     * Decodes a local image file into a 100 by 100 thumbnail off the main thread. It uses the same
     * DocApplication.getCacheKey key that getView checks before starting it, so later binds hit
     * the cache.
     */
    class ThumbnailLoadTask extends AsyncTask {

        String url = "";
        ImageView target;
        Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        public ThumbnailLoadTask(Context context, String url, ImageView imageView) {
            this.url = url;
            this.target = imageView;
            this.context = context;
        }

        /**
         * Checks the cache again in the background, because another task may have filled it after
         * getView looked. An OutOfMemoryError is caught, a collection is requested and null is
         * returned, which leads to the placeholder.
         */
        protected Bitmap loadBitmap(String... argv) {
            try {
                String key = DocApplication.getCacheKey(url);
                Bitmap b = BitmapCache.getInstance().get(key);
                if (b == null) {
                    b = decodeThumbnail(url, 100, 100);
                    if (b != null) {
                        BitmapCache.getInstance().put(key, b);
                    }
                }
                return b;
            } catch (OutOfMemoryError ex) {
                System.gc();
                return null;
            }
        }

        /**
         * Shows the bitmap, or the placeholder de when decoding gave null.
         */
        protected void showBitmap(Bitmap b) {
            super.onPostExecute(b);

            if (target != null && b != null) {
                target.setImageBitmap(b);
            } else {
                target.setImageResource(R.drawable.de);
            }
        }

    }

    /**
     * Same argument order as the other execute methods, matching the indices sendInBackground
     * reads.
     */
    private void executeTextSend(ViewHolder holder, IMMessage message, int position, boolean resend) {
        TextSendTask task = new TextSendTask();

        task.execute(new Object[]{message, holder, position, resend});
    }

    /**
     * Text version of the send task. It posts no files and, on success, also notifies the
     * activity.
     */
    class TextSendTask extends AsyncTask {
        IMMessage message;
        ViewHolder holder;
        int position;
        boolean resend;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSendResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String sendInBackground(Object... params) {
            String result;
            try {
                this.message = (IMMessage) params[0];
                this.holder = (ViewHolder) params[1];
                this.position = (Integer) params[2];
                this.resend = (Boolean) params[3];

                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("secretKey", DocApplication.secretKey);
                params1.put("doctorId", DocApplication.doctorId);
                params1.put("questionId", questionId);
                params1.put("content", message.content);
                params1.put("qtype", questionType);
                params1.put("msgType","text");

                String response = DoctorApiRequests.addAnswerWithFiles(params1, null);

                if (response == null || response.length() == 0) {
                    result = "netError";
                    lastError = "网络不通";
                } else {
                    result = AppHelper.getHeadString("value", response);
                    lastError = AppHelper.getHeadString("des", response);
                    lastResponse = response;
                }
            } catch (Exception e) {
                result = "fail";
                lastError = e.getMessage();
            }

            return result;
        }

        /**
         * On success it sets the static IMDetailActivity.canEditAnswer and marks the message sent.
         * For free questions it also reads rtn.body from lastResponse and passes it to the
         * activity's onAnswerSent. A JSON problem there is printed and ignored, and the message
         * stays marked as sent.
         */
        protected void onSendResult(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                IMDetailActivity.canEditAnswer = true;
                message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
                holder.loadingBar.setVisibility(View.GONE);

                if ("free".equals(questionType)) {
                    try {
                        JSONObject jObj = new JSONObject(lastResponse);
                        JSONObject rtnObj = jObj.getJSONObject("rtn");
                        String body = rtnObj.getString("body");
                        ((IMDetailActivity) context).onAnswerSent(body);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + lastError);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                holder.loadingBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same argument order as the other execute methods.
     */
    private void executeImageSend(ViewHolder holder, IMMessage message, int position, boolean resend) {
        ImageSendTask task = new ImageSendTask();

        task.execute(new Object[]{message, holder, position, resend});
    }

    class ImageSendTask extends AsyncTask {
        IMMessage message;
        ViewHolder holder;
        int position;
        boolean resend;

        @Override
        protected Object doInBackground(Object[] params) {
            return sendInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSendResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String sendInBackground(Object... params) {
            String result;
            try {
                this.message = (IMMessage) params[0];
                this.holder = (ViewHolder) params[1];
                this.position = (Integer) params[2];
                this.resend = (Boolean) params[3];

                String localImageUrl = ((ImageMessage) message).localImageUrl;

                Map<String, String> params1 = new HashMap<String, String>();

                params1.put("secretKey", DocApplication.secretKey);

                params1.put("doctorId", DocApplication.doctorId);
                params1.put("questionId", questionId);
                params1.put("content", message.content);
                params1.put("qtype", questionType);
                params1.put("msgType","pic");

                // The upload sends a compressed copy in compressedImageDir, named by the MD5 of
                // the local path plus .png. The same source path therefore always maps to the same
                // file name, including on resend.
                String toPath = DocApplication.compressedImageDir + "/" +
                        Md5Util.md5(localImageUrl) + ".png";


                // Compression runs here on the worker thread, before the request, so the main
                // thread never does the image work.
                BitmapUtils.compressImageToFile(localImageUrl, toPath);

                Map<String, File> files = new HashMap<String, File>();
                files.put("file0", new File(toPath));

                String response = DoctorApiRequests.addAnswerWithFiles(params1, files);

                if (response == null || response.length() == 0) {
                    result = "netError";
                    lastError = "网络不通";
                } else {
                    result = AppHelper.getHeadString("value", response);
                    lastError = AppHelper.getHeadString("des", response);
                    lastResponse = response;
                }
            } catch (Exception e) {
                result = "fail";
                lastError = e.getMessage();
            }

            return result;
        }

        /**
         * Runs on the main thread. Success hides sendingBar; anything else toasts lastError, marks
         * the message failed and shows failIcon for the long-press resend.
         */
        protected void onSendResult(String result) {
            super.onPostExecute(result);
            if ("success".equals(result)) {
                message.sentFlag = IMMessage.SENT_STATUS_SUCCEED;
                holder.sendingBar.setVisibility(View.GONE);
            } else {
                ToastUtil.showLongCentered(context, "信息发送失败，原因为：" + lastError);
                message.sentFlag = IMMessage.SENT_STATUS_FAILED;
                holder.sendingBar.setVisibility(View.GONE);
                holder.failIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
