/*
 * Shows the assistant's personal center. onCreateView sizes the title bar, binds the rows and
 * sends every click to one onClick switch on the view id, then starts loading the profile. The
 * name and avatar URL come from the doctor-info request, while the description is read from
 * DoctorInfoStore. Logout asks for confirmation, then opens the login screen as a fresh task,
 * blanks the stored secret key, clears the session, unbinds the push account and finishes the
 * activity. refreshAvatar uploads a newly picked picture into the avatar view.
 */
package com.ralvedex.doctor.Fragment;

import android.app.Dialog;
import android.app.Fragment;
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
import com.ralvedex.doctor.Bean.DoctorInfo;
import com.ralvedex.doctor.Main.PersonCenter.FeedbackActivity;
import com.ralvedex.doctor.Main.PersonCenter.MessageSendListActivity;
import com.ralvedex.doctor.Main.PersonCenter.MyDoctorTeamListActivity;
import com.ralvedex.doctor.Main.PersonCenter.SetPWDActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.WebActivity;
import com.ralvedex.doctor.callback.DialogClickListener;
import com.ralvedex.doctor.dialog.ReminderDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;
import com.ralvedex.doctor.util.DoctorInfoStore;
import com.ralvedex.doctor.util.ImageLoadTask;
import com.ralvedex.doctor.util.PhotoPicker;
import com.ralvedex.doctor.util.SessionManager;
import com.ralvedex.doctor.widget.RadiusImage;
import com.yuntongxun.kitsdk.h.k;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 助理个人中心
 * 
 */
public class AssistantPersonalCenteFragment extends Fragment implements View.OnClickListener {

    private RadiusImage avatarImage;
    private TextView nameText;
    private TextView descText;
    private RelativeLayout sendMessageLayout;
    private RelativeLayout doctorTeamLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout agreementLayout;
    private Button logoutButton;
    /**
     * Set only by the send-message case.
     */
    private Intent intent;

