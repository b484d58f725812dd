/*
 * Builds a loading dialog entirely in code: a title, a colored divider, a message row with a
 * spinning indicator, and a horizontal progress bar underneath. getInstance keeps one shared
 * instance while callers pass the same context. Sizes come from 85% of the screen width and from
 * the display density through dpToPx, and createView sets the density before any dpToPx call. The
 * setters return the dialog for chaining, and showProgress and hideProgress toggle the row that
 * holds the progress bar.
 */
package com.ralvedex.doctor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralvedex.doctor.Main.R;

/**
 * 加载框
 */
@SuppressLint("InflateParams")
public class LoadingDialog extends Dialog {

	/* 单例 */
	private static LoadingDialog instance;

	/**
	 * The instance is kept while callers pass the same context; a different context replaces it
	 * with a new instance bound to that context.
	 */
	public static LoadingDialog getInstance(Context context){
		// The cast assumes the dialog's context is the theme wrapper Dialog builds around the
		// caller's context. Its base is compared with the given context by identity, not equals.
		if (instance == null || ((ContextThemeWrapper) instance.getContext()).getBaseContext() != context) {
			instance = new LoadingDialog(context);	
		}
		return instance;
	}

	/* 构造函数 */
	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content is built in init during construction, so the setters can be used before the
		// dialog is shown.
		init(context);
		this.setCanceledOnTouchOutside(false);
	}

	protected View contentView;
	private float density;
	private TextView titleView;
	private TextView messageView;

	// 进度条布局
	private LinearLayout progressLayout;
	private ProgressBar progressBar;

	private void init(Context context){
		// The root view is kept in contentView, and createView is protected, so a subclass can
		// replace the whole layout.
		super.setContentView(contentView = createView(context));
	}

	@SuppressWarnings("deprecation")
	protected View createView(Context context) {
		// The dialog is 85% of the screen width, for example 1080 px wide gives 918 px.
		int dlgWidth = (int) (getScreenMetrics(context).widthPixels * 0.85);
		// The density must be set here, before the first dpToPx call below, because dpToPx
		// multiplies by it.
		density = context.getResources().getDisplayMetrics().density;

		// 整个内容布局
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(dlgWidth,  LayoutParams.MATCH_PARENT));

		// 上方标题栏布局
		titleView = new TextView(context);
		// Ids are assigned so that later children can be placed BELOW this view inside the
		// RelativeLayout.
		titleView.setId(R.id.fdlg_view1);
		titleView.setText("温馨提醒");
		titleView.setTextColor(getContext().getResources().getColor(R.color.main));
		titleView.setTextSize(18);
		titleView.setPadding(dpToPx(10), 0, dpToPx(5), 0);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(dlgWidth, dpToPx(40));
		// ~0 is -1, which is RelativeLayout's value for "rule on" when a rule needs no anchor.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, ~0);
		contentLayout.addView(titleView, params);

		// 分割线
		View divider = new View(context);
		divider.setId(R.id.fdlg_view2);
		divider.setBackgroundColor(getContext().getResources().getColor(R.color.main));
		params = new LayoutParams(dlgWidth, dpToPx(3));
		// The divider is anchored under the title by the title's id, and the message block is
		// anchored under the divider the same way.
		params.addRule(RelativeLayout.BELOW, R.id.fdlg_view1);
		contentLayout.addView(divider, params);

		// 消息文字布局
		LinearLayout messageLayout = new LinearLayout(context);
		messageLayout.setId(R.id.fdlg_view3);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setBackgroundColor(Color.WHITE);
		params = new LayoutParams(dlgWidth, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.fdlg_view2);
		contentLayout.addView(messageLayout, params);

		LinearLayout msgLayout = new LinearLayout(context);
		msgLayout.setPadding(dpToPx(10), 0, 0, 0);
		ProgressBar progress = new ProgressBar(context);
		msgLayout.setGravity(Gravity.CENTER_VERTICAL);
		msgLayout.addView(progress, new LinearLayout.LayoutParams(dpToPx(22), dpToPx(22)));

		LinearLayout.LayoutParams linParams;
		messageView = new TextView(context);
		messageView.setTextColor(context.getResources().getColor(R.color.deep_color));
		messageView.setTextSize(15);
		messageView.setSingleLine(true);
		messageView.setGravity(Gravity.TOP);
		messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		// Only the left padding is converted from dp; the other three sides are raw pixels.
		messageView.setPadding(dpToPx(5), 5, 5, 5);
		msgLayout.addView(messageView);
		messageLayout.addView(msgLayout, new LinearLayout.LayoutParams(dlgWidth, dpToPx(80)));

		// 分割线
		View dividerview = new View(context);
		dividerview.setBackgroundColor(0xaaaaaaaa);
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1) ;
		linParams.setMargins(0, dpToPx(10), 0, 0);
		messageLayout.addView(dividerview, linParams);

		/* 进度条布局 */
		progressLayout = new LinearLayout(context);
		progressLayout.setGravity(Gravity.CENTER);
		linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
				, dpToPx(60)) ;
		messageLayout.addView(progressLayout, linParams);

		// The progress bar is 20 dp narrower than the dialog. At density 2 with a 918 px dialog,
		// that gives 918 - 40 = 878 px.
		int progressWidth = dlgWidth - dpToPx(20);
		int progressHeight = dpToPx(5);
		progressBar = new ProgressBar(context, null
				, android.R.attr.progressBarStyleHorizontal);
		// The bar starts on a 0 to 100 scale at 1; setMax changes the scale that setProgress
		// values are measured against.
		progressBar.setMax(100);
		progressBar.setProgress(1);
		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.sort_bmp_msg));
		linParams = new LinearLayout.LayoutParams(progressWidth, progressHeight);
		progressLayout.addView(progressBar, linParams);
		return contentLayout;
	}	

	public DisplayMetrics getScreenMetrics(Context context){
		// Reads the default display's metrics through the window manager; createView uses only the
		// width.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager WM = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE);
		WM.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public int dpToPx(int dp){
		// Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating,
		// for example 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}

	public LoadingDialog setTitleText(String title){
		titleView.setText(title);
		return this;
	}

	public LoadingDialog setMessage(String message){
		messageView.setText(message);
		return this;
	}

	/* 设置进度 */
	public LoadingDialog setProgress(int progress){
		progressBar.setProgress(progress);
		return this;
	}

	/* 设置进度最大值 */
	public LoadingDialog setMax(int maxValue){
		progressBar.setMax(maxValue);
		return this;
	}

	/* 设置进度条可见 */
	public LoadingDialog showProgress(){
		progressLayout.setVisibility(View.VISIBLE);
		return this;
	}

	/* 设置进度条不可见 */
	public LoadingDialog hideProgress(){
		progressLayout.setVisibility(View.GONE);
		return this;
	}

}
