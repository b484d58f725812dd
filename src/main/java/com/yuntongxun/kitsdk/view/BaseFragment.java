/*
 * Hardware volume keys are turned into stepped changes of the media stream volume for the
 * fragment, while other keys fall through to the base class's back-key handling. onCreate must run
 * first: it fetches the audio manager and the stream's maximum, and handleKeyEvent leaves volume
 * keys to the base class until the manager is set.
 */
package com.yuntongxun.kitsdk.view;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.yuntongxun.kitsdk.utils.Logger;
import com.yuntongxun.kitsdk.utils.SystemServices;

/**
 * 
 * 抽象的fragment基类
 *
 */
public abstract class BaseFragment extends CCPFragment {
	
	private FragmentActivity activity;
	private AudioManager audioManager;
	private int maxVolume;
	
	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = SystemServices.getInstance().getAudioManager();
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	




	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& audioManager != null) {
			// Only key-down changes the volume; other actions of a volume key are still consumed
			// so they never reach the base handler.
			if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
			if (currentVolume >= maxVolume) {
				// 判断是否为最大音量,是就不让其增大了
				Logger.log(Logger.tagOf(BaseFragment.class), "has set the max volume");
				return true;
			}
			// The step is an integer seventh of the maximum, at least 1: a maximum of 15 gives
			// 15/7 = 2, while a maximum of 5 gives 0, which becomes 1.
			int value = (int)(maxVolume / 7);// 控制音量在0-7级,最大是7
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (value == 0 ? 1 : value) + currentVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);// 增大一个单位
			// 并显示媒体音量图形界面 FLAG_SHOW_UI
			return true;
		}
		
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& audioManager != null) {
			if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return true;
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
			int value = (int)(maxVolume / 7);// 控制音量在0-7级,最大是7
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (currentVolume - (value == 0 ? 1 : value)), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);// 减小一个单位
																														// 并显示媒体音量图形界面
																														// FLAG_SHOW_UI
			return true;
		}
		
		return super.handleKeyEvent(keyCode, keyEvent);
	}
}
