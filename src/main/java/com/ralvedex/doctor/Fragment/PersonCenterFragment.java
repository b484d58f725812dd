/*
 * Builds the doctor's personal-center screen. onCreateView inflates the layout, sizes the title
 * bar, fills name, title and hospital from static DocApplication fields, then sends two GET
 * requests through RequestSender whose ResultHandler callbacks overwrite those views with server
 * data and set the version label. initViews must run before bindClickListeners and before any
 * callback, because both use the view fields it assigns. One onClick switch sends each tap, by
 * view id, to another activity, a dialog or a helper method. Logout blanks the stored secret key,
 * unbinds push and clears notifications, while checkUpdate compares version codes and can start an
 * APK download.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.PersonCenter.ConsStaticsActivity;
import com.ralvedex.doctor.Main.PersonCenter.FeedbackActivity;
import com.ralvedex.doctor.Main.PersonCenter.IncomeDetailListActivity;
import com.ralvedex.doctor.Main.PersonCenter.IncomeStaticsActivity;
import com.ralvedex.doctor.Main.PersonCenter.MessageSendListActivity;
import com.ralvedex.doctor.Main.PersonCenter.MyCodeIndexActivity;
import com.ralvedex.doctor.Main.PersonCenter.MyDoctorTeamListActivity;
import com.ralvedex.doctor.Main.PersonCenter.SetLoginNameActivity;
import com.ralvedex.doctor.Main.PersonCenter.SetPWDActivity;
import com.ralvedex.doctor.Main.PersonCenter.SetServiceIndexActivity;
import com.ralvedex.doctor.Main.PersonCenter.income.IncomeActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.Main.qrcode.QrcodeActivity;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.ApkDownloadTask;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.DoctorInfoStore;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.PhotoPicker;
import com.ralvedex.doctor.util.SingleToast;
import com.ralvedex.doctor.widget.RadiusImage;
import com.yuntongxun.kitsdk.h.k;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的Fragment
 */
