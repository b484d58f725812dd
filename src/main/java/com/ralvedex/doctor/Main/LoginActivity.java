/*
 * Runs the sign-in screen. On open it prefills the account from the first stored BaseInfo record
 * and sizes the logo from the screen height. Tapping login starts LoginTask, which sends the
 * trimmed id and password to DoctorApiRequests.login off the UI thread. On a "success" value the
 * task copies the response body into DocApplication statics, that BaseInfo row and preferences,
 * then binds the doctor id for push. The click handler fills doctorId and password and the task
 * fills userType; showLoginResult reads all three afterwards to pick the next screen.
 */
package com.ralvedex.doctor.Main;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Bean.BaseInfo;
import com.ralvedex.doctor.Bean.BaseInfoDao;
import com.ralvedex.doctor.Main.PersonCenter.SetPWDActivity;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.dialog.NoticeDialog;
import com.ralvedex.doctor.util.AppHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	private Button loginButton;
	private ImageView loginIcon;
	private EditText accountInput, passwordInput;

	// 用户名、密码、用户类型
	private String doctorId, password, userType;

	/**
	 * A new dialog is built in each onPreExecute and dismissed in showLoginResult, so each login
	 * attempt has its own.
	 */
	private LoadingDialog progressDialog;
	private CheckBox rememberPasswordBox, spareCheckBox;
	private TextView autoLoginText; // 点击切换"记住密码"
	private TextView agreementText;

	// 数据库操作对象
	private SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitleHidden();

		// 初始化控件
		loginIcon = (ImageView) findViewById(R.id.login_activity_jusha_icon1);
		loginButton = (Button) findViewById(R.id.login_ac_jusha_btnlogin);
		accountInput = (EditText) findViewById(R.id.login_ac_jusha_ed1);
		passwordInput = (EditText) findViewById(R.id.login_ac_jusha_ed2);
		rememberPasswordBox = (CheckBox) findViewById(R.id.loginac_jusha_iflogPasCB);
		autoLoginText = (TextView) findViewById(R.id.autologin);

		agreementText = (TextView) findViewById(R.id.readandagree);

		loginButton.setText("登  录");

		// 使用SQLite数据库
		BaseInfo baseInfo = (BaseInfo) new BaseInfoDao().getAll().get(0);
		// getAll() must return at least one row, or get(0) throws before the screen finishes
		// setting up.
		rememberPasswordBox.setChecked(baseInfo.isIfLogPaswod());
		// This handle is kept in a field because the background task passes it to
		// BaseInfoDao.update when it saves the login.
		database = SQLiteDatabase.openOrCreateDatabase(DocApplication.databasePath, null);

		// 设置上次登录的用户名
		if (baseInfo.getUserInput() != null) {
			// The raw text typed at the last successful login wins over the server's loginName; if
			// either exists, focus moves straight to the password box.
			accountInput.setText(baseInfo.getUserInput());
			passwordInput.setFocusable(true);
			passwordInput.requestFocus();
		} else {
			if (baseInfo.getLoginName() != null
					&& baseInfo.getLoginName().length() > 0) {
				accountInput.setText(baseInfo.getLoginName());
				passwordInput.setFocusable(true);
				passwordInput.requestFocus();
			}
		}

		// 调整Logo图标大小
		AppHelper.initScreenSize(this);
		Log.i("loginlog", "屏幕宽/高：" + DocApplication.screenWidth + "/"
				+ DocApplication.screenHeight);
		ViewGroup.LayoutParams layoutParams = loginIcon.getLayoutParams();
		// The logo keeps a 2:1 ratio from screen height; for example, a height of 1920 gives
		// 1920/6+15 = 335 high and 670 wide. initScreenSize must run first so these sizes are
		// filled in.
		layoutParams.height = DocApplication.screenHeight / 6 + 15;
		layoutParams.width = layoutParams.height * 2;
		loginIcon.setLayoutParams(layoutParams);

		// 绑定登录点击事件
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim() never returns null, so only the length checks matter; an entry made only
				// of spaces counts as empty and shows the notice instead of starting a task.
				doctorId = accountInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if (doctorId == null || password == null
						|| doctorId.length() < 1 || password.length() < 1) {
					NoticeDialog dialog = new NoticeDialog(LoginActivity.this,
							"用户名或密码不能为空", 2, null);
					dialog.show();
				} else {
					new LoginTask().execute();
				}
			}
		});

		// 绑定点击事件：自动登录
		autoLoginText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the label flips the remember-password box, the same as tapping the box
				// itself.
				if (rememberPasswordBox.isChecked()) {
					rememberPasswordBox.setChecked(false);
				} else {
					rememberPasswordBox.setChecked(true);
				}
			}
		});

		// 点击阅读协议
		agreementText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						WebActivity.class);
				intent.putExtra("url", DocApplication.serverUrl
						+ "/agreement/doctor-agreement.htm");
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		});

	} // END OnCreate

	// 获取APP的Version Code
	private int getAppVersionCode() {
		// Reads the installed package's versionCode and logs it with the version name. Any lookup
		// failure is logged and the method returns 0, which login then stores as the record's
		// codeVersion.
		try {
			final String packageName = this.getPackageName();
			final String versionName = this.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
			final int versionCode = this.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
			Log.i("loginlog", "应用所在包信息:" + packageName + "   " + versionName
					+ "  " + versionCode);
			return versionCode;
		} catch (Exception e) {
			Log.i("loginlog", "获取包信息错误" + e.toString(), e);
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			e.printStackTrace(pw);
		}

		return 0;
	}

	// 添加物理按键的实现方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back re-enables the login button before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loginButton.setEnabled(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 登录校验系统
	class LoginTask extends AsyncTask<Void, Integer, String> {
		/**
		 * result mirrors login's return value; showLoginResult branches on this field rather than
		 * on its parameter. des holds the text shown for any outcome other than success or
		 * netError.
		 */
		String result;
		String des = "网络异常，请重新登陆！";

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs on a worker thread. login also reads the remember-password checkbox state from
			// here.
			return login(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			showLoginResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(LoginActivity.this)
					.setMessage("正在提交，请等待...");
			progressDialog.hideProgress();
			progressDialog.show();
		}

		// 对用户名、密码进行校验
		protected String login(Void... params) {
			// value starts empty; an exception resets it to "", which sends showLoginResult to its
			// last branch with the generic network message.
			String value = "";
			try {
				Message msg = new Message();

				// 获取版本信息
				final String packageName = getPackageName();
				final String versionName = getPackageManager().getPackageInfo(
						packageName, 0).versionName;
				final int versionCode = getPackageManager().getPackageInfo(
						packageName, 0).versionCode;

				DocApplication.versionCode = versionCode;
				DocApplication.versionName = versionName;

				Map<String, String> loginMap = new HashMap<String, String>();
				loginMap.put("doctorId", doctorId);
				loginMap.put("password", password);

				// An empty or null reply returns "netError" at once, skipping all parsing and
				// leaving stored state untouched.
				String loginResponse = DoctorApiRequests.login(loginMap);
				if (loginResponse == null || loginResponse.length() == 0) {
					value = "netError";
					result = value;
					return value;
				}
				// value and des come from the reply head; only the exact string "success" goes on
				// to parse the body and store anything.
				value = AppHelper.getHeadString("value",
						loginResponse);
				des = AppHelper.getHeadString("des",
						loginResponse);
				if (!value.equals("success")) {
					msg.what = 0;
				} else {
					// 解析success返回的body字段
					JSONObject bodyObject = AppHelper
							.parseBodyObject(loginResponse);
					// org.json getString throws if a key is missing. That lands in the catch
					// block, so some DocApplication fields may already be set while the result is
					// "".
					DocApplication.secretKey = bodyObject
							.getString("secretKey");
					DocApplication.doctorId = bodyObject
							.getString("id");
					DocApplication.doctorName = bodyObject
							.getString("name");
					DocApplication.jobTitle = bodyObject
							.getString("jobtitle");

					DocApplication.hospitalId = bodyObject
							.getString("hospitalId");

					DocApplication.hospitalName = bodyObject
							.getString("hospitalName");

					userType = bodyObject.getString("userType");

					// Re-reads the same first BaseInfo row and overwrites its fields with the
					// server's data.
					BaseInfo baseInfo = (BaseInfo) new BaseInfoDao().getAll()
							.get(0);
					baseInfo.setDoctorID(bodyObject
							.getString("id"));

					baseInfo.setSecretKey(bodyObject
							.getString("secretKey"));

					baseInfo.setDoctorName(bodyObject
							.getString("name"));

					baseInfo.setHospitalName(bodyObject
							.getString("hospitalName"));

					baseInfo.setHospitalID(bodyObject
							.getString("hospitalId"));

					baseInfo.setLoginName(bodyObject
							.getString("loginName"));

					// The password is kept only when the remember box is checked; otherwise an
					// empty string replaces any saved one.
					baseInfo.setLoginPaswod(rememberPasswordBox.isChecked() ? password : "");
					baseInfo.setJobTitle(bodyObject
							.getString("jobtitle"));
					baseInfo.setUserInput(doctorId);
					baseInfo.setSecretKey(DocApplication.secretKey);

					DocApplication.loginName = bodyObject
							.getString("loginName");
					DocApplication.loginPassword = password;
					// The nested config object supplies two strings that go to preferences rather
					// than to BaseInfo.
					JSONObject configObject = bodyObject
							.getJSONObject("config");
					String cardStatus = configObject
							.getString("bankcardSetted");
					String doctorCode = configObject
							.getString("doctorCode");

					// 存储bankcardSetted和doctorCode
					AppHelper.putPref(LoginActivity.this,
							"bankcardSetted", cardStatus);
					AppHelper.putPref(LoginActivity.this,
							"doctorCode", doctorCode);

					// 保存登录日期
					Date curDate = new Date(System.currentTimeMillis());
					// The refresh date is stored as four-digit year, two-digit month and two-digit
					// day joined by hyphens.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					String refreshDate = formatter.format(curDate);
					baseInfo.setRefreshDate(refreshDate);
					baseInfo.setCodeVersion(getAppVersionCode());

					boolean ifLoginPassword = rememberPasswordBox.isChecked();
					baseInfo.setIfLogPaswod(ifLoginPassword);
					DocApplication.rememberPassword = rememberPasswordBox.isChecked();
					// Writes all the fields above in one update through the database handle opened
					// in onCreate.
					new BaseInfoDao().update(baseInfo, database);

					getApplicationContext();
					// The push account is bound to the doctor id; both callbacks are empty, so a
					// failed bind does not change the login result.
					PushServiceFactory.getCloudPushService().bindAccount(
							baseInfo.getDoctorID(), new CommonCallback() {

								@Override
								public void onSuccess(String arg0) {

								}

								@Override
								public void onFailed(String arg0, String arg1) {

								}
							});

					// 存储login接口返回的usertype
					AppHelper
							.putPref(LoginActivity.this, "usertype", userType);

				}
			} catch (Exception e) {
				Log.i("loginlog", "登录线程出现错误，原因为：" + e.toString(), e);
				value = "";
				des = "网络异常，请重新登陆！";
			}
			result = value;
			return value;
		}

		protected void showLoginResult(String result) {
			// showLoginResult is called from onPostExecute, so it runs on the UI thread after
			// login has returned.
			super.onPostExecute(result);
			progressDialog.dismiss();

			if (this.result.equals("success")) {
				// A login made with the app's default password opens SetPWDActivity with
				// isLoginBack set, and this activity is not finished, so it stays beneath.
				if (DocApplication.defaultPassword.equals(password)) {
					Intent intent = new Intent(LoginActivity.this,
							SetPWDActivity.class);
					intent.putExtra("isLoginBack", true);
					startActivity(intent);
				}
				else {
					Intent intent_main = new Intent(LoginActivity.this,
							MainActivity.class);
					intent_main.putExtra("usertype", userType);
					// CLEAR_TOP together with finish() means Back from the main screen does not
					// return to this login screen.
					intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_main);
					finish();
				}

			} else if (this.result.equals("netError")) {
				NoticeDialog dialog = new NoticeDialog(LoginActivity.this,
						"登录失败！\n请确保网络畅通！", 2, null);
				dialog.show();
			} else {
				NoticeDialog dialog = new NoticeDialog(LoginActivity.this, des,
						2, null);
				dialog.show();
			}
		}
	}

}