    private void adjustTitleBar(View parent) {
        LinearLayout.LayoutParams titleLayoutParams =(LinearLayout.LayoutParams)parent.findViewById(R.id.title_lay).getLayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) parent.findViewById(R.id.statusbar_lay).getLayoutParams();
            statusBarLayoutParams.height = CommonUtils.getStatusBarHeight(getActivity());
            titleLayoutParams.height = statusBarLayoutParams.height + CommonUtils.dpToPx(48.0F);
        } else {
            titleLayoutParams.height = CommonUtils.dpToPx(48.0F);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.actvity_assistant_personalcenter, container, false);
        adjustTitleBar(view);
        bindViews(view);
        loadUserInfo();
        return view;
    }

    private void bindViews(View parent) {
        // The avatar view also serves as the button for changing the picture.
        avatarImage = (RadiusImage) parent.findViewById(R.id.c_i_q_list_item_img);
        nameText =(TextView)parent.findViewById(R.id.ass_name);
        descText = (TextView)parent.findViewById(R.id.ass_of_doc);

        doctorTeamLayout = (RelativeLayout)parent.findViewById(R.id.my_doctor_team);
        sendMessageLayout = (RelativeLayout)parent.findViewById(R.id.send_message);
        passwordLayout = (RelativeLayout)parent.findViewById(R.id.set_password);
        feedbackLayout = (RelativeLayout)parent.findViewById(R.id.feedback);
        agreementLayout = (RelativeLayout)parent.findViewById(R.id.user_agreement);
        logoutButton = (Button)parent.findViewById(R.id.logout);

        avatarImage.setOnClickListener(this);
        doctorTeamLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through to default and are ignored.
        switch (view.getId()) {
        case R.id.c_i_q_list_item_img: // 换头像
            PhotoPicker.showPickDialog(getActivity(), "更换头像");
            break;
        case R.id.my_doctor_team:  // 医生团队
            openDoctorTeam();
            break;
        case R.id.set_password:   // 修改密码
            startActivity(new Intent(getActivity(), SetPWDActivity.class));
            break;
        case R.id.send_message:   // 发送消息
            intent = new Intent(getActivity(), MessageSendListActivity.class);
            startActivity(intent);
            break;
        case R.id.feedback:   // 意见反馈
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
            break;
        case R.id.user_agreement:   // 用户协议
            // This local Intent hides the field inside this case. The page URL is the server base
            // URL plus the agreement path, and the title extra labels the web screen.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", DocApplication.serverUrl + "/agreement/doctor-agreement.htm");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
            break;
        case R.id.logout:   // 退出登陆
            confirmLogout();
            break;
        default:
            break;
        }
    }

    private void openDoctorTeam() {
        Intent startIntent = new Intent(getActivity(), MyDoctorTeamListActivity.class);
        startActivity(startIntent);
    }

    /**
     * 确认注销
     */
    private void confirmLogout() {
        // Cancel only dismisses the dialog; OK runs the logout sequence. The chained setters set
        // the confirm button text, the title and the message.
        Dialog dialog = new ReminderDialog(getActivity(), new DialogClickListener() {
            @Override
            public void onOkClick(Dialog clickedDialog) {
                // Any exception stops the remaining steps silently; for example, a null activity
                // makes the finish call throw after the earlier steps have run.
                try {
                    clickedDialog.dismiss();
                    // An implicit intent resolved by action name. Because it is started from the
                    // application context, NEW_TASK is required, and CLEAR_TASK makes login the
                    // only activity in that task.
                    Intent intent = new Intent("com.ralvedex.doctor.Main.LoginActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    DocApplication.getContext().startActivity(intent);
                    // The key and session are cleared only after the login screen has been
                    // started.
                    clearSecretKey();
                    SessionManager.getInstance().clearSession();
                    // Unbinds the push account so this device stops receiving pushes for it;
                    // success needs no action, and a failure is only passed to k.b with its code
                    // and message.
                    PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                        @Override
                        public void onSuccess(String response) {
                        }
                        @Override
                        public void onFailed(String code, String message) {
                            k.b("06Community_doctor", "unbindAccount failed -- errorcode:" + code + " -- errorMessage:" + message);
                        }
                    });
                    getActivity().finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelClick(Dialog clickedDialog) {
                clickedDialog.dismiss();
            }
        }).setPositiveText("退出").setTitleText("退出提醒").setMessage("您确定要退出登录吗？");
            dialog.show();
    }

    /**
     * 删除秘钥
     */
    public static void clearSecretKey() {
        // A static method, so callers can clear the key without an instance. It blanks the
        // secretKey column of the BaseInfo row with id 1 in the database at
        // DocApplication.databasePath. Errors are swallowed, and finally closes the database
        // whether or not the update ran.
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(DocApplication.databasePath, null);
            String sql = "update BaseInfo set secretKey = '' where id = 1;";
            db.execSQL(sql);
            return;
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // Uses the application-wide doctorId and secretKey, so this call must run after login has
        // set them.
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", DocApplication.doctorId);
        params.put("secretKey", DocApplication.secretKey);
        RequestSender.getInstance().get(ApiPaths.DOCTOR_INFO, params, new ResultHandler() {
            @Override
            public void networkEnd(JSONObject response) {
                // Skips replies that are empty or arrive after the fragment is detached, since
                // both the views and getActivity are used below.
                if (response == null || getActivity() == null) {
                    return;
                }
                nameText.setText(response.optString("name"));
                // The description is read from the profile that the home screen saved, not from
                // this reply.
                DoctorInfo doctorInfo = DoctorInfoStore.getInstance().getDoctorInfo();
                descText.setText(doctorInfo.getDescription());
                // Loads the avatar from the gravatar URL in the background, with the mandoctor
                // drawable as the fallback image.
                new ImageLoadTask(getActivity(), avatarImage, R.drawable.mandoctor).execute(response.optString("gravatar"));
            }
        });
    }

    /**
     * 刷新头像
     */
    public void refreshAvatar() {
        // Uploads the picture picked through PhotoPicker and shows it in the same avatar view the
        // click handler opened the picker from.
        PhotoPicker.uploadAvatar(getActivity(), avatarImage);
    }
}