public class PersonCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in initViews and written later by the network callbacks, so they must be set before
     * any request returns.
     */
    private TextView doctorNameText, positionText, historyConsText, mobileText, versionText;
    private Button logoutButton;
    private RadiusImage avatarImage;
    private RelativeLayout consStaticsLayout, setTelTimeLayout,messageSendLayout;
    /**
     * Obtained from the application instance in initViews and used at logout to cancel every
     * notification this app has posted.
     */
    private NotificationManager notificationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.person_center_fragment, container, false);

        // Runs first so the header has its final height before the other views are filled.
        adjustTitleHeight(view);

        initViews(view);//初始化控件

        bindClickListeners(view);//为控件添加事件监听器

        loadDoctorInfo();//加载账号信息

        showLatestVersion();//回显最新版本至界面上

        return view;
    }

    /**
     * 调整标题栏和状态栏的高度
     */
    private void adjustTitleHeight(View view) {
        // 标题栏部分
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) view.
                findViewById(com.ralvedex.doctor.Main.R.id.title_lay).getLayoutParams();
        // On API 19 and above the layout keeps a strip for the status bar, so the title area is
        // that strip plus 48dp. For example, if the status bar is 72 px and dpToPx(48) gives 144
        // px, the title becomes 216 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// >= 19
            // 调整状态部分的高度
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) view.
                    findViewById(com.ralvedex.doctor.Main.R.id.statusbar_lay).getLayoutParams();
            statusBarLayoutParams.height = CommonUtils.getStatusBarHeight(getActivity());

            // 调整标题栏部分的高度
            titleLayoutParams.height = statusBarLayoutParams.height + CommonUtils.dpToPx(48.0F);
        } else {
            // Below API 19 the status bar strip is left as laid out and the title area is just
            // 48dp.
            titleLayoutParams.height = CommonUtils.dpToPx(48.0F);
        }
    }

    /**
     * 初始化控件  获取控件实例
     */
    public void initViews(View view) {
        avatarImage = (RadiusImage) view.findViewById(R.id.c_i_q_list_item_img);
        doctorNameText = (TextView) view.findViewById(R.id.doc_name);
        positionText = (TextView) view.findViewById(R.id.position);
        historyConsText = (TextView) view.findViewById(R.id.historycons);
        mobileText = (TextView) view.findViewById(R.id.mobile);
        consStaticsLayout = (RelativeLayout) view.findViewById(R.id.cons_statics);
        messageSendLayout = (RelativeLayout) view.findViewById(R.id.message_send);
        setTelTimeLayout = (RelativeLayout) view.findViewById(R.id.set_teltime);
        logoutButton = (Button) view.findViewById(R.id.logout);
        versionText = (TextView) view.findViewById(R.id.vision_tips);

        // Shows the cached values at once, so the header is not blank while loadDoctorInfo waits;
        // the callback later replaces them.
        doctorNameText.setText(DocApplication.doctorName);
        positionText.setText(DocApplication.jobTitle);
        historyConsText.setText(DocApplication.hospitalName);
        notificationManager =(NotificationManager)DocApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 加载账号信息
     */
    public void loadDoctorInfo() {
        // The doctorId and secretKey pair from DocApplication also identifies the doctor in
        // checkUpdate and showLatestVersion.
        Map<String, String> para = new HashMap<>();
        para.put("doctorId", DocApplication.doctorId);
        para.put("secretKey", DocApplication.secretKey);
        RequestSender.getInstance().get(ApiPaths.DOCTOR_INFO, para, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject json) {
                // A null getActivity() means the fragment is no longer attached, so touching views
                // or starting ImageLoadTask with a null context is skipped.
                if (json == null || getActivity() == null) {
                    return;
                }
                doctorNameText.setText(json.optString("name"));
                positionText.setText(json.optString("jobtitle"));
                historyConsText.setText(json.optString("hospitalName"));
                // JSONObject.optBoolean yields false when the key is absent, so the mass-message
                // row is hidden unless the server sets it to true.
                boolean sendMassMessageFlag = json.optBoolean("sendMassMessageFlag");
                // optString returns an empty string for a missing key, so the label then shows the
                // prefix with no number.
                mobileText.setText("手机号码：" + json.optString("telephone"));
                if (sendMassMessageFlag) {
                    messageSendLayout.setVisibility(View.VISIBLE);
                } else {
                    messageSendLayout.setVisibility(View.GONE);
                }
                // 加载头像
                new ImageLoadTask(getActivity(), avatarImage, R.drawable.mandoctor).execute(json.optString("gravatar"));
            }
        });
    }

    /**
     * Passes the current activity and the avatar view to PhotoPicker.uploadAvatar so the result
     * can be shown there; the picker dialog itself is opened from the avatar case in onClick.
     */
    public void refreshAvatar() {
        PhotoPicker.uploadAvatar(getActivity(), avatarImage);
    }

    /**
     * 为控件添加事件监听器
     */
    public void bindClickListeners(View v) {
        // Every listener is this fragment, so onClick's switch on view id is the one dispatcher; a
        // new clickable row needs both a registration here and a matching case there.
        avatarImage.setOnClickListener(this);
        consStaticsLayout.setOnClickListener(this);
        setTelTimeLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // These rows are not kept in fields, so they are looked up on the root view passed in.
        v.findViewById(R.id.set_mydoctor_team).setOnClickListener(this);
        v.findViewById(R.id.my_code).setOnClickListener(this);
        v.findViewById(R.id.feedback).setOnClickListener(this);
        v.findViewById(R.id.user_agreement).setOnClickListener(this);
        v.findViewById(R.id.check_update).setOnClickListener(this);
        v.findViewById(R.id.ibtn_qrcode).setOnClickListener(this);
        v.findViewById(R.id.my_income).setOnClickListener(this);
        v.findViewById(R.id.user_privacy).setOnClickListener(this);
        messageSendLayout.setOnClickListener(this);

    }

    /**
     * 控件的事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c_i_q_list_item_img:
                PhotoPicker.showPickDialog(getActivity(), "更换头像");
                break;
            case R.id.cons_statics:
                startActivity(new Intent(getActivity(), ConsStaticsActivity.class));
                break;
            // Allowed when the doctor belongs to at least one team or is a family doctor. With
            // team count 0 and not a family doctor a toast is shown and nothing opens; with team
            // count 2 it opens whatever the family-doctor flag is.
            case R.id.message_send:
                //判断权限并跳转
                if (DoctorInfoStore.getInstance().getConsServiceRespBody().getDoctorTeamCount() == 0
                        && !DoctorInfoStore.getInstance().getConsServiceRespBody().getDoctorInfo().isfamilyDoctor()) {
                    SingleToast.show("您暂不能使用此功能！");
                    return;
                }
                startActivity(new Intent(getActivity(), MessageSendListActivity.class));
                break;
            case R.id.set_teltime:
                startActivity(new Intent(getActivity(), SetServiceIndexActivity.class));
                break;
            case R.id.set_password:
                startActivity(new Intent(getActivity(), SetPWDActivity.class));
                break;
            case R.id.set_loginname:
                startActivity(new Intent(getActivity(), SetLoginNameActivity.class));
                break;
            case R.id.logout:
                // Logout goes through a confirmation dialog; cancelling only dismisses it.
                new ReminderDialog(getActivity(), new DialogClickListener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        // The steps run in order inside one try block, so an exception in one step
                        // skips all the steps after it.
                        try {
                            dialog.dismiss();
                            // The login screen is started by action string from the application
                            // context. FLAG_ACTIVITY_NEW_TASK is required when starting from a
                            // non-activity context, and FLAG_ACTIVITY_CLEAR_TASK removes the
                            // existing back stack so Back cannot return to logged-in screens.
                            Intent intent = new Intent("com.ralvedex.doctor.Main.LoginActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            DocApplication.getInstance().startActivity(intent);
                            // Only the secret key is blanked in the local database, and the
                            // "usertype" preference is cleared; other stored account data is kept.
                            clearSecretKey();//退出时只清除secretKey信息
                            AppHelper.clearPrefs(getActivity(), "usertype");//清除账号缓存
                            // 解除绑定
                            PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                                @Override
                                public void onSuccess(String s) {
                                }

                                @Override
                                public void onFailed(String s, String s1) {
                                    // An unbind failure is only logged; logout carries on, since
                                    // this callback does not block the steps below.
                                    k.b("06Community_doctor", "unbindAccount failed -- errorcode:" + s + " -- errorMessage:" + s1);
                                }
                            });
                            // Runs after the login screen has been started, then the host activity
                            // finishes.
                            notificationManager.cancelAll();
                            getActivity().finish();
                        } catch (Exception is) {
                        }
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setPositiveText("注销").setTitleText("注销提醒").setMessage("您确定要注销登录吗？").show();
                break;
            case R.id.set_mydoctor_team:
                openDoctorTeamList();
                break;
            case R.id.my_code:
                startActivity(new Intent(getActivity(), MyCodeIndexActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.user_agreement:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The page address is the configured server URL plus a fixed path, passed with its
                // title as extras to WebActivity.
                intent.putExtra("url", DocApplication.serverUrl + "/agreement/doctor-agreement.htm");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.ibtn_qrcode:
                // Started through the host activity, with false passed to
                // QrcodeActivity.newIntent.
                getActivity().startActivity(QrcodeActivity.newIntent(getActivity(), false));
                break;
            case R.id.my_income:
                startActivity(IncomeActivity.newIntent(getActivity(), false));
                break;
            case R.id.income_statics:
                startActivity(new Intent(getActivity(), IncomeStaticsActivity.class));
                break;
            case R.id.income_detail:
                startActivity(new Intent(getActivity(), IncomeDetailListActivity.class));
                break;
            case R.id.user_privacy:
                Intent inte = new Intent(getActivity(), WebActivity.class);
                inte.putExtra("url", DocApplication.serverUrl + "/agreement/doctor-privacy.htm");
                inte.putExtra("title", "隐私政策");
                startActivity(inte);
                break;
        }
    }

    // 打开我的医生团队列表
    private void openDoctorTeamList() {
        // A team count of 0 stops here with a toast, so the team list is opened only for doctors
        // in at least one team.
        if (DoctorInfoStore.getInstance().getConsServiceRespBody().getDoctorTeamCount() == 0) {
            SingleToast.show("您暂时没有加入医生团队...");
            return;
        }
        startActivity(new Intent(getActivity(), MyDoctorTeamListActivity.class));
    }

    /**
     * 清除登录密钥
     */
    public static void clearSecretKey() {
        // Static so it can be called without a fragment instance. It opens the database at
        // DocApplication.dbPath, creating it if absent, and overwrites secretKey on the BaseInfo
        // row with id 1. Any exception, such as a missing table, is caught and ignored, and the
        // finally block closes the database whenever it was opened.
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DocApplication.dbPath, null);
            db.execSQL("update BaseInfo set secretKey = '' where id = 1;");
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        Map<String, String> para = new HashMap<>();
        para.put("doctorId", DocApplication.doctorId);
        para.put("secretKey", DocApplication.secretKey);
        RequestSender.getInstance().get(ApiPaths.APK_LAST_UPDATE_VERSION, para, new ResultHandler() {
            @Override
            public void networkEnd(final JSONObject json) {
                // An empty "id" means the server sent no version, so nothing is shown; a detached
                // fragment is also skipped.
                if (json == null || json.optString("id").isEmpty() || getActivity() == null) {
                    return;
                }
                String newVersionCode = json.optString("id");
                String newVersionName = json.optString("version");

                int currentVersionCode = CommonUtils.getVersionCode(getActivity());

                // The server's "id" is the version code and must parse as a decimal integer, or
                // Integer.parseInt throws NumberFormatException. With installed code 15, an id of
                // "15" or "14" counts as current, and "16" opens the update dialog.
                if (currentVersionCode >= Integer.parseInt(newVersionCode)) {
                    SingleToast.show("当前已是最新版本！");
                    versionText.setText("已是最新版本(" + newVersionName + ")");
                } else {
                    // When a newer build exists, the label shows the installed version name rather
                    // than the new one.
                    versionText.setText(CommonUtils.getVersionName(getActivity()));

                    new ReminderDialog(getActivity(), new DialogClickListener() {
                        @Override
                        public void onOkClick(Dialog dialog) {
                            dialog.dismiss();

                            // The progress dialog has a maximum of 100 and starts at 1, so it
                            // shows as started; ApkDownloadTask gets the dialog and the download
                            // URL from the same response.
                            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                            loadingDialog.setTitleText("版本更新");
                            loadingDialog.setMessage("新版本下载中，请稍等...");
                            loadingDialog.setMax(100);
                            loadingDialog.setProgress(1);
                            loadingDialog.show();

                            new ApkDownloadTask(loadingDialog, json.optString("downLoadURL")).execute();
                        }

                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).setTitleText("更新提醒").setPositiveText("更新").setMessage("当前客户端版本为" + CommonUtils.getVersionName(getActivity()) + ",检查到新版本" + newVersionName + "，是否立即更新？").show();
                }
            }
        });
    }

    /**
     * 获取APK的最新版本号
     */
    private void showLatestVersion() {

        // Sends the same request as checkUpdate but stays silent: no toast and no dialog, only the
        // version label is set, so the screen shows the update state on open.
        Map<String, String> para = new HashMap<>();
        para.put("doctorId", DocApplication.doctorId);
        para.put("secretKey", DocApplication.secretKey);
        RequestSender.getInstance().get(ApiPaths.APK_LAST_UPDATE_VERSION, para, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject json) {
                if (json == null || json.optString("id").isEmpty() || getActivity() == null) {
                    return;
                }
                String newVersionCode = json.optString("id");
                String newVersionName = json.optString("version");

                int currentVersionCode = CommonUtils.getVersionCode(getActivity());
                // Same comparison as checkUpdate: the "up to date" text with the server's version
                // name when the installed code is not lower, otherwise the installed version name.
                if (currentVersionCode >= Integer.parseInt(newVersionCode)) {
                    versionText.setText("已是最新版本(" + newVersionName + ")");
                } else {
                    versionText.setText(CommonUtils.getVersionName(getActivity()));
                }
            }
        });
    }

}
