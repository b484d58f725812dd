/*
 * A fragment base that builds its view from a shared frame layout holding an optional 50 dp header
 * and the subclass's content layout. It turns back-key presses into either finishing the activity
 * or popping the back stack, and forwards broadcasts to a subclass hook. The inflated view is
 * built once and reused, so its state survives view recreation. Subclasses call registerActions
 * once attached; the receiver is unregistered on detach and again on destroy, with failures
 * ignored.
 */
package com.yuntongxun.kitsdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yuntongxun.kitsdk.utils.DisplayUtil;
import com.yuntongxun.res.R;

public abstract class CCPFragment extends Fragment {
	
	private LinearLayout rootLayout;
	private View contentView;
	private FragmentReceiver receiver;
	private ViewGroup contentContainer;
	private boolean finishOnBack = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation runs only the first time; later calls reuse the cached tree, so the header and
		// content are added once.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.ytx_ccp_fragment, null);
			rootLayout = (LinearLayout) contentView.findViewById(R.id.ccp_root_view);
			if (getHeaderLayoutId() != -1) {
				View header = inflater.inflate(getHeaderLayoutId(), null);
				rootLayout.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getActivity(), 50.0F));
			}
			if (getContentLayoutId() != -1) {
				contentContainer = (ViewGroup) inflater.inflate(getContentLayoutId(), null);
				rootLayout.addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
		
		// A reused view may still belong to the previous container, and a view that already has a
		// parent cannot be added to another, so it is detached first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
		getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			// receiver may not be registered
		}
	}


	/**
	 * Only a back key-down is consumed; everything else returns false so the caller can handle it.
	 */
	public boolean handleKeyEvent(final int keyCode, final KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			return true;
		} else {
			return false;
		}
	}


	protected void onIntentReceived(Context context, Intent intent) {
		
	}




	/**
	 * Each call registers the one shared receiver again with a filter built from these actions; a
	 * null array registers nothing.
	 */
	protected final void registerActions(String[] actions) {
		if (actions == null)
			return;
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (receiver == null) 
			receiver = new FragmentReceiver();
		getActivity().registerReceiver(receiver, filter);
	}


	final Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);
		}

	};

	public Handler getHandler() {
		return handler;
	}

	public void goBack() {
		if (getActivity() == null) {
			return;
		}
		
		// When finishOnBack is false, back pops the support back stack instead of closing the
		// activity.
		if (finishOnBack) {
			getActivity().finish();
		} else {
			FragmentManager fragMgr = getActivity().getSupportFragmentManager();
			fragMgr.popBackStack();
		}
		
	}
	
	
	private class FragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) 
				return;
			onIntentReceived(context, intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
		getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {}
	}

	/**
	 * 子类继承，使用getRootView，findViewById
	 */
	public final View findViewById2(int viewId) {
		return this.getView().findViewById(viewId);
	}
	
	protected  abstract int getContentLayoutId();
	
	public int getHeaderLayoutId() {
		return -1;
	}
}
