/*
 * Base activity whose own layout provides a status-bar spacer, a title bar with back, action, left
 * and right controls, a progress and empty-tip area, and a content container that takes every
 * subclass setContentView call. onCreate has to run first, because it inflates the base layout and
 * binds the views that every setter and progress method uses. One shared click listener sends
 * title-bar taps to overridable hook methods, which do nothing here. Permission results are
 * forwarded to EasyPermissions, and the app-settings dialog is offered when a permission is
 * permanently denied. Screen width and height in pixels are also recorded for subclasses.
 */
package com.ralvedex.doctor.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.ralvedex.doctor.util.CommonUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    private View sBar;
    private LinearLayout titleLay;
    private TextView title;
    private LinearLayout content;

    /**
     * Filled in onCreate from the display metrics, in pixels; they stay 0 until then.
     */
    public int sWidth;
    public int sHeight;

    private ImageView back;
    private ImageView action;

    private LinearLayout progress;
    private ImageView no_data_img;
    private TextView progressTxt;
    private ProgressBar progressBar;

    private Button titleBtnRight;
    private Button titleBtnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the superclass method because this class's own setContentView puts views into the
        // content container, and that container is bound only by initView below.
        super.setContentView(R.layout.activity_base);
        initView();
        // Must follow initView, because it sizes the status-bar spacer found there.
        initStatusbarVisibility();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
    }

    /**
     * On API 19 and up, the spacer gets the status-bar height and the title area gets that plus
     * 48dp; for example, a 72 px status bar and 48dp converted to 144 px give 216 px. Below 19,
     * the title area is only 48dp.
     */
    private void initStatusbarVisibility() {
        RelativeLayout.LayoutParams titleParma = (RelativeLayout.LayoutParams) findViewById(R.id.base_title_lay).getLayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams statusbarSettings = (LinearLayout.LayoutParams) sBar.getLayoutParams();
            statusbarSettings.height = CommonUtils.getStatusBarHeight(this);
            titleParma.height = statusbarSettings.height + CommonUtils.dpToPx(48.0F);
        } else {
            titleParma.height = CommonUtils.dpToPx(48.0F);
        }
    }

    private void initView() {
        sBar = findViewById(R.id.base_statusbar_lay);
        titleLay = (LinearLayout) findViewById(R.id.base_title);
        title = (TextView) findViewById(R.id.base_title_text);
        content = (LinearLayout) findViewById(R.id.base_content);
        back = (ImageView) findViewById(R.id.base_title_back);
        action = (ImageView) findViewById(R.id.base_title_more);
        back.setOnClickListener(clickListener);
        action.setOnClickListener(clickListener);

        progress = (LinearLayout) findViewById(R.id.base_progress);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        progressTxt = (TextView) findViewById(R.id.base_progress_msg);
        progressBar = (ProgressBar) findViewById(R.id.base_progress_bar);

        titleBtnRight = (Button) findViewById(R.id.base_title_btn_right);
        titleBtnRight.setOnClickListener(clickListener);
        titleBtnLeft = (Button) findViewById(R.id.base_title_btn_left);
        titleBtnLeft.setOnClickListener(clickListener);

        // Passing null still marks the view clickable, so while it is visible the progress area
        // absorbs taps instead of passing them to the views beneath.
        progress.setOnClickListener(null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and hands the result to the View overload, which makes it fill
        // the container in both directions.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Each call replaces whatever content was set before.
        content.removeAllViews();
        content.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Same replacement, but with the caller's layout params instead of match-parent.
     */
    public void setContentView(View view, LinearLayout.LayoutParams param) {
        content.removeAllViews();
        content.addView(view, param);
    }

    @Override
    public void setTitle(int titleId) {
        title.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setTitleGravity(int gravity) {
        title.setGravity(gravity);
    }

    /**
     * Shows or hides the spacer and title row together; setTitleHidden instead hides the whole
     * base_title_lay.
     */
    public void setTitleVisiable(boolean visiable) {
        sBar.setVisibility(visiable ? View.VISIBLE : View.GONE);
        titleLay.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setTitleHidden() {
        findViewById(R.id.base_title_lay).setVisibility(View.GONE);
    }

    public void setBackVisiable(boolean visiable) {
        back.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public void setActionVisiable(boolean visiable) {
        action.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a View visibility constant directly, for example View.INVISIBLE, which the boolean
     * version cannot set.
     */
    public void setActionVisibility(int visiable) {
        action.setVisibility(visiable);
    }

    public void setBackImage(int res) {
        back.setImageResource(res);
    }

    public void setBackImage(Drawable bitmap) {
        back.setImageDrawable(bitmap);
    }


    public void setBackBmp(Bitmap bmp) {
        back.setImageBitmap(bmp);
    }

    public void setBackBackground(int background) {
        back.setBackgroundResource(background);
    }

    public void setActionImage(int res) {
        action.setImageResource(res);
    }

    public void setActionImage(Drawable draw) {
        action.setImageDrawable(draw);
    }


    public void setActionImage(Bitmap bmp) {
        action.setImageBitmap(bmp);
    }

    public void setActionBackground(int background) {
        action.setBackgroundResource(background);
    }

    public void showProgress(CharSequence msg) {
        showProgress(msg, true);
    }

    /**
     * With bar false, msg is ignored: the progress area is hidden and the empty-tip image is shown
     * instead.
     */
    public void showProgress(CharSequence msg, boolean bar) {
        if (bar) {
            progressBar.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            progressTxt.setText(msg);
        } else {
            progress.setVisibility(View.GONE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_img.setImageResource(R.drawable.empty_tip);
        }
    }

    /**
     * Has the same effect as hiddenTips: the progress area and the tip image are both hidden.
     */
    public void hiddenProgress() {
        progress.setVisibility(View.GONE);
        no_data_img.setVisibility(View.GONE);
    }

    // 显示没有网络图标
    public void showNoNetworkTips() {
        progress.setVisibility(View.GONE);
        no_data_img.setVisibility(View.VISIBLE);
        no_data_img.setImageResource(R.drawable.nonetworktip);
    }

    public void hiddenTips() {
        progress.setVisibility(View.GONE);
        no_data_img.setVisibility(View.GONE);
    }

    /**
     * Routes title-bar taps by view id to the hook methods that subclasses override.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_title_back://返回按钮
                    // onBackPressed runs before the btnBackClick hook, so the hook runs after the
                    // default back handling.
                    onBackPressed();
                    btnBackClick();
                    break;
                case R.id.base_title_more: // action按钮
                    onClickAction();
                    break;
                case R.id.base_title_btn_right://右按钮
                    btnRightClick();
                    break;
                case R.id.base_title_btn_left://左按钮
                    btnLeftClick();
                    break;
            }
        }
    };


    /**
     * Hides the action image and shows the right text button in its place, returning the button so
     * a subclass can set its text.
     */
    protected Button getBtnRight() {
        action.setVisibility(View.GONE);
        titleBtnRight.setVisibility(View.VISIBLE);
        return titleBtnRight;
    }


    /**
     * Shows the left text button and, if asked, hides the back image.
     */
    protected Button getBtnLeft(boolean isBackInvisible) {
        if (isBackInvisible)
            back.setVisibility(View.GONE);
        titleBtnLeft.setVisibility(View.VISIBLE);
        return titleBtnLeft;
    }

    /**
     * 点击右按钮事件
     */
    protected void btnRightClick() {
    }

    /**
     * 点击左按钮事件
     */
    protected void btnLeftClick() {
    }

    /**
     * 点击返回按钮执行
     */
    protected void btnBackClick() {
    }

    /**
     * 点击action按钮执行
     */
    protected void onClickAction() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // Applies a slide-in-left / slide-out-right transition when this activity finishes.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only when a permission was denied permanently is the user sent to the app-settings
        // dialog; otherwise a denial is ignored.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked; any return with this request code shows the toast.
        if (requestCode == 16061) {
            Toast.makeText(this,
                    "设置完成",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
