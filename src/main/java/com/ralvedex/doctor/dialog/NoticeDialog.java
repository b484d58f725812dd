/*
 * Shows a message dialog from the dialog_notice_msg layout with an ok button and, depending on the
 * type, a cancel button. TYPE_SINGLE puts a shortened message in one text view and shows ok alone.
 * TYPE_NOTICE puts the full message in another view, and TYPE_TWO_BUTTONS does the same and also
 * shows cancel. Each constructor stores its fields before calling setupViews, which reads them. If
 * no confirm listener is given, ok dismisses the dialog and may redirect to LoginActivity based on
 * the stored context.
 */
package com.ralvedex.doctor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;

public class NoticeDialog extends BaseDialog {

	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_NOTICE = 2;
	public static final int TYPE_TWO_BUTTONS = 3;
	/**
	 * The default TYPE_SINGLE applies to the two-argument constructor, which never sets the type.
	 */
	private int type = TYPE_SINGLE;
	private String message;
	private View.OnClickListener confirmListener;
	private Context context;
	/**
	 * Left at 0 unless the five-argument constructor sets it.
	 */
	private int buttonStyle;

	public NoticeDialog(Context context, String message, int buttonStyle, int type,
			View.OnClickListener onClickListener) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		// Only this constructor stores the context, so only it can trigger the login redirect in
		// the default ok handler.
		this.context = context;
		this.message = message;
		this.type = type;
		this.confirmListener = onClickListener;
		this.buttonStyle = buttonStyle;
		// setupViews runs after the assignments above because it reads type, message and
		// confirmListener.
		setupViews();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// The transparent window background lets the layout's own background and shape show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public NoticeDialog(Context context, String message) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		this.message = message;
		setupViews();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public NoticeDialog(Context context, String message, int type,
			View.OnClickListener onClickListener) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		this.message = message;
		this.type = type;
		this.confirmListener = onClickListener;
		setupViews();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void setupViews() {
		this.setContentView(R.layout.dialog_notice_msg);
		TextView noInputTextView = (TextView) this.findViewById(R.id.no_input);
		TextView noticeTextView = (TextView) this.findViewById(R.id.notc);
		Button positiveBtn = (Button) this.findViewById(R.id.ok);
		Button negativeBtn = (Button) this.findViewById(R.id.cancel);
		
		if (buttonStyle != 1) {
			positiveBtn.setBackgroundResource(R.drawable.confirm_bg_draw1);
			negativeBtn.setBackgroundResource(R.drawable.confirm_bg_draw1);
		} else {
			positiveBtn.setBackgroundResource(R.drawable.confirm_bg_draw1);
			negativeBtn.setBackgroundResource(R.drawable.confirm_bg_draw1);
		}
		if (type == TYPE_SINGLE) {
			negativeBtn.setVisibility(View.GONE);
			if (message != null) {
				// Messages longer than 14 characters are cut to the first 11 plus "...". A
				// 20-character message shows as 14 characters, and a message of exactly 14 is
				// shown whole.
				if (message.length() > 14) {
					noInputTextView.setText(message.substring(0, 11).concat("..."));
				} else {
					noInputTextView.setText(message);
				}
			}
		} else if (type == TYPE_NOTICE) {
			negativeBtn.setVisibility(View.GONE);
			// INVISIBLE, not GONE, so this view still takes its space in the layout.
			noInputTextView.setVisibility(View.INVISIBLE);
			noticeTextView.setText(message);
		} else if (type == TYPE_TWO_BUTTONS) {
			negativeBtn.setVisibility(View.VISIBLE);
			noInputTextView.setVisibility(View.INVISIBLE);
			noticeTextView.setText(message);
		}
		// A caller-supplied listener replaces the default ok behavior completely, including the
		// dismiss.
		if (confirmListener == null) {
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					dismiss();
					// The class is matched by its full name as a string, and the Activity cast
					// below assumes the context is that activity.
					if (context != null && context.getClass().getName().
							equals("com.ralvedex.Main.WelComeActivity")) {
						Intent intent = new Intent(context, LoginActivity.class);
						// NEW_TASK with CLEAR_TOP starts login on top of a cleared stack before
						// the current activity finishes.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity)context).finish();
					}
				}
			});

		} else {
			positiveBtn.setOnClickListener(confirmListener);
		}

		// Cancel only dismisses in every type; it is visible only for TYPE_TWO_BUTTONS.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
