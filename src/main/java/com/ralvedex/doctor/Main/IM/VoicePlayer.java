/*
 * Click handler for one voice-message bubble in a chat list. A click first stops whatever voice is
 * playing; the static isPlaying and currentPlayer fields are shared by every instance. Unless the
 * click was on the bubble already playing, it then plays this message from its local path or from
 * a cached copy named by the MD5 of the remote path. The id of the playing message is kept on the
 * hosting chat activity. play saves the system audio mode and speaker state before changing them,
 * and stopPlaying or a failed prepare puts them back.
 */
package com.ralvedex.doctor.Main.IM;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.IMMessage;
import com.ralvedex.doctor.Bean.VoiceMessage;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.Md5Util;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {
    /**
     * A new player is created on each play call, and the completion listener releases it and sets
     * this field to null.
     */
    MediaPlayer mediaPlayer = null;
    IMMessage message;
    VoiceMessage voiceMessage;
    ImageView voiceIcon;
    ImageView unreadIndicator;
    private AnimationDrawable animation = null;
    private BaseAdapter adapter;
    private int msgType;
    /**
     * savedAudioMode and savedSpeakerOn capture the system state before this player changes it.
     * audioRouted makes sure they are captured only once until restoreAudio runs. Without it, a
     * second play would save the already changed mode as the state to restore.
     */
    private int savedAudioMode = AudioManager.MODE_NORMAL;
    private boolean savedSpeakerOn = false;
    private boolean audioRouted = false;
    Activity activity;
    /**
     * These statics allow one voice at a time across all bubbles. A click on any bubble uses
     * currentPlayer to stop the one that is playing.
     */
    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer;

    public VoicePlayer(IMMessage msg, ImageView icon, ImageView unread,
                       BaseAdapter listAdapter, Activity activity) {
        message = msg;
        if (msg instanceof VoiceMessage) {
            voiceMessage = (VoiceMessage) msg;
        }
        unreadIndicator = unread;
        adapter = listAdapter;
        voiceIcon = icon;
        this.activity = activity;
        msgType = msg.msgType;
    }

    public void stopPlaying() {
        // animation is assigned only in showPlayingAnimation, so stopPlaying must run after a play
        // call has reached that step.
        animation.stop();
        if (message.type == IMMessage.TYPE_RECEIVED ) {
            voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        }

        // This field is null when stopPlaying is called from the completion listener, which has
        // already released the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        restoreAudio();
        // Clearing the stored id and notifying the adapter redraws the list rows, so no bubble
        // keeps showing as playing.
        setCurrentMsgId(null);
        adapter.notifyDataSetChanged();
    }

    public void play(String path) {
        // A missing file returns before any shared state or audio routing is touched.
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        final String id = String.valueOf(message.msgId);
        setCurrentMsgId(id);

        // Prepare mediaplayer to play audio back
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        if (!audioRouted) {
            savedAudioMode = audioManager.getMode();
            savedSpeakerOn = audioManager.isSpeakerphoneOn();
            audioRouted = true;
        }
        // The speaker flag picks loudspeaker output on the ring stream, or earpiece output in call
        // mode on the voice-call stream.
        if (SharedPrefsHelper.speakerEnabled) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and the field set to null before stopPlaying runs, so
                    // stopPlaying skips stop and release on this player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlaying();
                }
            });

            // isPlaying and currentPlayer are set before start, so a click on another bubble
            // during playback can find this player and stop it.
            isPlaying = true;
            currentPlayer = this;
            mediaPlayer.start();
            // Start Animation
            showPlayingAnimation();
            // Playing a received message hides its unread dot.
            if (message.type == IMMessage.TYPE_RECEIVED) {
                if (unreadIndicator != null
                        && unreadIndicator.getVisibility() == View.VISIBLE) {
                    unreadIndicator.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // If setting the data source or preparing throws, the audio mode and speaker state
            // saved at the start of play are put back.
            restoreAudio();
        }
    }

    @SuppressWarnings("deprecation")
    private void showPlayingAnimation() {
        if (message.type == IMMessage.TYPE_RECEIVED) {
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
        }
        animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();

    }

    /**
     * Does nothing unless play changed the routing. The flag is cleared so the next play captures
     * fresh system state.
     */
    private void restoreAudio() {
        if (!audioRouted) {
            return;
        }
        audioRouted = false;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(savedAudioMode);
        audioManager.setSpeakerphoneOn(savedSpeakerOn);
    }

    @Override
    public void onClick(View v) {
        final String voiceDowning = activity.getResources().getString(R.string.Is_download_voice_click_later);
        // A click on the bubble that is playing only stops it. A click on another bubble stops the
        // current one and then starts this message.
        if (isPlaying) {
            if (getCurrentMsgId() != null && getCurrentMsgId().equals(String.valueOf(message.msgId))) {
                currentPlayer.stopPlaying();
                return;
            } else {
                currentPlayer.stopPlaying();
            }
        }
        // For sent messages, the locally recorded file is played if it exists. Otherwise the
        // remote file is fetched through ImageLoader. The callback ignores its arguments and plays
        // only if the file in voiceDir named by the MD5 of the remote path plus ".r" exists.
        if (message.type == IMMessage.TYPE_SENT) {
            if (voiceMessage != null) {
                if (new File(voiceMessage.localVoicePath).exists()) {
                    play(voiceMessage.localVoicePath);
                } else {
                    ImageLoader.getInstance(activity).loadImage(activity,
                            voiceMessage.remoteVoicePath,
                            new VoiceDownloadCallback() {
                                @Override
                                public void onResult(
                                        int resultCode,
                                        Object localPath) {
                                    String hashedName = Md5Util.md5(voiceMessage.remoteVoicePath);
                                    String targetFile = DocApplication.voiceDir
                                            + hashedName + ".r";
                                    File f = new File(targetFile);
                                    if (f.exists() && f.isFile()) {
                                        play(targetFile);
                                    }
                                }
                            });
                }
            }
        } else {
            //判断本地录音文件是否存在
            if (voiceMessage.localVoicePath == null
                    || voiceMessage.localVoicePath.equals("")
                    || (!new File(voiceMessage.localVoicePath).exists())) {
                // Check cache to see if we have cached before
                ImageLoader.getInstance(activity);
                // For received messages with no usable local path, non-empty bytes from
                // readFromDisk are taken to mean a cached copy exists. The same MD5-named ".r"
                // file in voiceDir is then played.
                byte[] localBytes = ImageLoader.readFromDisk(voiceMessage.remoteVoicePath);
                if (localBytes != null && localBytes.length > 0) {
                    String hashedName = Md5Util.md5(voiceMessage.remoteVoicePath);
                    String targetFile = DocApplication.voiceDir + hashedName + ".r";
                    File f = new File(targetFile);
                    if (f.exists() && f.isFile()) {
                        play(targetFile);
                    } else {
                        System.err.println("file not exist");
                    }
                } else {
                    System.err.println("file not exist or INPROGRESS");
                }
            } else {
                play(voiceMessage.localVoicePath);
            }
        }

    }

    /**
     * The playing message id is kept in IMDetailActivity.status or
     * GroupIMDetailActivity.pendingText. In any other activity this returns null, so a second
     * click on the bubble that is playing restarts it instead of stopping it.
     */
    private String getCurrentMsgId() {
        if (activity != null) {
            if (activity instanceof IMDetailActivity) {
                return ((IMDetailActivity) activity).status;
            } else if (activity instanceof GroupIMDetailActivity) {
                return ((GroupIMDetailActivity) activity).pendingText;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * In any activity other than these two, the id is not stored.
     */
    private void setCurrentMsgId(String id) {
        if (activity != null) {
            if (activity instanceof IMDetailActivity) {
                ((IMDetailActivity) activity).status = id;
            } else if (activity instanceof GroupIMDetailActivity) {
                ((GroupIMDetailActivity) activity).pendingText = id;
            }
        }
    }
}
